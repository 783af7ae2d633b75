/*
 * Snapshots a player's location, world, game mode, inventory, armour, potion effects, health,
 * food, experience and movement flags, and stores it in the player data store as soon as it is
 * built. restore later applies each stored value to the online player with the same UUID and then
 * removes the record. serialize and deserialize map the fields to short keys so the snapshot can
 * be rebuilt from saved data; the two key sets must match.
 */
package com.fensaria.tnt.util;

import com.fensaria.tnt.arena.ArenaLocation;
import com.fensaria.tnt.io.FileManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.NumberConversions;
import org.jetbrains.annotations.NotNull;

public class PlayerState implements ConfigurationSerializable
{
	private final UUID uuid;
	private final GameMode gameMode;
	private final ArenaLocation loc;
	/**
	 * The world is kept by name apart from the location so restore can check that the world is
	 * loaded before teleporting.
	 */
	private final String world;
	private final ItemStack[] inv;
	private final ItemStack[] arm;
	private final Collection<PotionEffect> pot;
	private final double health;
	private final int hunger;
	private final int level;
	private final float xp;
	private final Boolean pickUp;
	private final Boolean flying;
	private final Boolean canCollide;

	public PlayerState(Player p)
	{
		this.uuid = p.getUniqueId();
		this.loc = new ArenaLocation(p.getLocation());
		this.world = p.getLocation().getWorld().getName();
		this.gameMode = p.getGameMode();
		this.pot = p.getActivePotionEffects();
		this.inv = p.getInventory().getContents();
		this.arm = p.getInventory().getArmorContents();
		this.health = p.getHealth();
		this.hunger = p.getFoodLevel();
		this.level = p.getLevel();
		this.xp = p.getExp();
		this.pickUp = p.getCanPickupItems();
		this.flying = p.isFlying();
		this.canCollide = p.isCollidable();

		// Saving in the constructor means that building a PlayerState is enough to persist it, and
		// callers need no separate save call.
		FileManager.getFileManager().getPlayerData().saveData(this);
	}

	/**
	 * Used to regenerate a PlayerState from serialized data.
	 */
	@SuppressWarnings("unchecked")
	private PlayerState(String uuid, ArenaLocation loc, String world, int gameMode, Object pot, ItemStack[] inv, ItemStack[] arm, double health, int hunger, int level, float xp, Boolean pickUp, Boolean flying, Boolean canCollide) {
		this.uuid = UUID.fromString(uuid);
		this.loc = loc;
		this.world = world;
		this.gameMode = GameMode.getByValue(gameMode);
		this.pot = (Collection<PotionEffect>) pot;
		this.inv = inv;
		this.arm = arm;
		this.health = health;
		this.hunger = hunger;
		this.level = level;
		this.xp = xp;
		this.pickUp = pickUp;
		this.flying = flying;
		this.canCollide = canCollide;
	}

	/**
	 * Restore state corresponding to player.
	 */
	public void restore()
	{
		Player pl = Bukkit.getPlayer(this.uuid);

		// Sending an empty action-bar message clears any action-bar text left on screen.
		pl.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(""));

		// Teleport to correct world
		if(this.loc != null && Bukkit.getWorld(this.world) != null)
			pl.teleport(loc.toLocation(Bukkit.getWorld(this.world)));
		else {
			Messenger.consoleError(pl.getName()+"'s location could not be restored exactly because the world is not loaded!");
			// If the location or its world is missing, the player goes to the spawn of the first
			// loaded world instead.
			pl.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
		}
		pl.setGameMode(this.gameMode);
		pl.setCanPickupItems(this.pickUp);
		// Flight is only enabled when the player was flying; a false value leaves the current
		// allow-flight setting as it is.
		if(this.flying) pl.setAllowFlight(true);
		pl.setFlying(this.flying);
		pl.setCollidable(this.canCollide);
		pl.getInventory().clear();
		pl.getInventory().setContents(this.inv);
		pl.getInventory().setArmorContents(this.arm);
		// Saved effects are added on top of any active ones, and existing effects are not removed
		// first.
		for(PotionEffect pe : this.pot)
			pl.addPotionEffect(pe);
		// Health is capped at 20, so a saved 24.0 is restored as 20 while 15.5 is kept.
		if(this.health <= 20) pl.setHealth(this.health);
		else pl.setHealth(20);
		pl.setFoodLevel(this.hunger);
		pl.setLevel(this.level);
		pl.setExp(this.xp);

		// Removing the record last means it stays stored if any earlier step throws.
		FileManager.getFileManager().getPlayerData().removeData(this);
	}

	/**
	 * @return the player's UUID
	 */
	public UUID getUUID() {return this.uuid;}

	/**
	 * @return a map containing serialized player state data
	 */
	@Override
	@NotNull
	public Map<String, Object> serialize() {
		Map<String, Object> data = new HashMap<String, Object>();

		data.put("uuid", this.uuid.toString());
		// The keys gm, pu, cf and cc hold the game mode value, item pickup, flying and collision;
		// deserialize reads the same keys.
		data.put("gm", this.gameMode.getValue());
		data.put("loc", this.loc);
		data.put("world", this.world);
		data.put("pot", this.pot);
		data.put("inv", this.inv);
		data.put("arm", this.arm);
		data.put("health", this.health);
		data.put("hunger", this.hunger);
		data.put("level", this.level);
		data.put("xp", this.xp);
		data.put("pu", this.pickUp);
		data.put("cf", this.flying);
		data.put("cc", this.canCollide);

		return data;
	}

	/**
	 * @return a PlayerState for the saved serialized player data
	 */
	@NotNull
	public static PlayerState deserialize(@NotNull Map<String, Object> data) {
		@SuppressWarnings("unchecked")
		List<ItemStack> invList = (List<ItemStack>) data.get("inv");
		@SuppressWarnings("unchecked")
		List<ItemStack> armList = (List<ItemStack>) data.get("arm");

		// Numbers go through NumberConversions, so any stored Number type becomes the needed int,
		// double or float.
		return new PlayerState((String) data.get("uuid"), (ArenaLocation) data.get("loc"), (String) data.get("world"), NumberConversions.toInt(data.get("gm")), data.get("pot"), invList.toArray(new ItemStack[0]), armList.toArray(new ItemStack[0]), NumberConversions.toDouble(data.get("health")), NumberConversions.toInt(data.get("hunger")), NumberConversions.toInt(data.get("level")), NumberConversions.toFloat(data.get("xp")), (boolean) data.get("pu"), (boolean) data.get("cf"), (boolean) data.get("cc"));
	}
}
