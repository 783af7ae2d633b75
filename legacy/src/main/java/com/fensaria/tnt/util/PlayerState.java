/*
 * Snapshots a player's game mode, location, inventory, armor, potion effects, health, food, level,
 * experience and movement flags, and writes the snapshot to the player data file as soon as it is
 * taken. Snapshots go to YAML through ConfigurationSerializable: serialize writes a map of short
 * keys, and deserialize rebuilds the object through a private constructor. restore applies the
 * stored values to the online player with the same UUID, then asks the player data file to drop
 * the entry.
 */
package com.fensaria.tnt.util;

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
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.jetbrains.annotations.NotNull;

/**
 * Being ConfigurationSerializable lets lists of these sit under a YAML key, and FileManager
 * registers the class before the data files load.
 */
@SuppressWarnings("unchecked")
public class PlayerState implements ConfigurationSerializable {

    private final UUID uuid;
    private final GameMode gameMode;
    private final Location loc;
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


    /**
     * Building one captures the player's current values and has a side effect: it appends the
     * snapshot to the player data file.
     */
    public PlayerState(Player p){
        this.uuid = p.getUniqueId();
        this.loc = p.getLocation();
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

        // Runs last so every field is set before the save, which serializes this object.
        FileManager.getFileManager().getPlayerData().saveData(this);
    }

    /**
     * Used by deserialize, it turns the stored UUID string and numeric game mode back into
     * objects. Effects arrive as an untyped Object and are cast to a collection here.
     */
    private PlayerState(String uuidString, Location loc, int game_mode, Object effects, ItemStack[] inv, ItemStack[] arm, double health, int hunger, int level, float xp, Boolean pickup, Boolean flying, Boolean collidable){
        this.uuid = UUID.fromString(uuidString);
        this.loc = loc;
        this.gameMode = GameMode.getByValue(game_mode);
        this.pot = (Collection<PotionEffect>) effects;
        this.inv = inv;
        this.arm = arm;
        this.health = health;
        this.hunger = hunger;
        this.level = level;
        this.xp = xp;
        this.pickUp = pickup;
        this.flying = flying;
        this.canCollide = collidable;
    }

    /**
     * Restores all saved in this class to player.
     */
    public void restore(){
        // The player must be online, because the calls below use the result directly.
        Player pl = Bukkit.getPlayer(this.uuid);
        // Sends an empty action bar message, replacing whatever text is shown there.
        pl.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(""));

        pl.setGameMode(gameMode);
        pl.setCanPickupItems(pickUp);
        // Bukkit only accepts setFlying(true) when flight is allowed, so it is enabled first. When
        // flying is false, allow-flight is left unchanged.
        if (flying) pl.setAllowFlight(true);
        pl.setFlying(flying);
        pl.setCollidable(canCollide);

        //Inventory
        pl.getInventory().clear();
        // Runs after the clear, so the player ends up with only the saved items, and armor is
        // written last.
        pl.getInventory().setContents(inv);
        pl.getInventory().setArmorContents(arm);

        //Potion effects
        for (PotionEffect pe : pot) {
            // Saved effects are added on top of the player's current ones, and none are removed
            // first.
            pl.addPotionEffect(pe);
        }

        //Health and Food
        pl.setHealth(health);
        pl.setFoodLevel(hunger);

        //Location
        pl.teleport(loc);

        //XP and LEVEL
        pl.setLevel(level);
        pl.setExp(xp);

        //Remove state from file data
        FileManager.getFileManager().getPlayerData().removeData(this);
    }

    /**
     * Fetches the stored UUID in this object
     * @return uuid
     */
    public UUID getUUID(){
        return this.uuid;
    }

    /**
     * Produces the map Bukkit writes to YAML. The game mode is stored by its numeric value and the
     * UUID as a string.
     */
    @Override
    public @NotNull Map<String, Object> serialize() {
        Map<String, Object> data = new HashMap<>();

        data.put("uuid", this.uuid.toString());
        data.put("gm", this.gameMode.getValue());
        data.put("loc", this.loc);
        data.put("pot", this.pot);
        data.put("inv", this.inv);
        data.put("arm", this.arm);
        data.put("health", this.health);
        data.put("hunger", this.hunger);
        data.put("level", this.level);
        // Experience is stored as text, for example 0.25f becomes "0.25", and deserialize reads it
        // back with Float.parseFloat.
        data.put("xp", this.xp+"");
        data.put("pu", this.pickUp);
        data.put("cf", this.flying);
        data.put("cc", this.canCollide);

        return data;
    }

    /**
     * Bukkit calls this static factory when loading. Inventory and armor come back as lists and
     * are turned into arrays. If either key is missing, toArray throws on null, and health must
     * load as a Double to pass the cast.
     */
    public static @NotNull PlayerState deserialize(@NotNull Map<String, Object> data){
        List<ItemStack> invList = (List<ItemStack>) data.get("inv");
        List<ItemStack> armList = (List<ItemStack>) data.get("arm");

        return new PlayerState((String) data.get("uuid"), (Location) data.get("loc"), (int) data.get("gm"), data.get("pot"),
                invList.toArray(new ItemStack[0]), armList.toArray(new ItemStack[0]), (Double) data.get("health"), (int) data.get("hunger"),
                (int) data.get("level"), Float.parseFloat((String) data.get("xp")), (Boolean) data.get("pu"), (Boolean) data.get("cf"),
                (Boolean) data.get("cc"));
    }

}
