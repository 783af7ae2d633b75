/*
 * Runs a TNT-tag round as a state machine and limits what players in the game can do through
 * Bukkit events. Each call to run() moves through WARMUP, INGAME and ENDGAME and lowers one
 * counter by one, so the "seconds" it shows hold only if it is called once per second. The alive
 * list, the it list and the hcore map are shared between run() and the handlers. Joining adds the
 * hcore entry that makeIt and makeNotIt read, tagging moves players between runner and tagger, and
 * leaving drops them from all three. reset() sends every player through GameManager.leave, fires
 * TagEndEvent and returns to WARMUP.
 */
package com.fensaria.tnt.game;

import com.fensaria.tnt.event.TagEndEvent;
import com.fensaria.tnt.event.TagJoinEvent;
import com.fensaria.tnt.event.TagLeaveEvent;
import com.fensaria.tnt.event.TagStartEvent;
import com.fensaria.tnt.io.ConfigData;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.util.Messenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Sound;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class GameExecutor implements Runnable, Listener {
	static GameExecutor exec;

	private GameExecutor() {

	}

	/**
	 * Creates the single instance on first call, so the field initializers and the config read
	 * below run only then.
	 */
	public static GameExecutor getGameExecutor() {
		if (exec == null) {
			exec = new GameExecutor();
		}

		return exec;
	}

	// Manager data
	GameManager GameMan = GameManager.getGameManager();
	/**
	 * Read once at construction; the instance initializer copies its values into final fields, so
	 * later config changes are not seen by this instance.
	 */
	ConfigData config = FileManager.getFileManager().getConfigData();

	// Game values
	private ArrayList<Player> alive = new ArrayList<Player>();
	private ArrayList<Player> it = new ArrayList<Player>();
	/**
	 * Hardcore flag per player, added in onJoinGame and removed in onLeaveGame; makeIt, makeNotIt
	 * and onHit unbox it, so they rely on the entry being present.
	 */
	private HashMap<Player, Boolean> hcore = new HashMap<Player, Boolean>();
	private final int PLMIN, WARMUP, COOLDW, MAXTAG, GTIME;
	private int warmup, cooldown, roundTime;
	private Random rand = new Random();

	// Game Phase tracking
	private GameState gs;

	{
		// loads configuration values
		PLMIN = config.getMinPlayers();
		WARMUP = config.getWarmupTime();
		COOLDW = config.getCooldownTime();
		MAXTAG = config.getMaxTaggers();
		GTIME = config.getRoundTime();

		warmup = WARMUP;
		cooldown = COOLDW;
		roundTime = GTIME;

		// begin the game in warmup mode
		gs = GameState.WARMUP;
	}

	@Override
	public void run() {
		if (GameMan.getPlayers().size() != 0) {

			// Game state logic
			if (gs == GameState.WARMUP) {
				// Ensure our minimum player requirement is met before proceeding to game
				if (GameMan.getPlayers().size() < PLMIN) {
					// Example: PLMIN 4 with 1 player shows "Waiting for 3 more players".
					updateActionBar(ChatColor.YELLOW + "Waiting for " + ChatColor.GOLD + "" + ChatColor.BOLD
							+ (PLMIN - GameMan.getPlayers().size()) + ChatColor.RESET + "" + ChatColor.YELLOW
							+ " more players to start!");
					// Dropping below the minimum during the countdown restarts it at full length.
					warmup = WARMUP; // reset back to full if required
					return;
				}

				updateActionBar(ChatColor.YELLOW + "Game starting in " + warmup + " seconds!");

				if (warmup <= 5) {
					for (Player p : GameMan.getPlayers()) {
						p.playSound(p.getLocation(), Sound.BLOCK_LEVER_CLICK, 1, 1);
					}
				}

				// The INGAME check below runs in this same call, so the first taggers are picked
				// as soon as warmup hits 0.
				if (warmup == 0) {
					gs = GameState.INGAME;
					Bukkit.getPluginManager().callEvent(new TagStartEvent());
					for (Player p : GameMan.getPlayers()) {
						// Clearing every inventory here also removes the hardcore dye, so hardcore
						// can only be toggled before the game starts.
						makeNotIt(p);
						if (hcore.get(p)) {
							p.sendTitle(ChatColor.RED + "HARDCORE MODE!", "", 10, 40, 10);
						}
					}

					updateActionBar("");
					// Filled after makeNotIt so alive holds everyone present at the start.
					alive.addAll(GameMan.getPlayers());
				}

				warmup--;

			}

			if (gs == GameState.INGAME) {
				// check winner logic
				if (alive.size() > 1) {
					// When nobody is 'it', start a new round and pick up to MAXTAG random taggers
					// (at most half of the players still alive)
					if (it.isEmpty()) {
						roundTime = GTIME;
						// Example: 7 alive with MAXTAG 2 gives 7 / 2 = 3, capped to 2; 2 alive
						// gives 1 tagger. Drafted players are removed from the copy, so nobody is
						// picked twice.
						int taggers = alive.size() / 2;
						if (taggers > MAXTAG) {
							taggers = MAXTAG;
						}

						ArrayList<Player> draft = new ArrayList<Player>();
						draft.addAll(alive);

						while (taggers > 0) {
							Player p = draft.get(rand.nextInt(draft.size()));

							draft.remove(p);
							makeIt(p);
							taggers--;
						}
						draft.clear();
					}

					// Shown before the decrement, so with GTIME 30 the bar reads 30 down to 0 and
					// the taggers explode on the call that shows 0.
					updateActionBar(ChatColor.RED + "Time till explosion: " + ChatColor.BOLD + "" + roundTime);

					if (roundTime <= 5) {
						for (Player p : GameMan.getPlayers()) {
							p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 2, 1);
						}
					}

					// Time is up: the players who are 'it' explode and become spectators
					if (roundTime == 0) {
						// Eliminated players stay in the GameManager list, so the game's event
						// cancellations still apply to them while they watch as invisible,
						// non-colliding adventure players.
						for (Player p : it) {
							explode(p.getLocation());

							alive.remove(p);
							Messenger.playerOut(p, ChatColor.GRAY + "You have been " + ChatColor.RED + "eliminated");
							Messenger.playerOut(p, ChatColor.GRAY + "Type '/tnt leave' to exit!");
							p.teleport(GameMan.getSpectate());
							p.removePotionEffect(PotionEffectType.SPEED);
							p.removePotionEffect(PotionEffectType.BLINDNESS);
							p.getInventory().clear();
							// Flight follows the server's allow-flight setting.
							p.setAllowFlight(Bukkit.getAllowFlight());
							p.setFlying(Bukkit.getAllowFlight());
							p.setCanPickupItems(false);
							p.setCollidable(false);
							p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0));
							p.setGameMode(GameMode.ADVENTURE);
						}
						it.clear(); // Ensures if the explosion immediately doesn't kill
						// the player, they won't be in peril twice
					}

					// Drops to -1 after an explosion; the next call finds it empty and sets it
					// back to GTIME.
					roundTime--;

				} else {
					// Reached when one or no player is alive; with none, no winner is announced
					// and the game still ends.
					gs = GameState.ENDGAME;

					for (Player p : alive) {

						// Clear the tagged player so they don't keep the item
						if (it.contains(p)) {
							makeNotIt(p);
						}
						p.sendTitle(ChatColor.AQUA + "You Won!", "", 10, 70, 20);
						Messenger.playerOut(p, ChatColor.AQUA + "You Won!!!!");
						updateActionBar(ChatColor.GREEN + "" + ChatColor.BOLD + p.getName() + ChatColor.RESET + "" + ChatColor.GOLD + " is the winner!");
					}

					for (Player p : GameMan.getPlayers()) {
						Messenger.playerOut(p, ChatColor.GRAY + "Thanks for playing!");
						Messenger.playerOut(p, ChatColor.GRAY + "Game resetting in 10 seconds!");
					}
				}

			}

			// Also runs in the call that entered ENDGAME, so with COOLDW 10 the counter drops on
			// ten calls and reset happens on the eleventh.
			if (gs == GameState.ENDGAME) {
				if (cooldown == 0) {
					reset();
				} else {
					cooldown--;
				}

			}
		} else {
			// Notify players that the game is waiting for players
			GameMan.notifyPlayers();

			// We require players to attempt another game, so reset the values
			if (gs != GameState.WARMUP) {
				// An empty game mid-round is reset so the next players start from warmup.
				Messenger.consoleOut(ChatColor.YELLOW + "Resetting game, no players left");
				reset();
			}

			warmup = WARMUP;
		}
	}

	@EventHandler
	public void onBreakBlockEvent(BlockBreakEvent e) {
		if (GameMan.getPlayers().contains(e.getPlayer())) {
			e.setCancelled(true);
		}
	}

	// Handle player leaving server
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		if (GameMan.getPlayers().contains(e.getPlayer())) {
			GameMan.leave(e.getPlayer());
		}
	}

	@EventHandler
	public void onHit(EntityDamageByEntityEvent e) {

		if (e.getEntity() != null && e.getDamager() != null) {

			if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {

				// Only hits where both players are in this game are handled.
				if (!GameMan.getPlayers().contains(e.getDamager()) || !GameMan.getPlayers().contains(e.getEntity())) {
					return;
				}

				/*
				 * handle punch events for users!
				 */

				if (it.contains(e.getDamager()) && !it.contains(e.getEntity()) && alive.contains(e.getEntity())) {
					makeNotIt((Player) e.getDamager());
					makeIt((Player) e.getEntity());
					e.setDamage(0D);

					// Potion durations are in ticks, so a hardcore target is blinded twice as
					// long.
					int time = hcore.get(e.getEntity()) ? 60 : 30;
					((Player) e.getEntity()).addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, time, 0));
					// Pushes the target along the tagger's look direction scaled by 1.25, with
					// upward speed fixed at 0.5.
					Vector knockbackVector = e.getDamager().getLocation().getDirection().multiply(1.25).setY(0.5);
					e.getEntity().setVelocity(knockbackVector);

				} else {
					// Any other hit between players in the game is ignored
					e.setCancelled(true);
				}

				return;
			}
		}
	}

	// Players in the game can't drop items
	@EventHandler
	public void dropItem(PlayerDropItemEvent e) {
		// Keeps any cancellation set by an earlier handler.
		e.setCancelled(e.isCancelled() || GameMan.getPlayers().contains(e.getPlayer()));
	}

	@EventHandler
	public void onItemMove(InventoryClickEvent e) {
		e.setCancelled(e.isCancelled() || GameMan.getPlayers().contains(e.getWhoClicked()));
	}

	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player) {
			// All damage to players in the game is cancelled.
			if (GameMan.getPlayers().contains(e.getEntity())) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onFood(FoodLevelChangeEvent e) {
		if (e.getEntity() instanceof Player) {
			e.setCancelled(e.isCancelled() || GameMan.getPlayers().contains(e.getEntity()));
		}
	}


	@EventHandler
	public void onInteract(PlayerInteractEvent e)
	{
		// Any use of a held item is cancelled, which also stops tagger TNT from being placed.
		if(GameMan.getPlayers().contains(e.getPlayer()))
		{
			if(e.getItem() != null)
			{
				if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)
				{
					if(e.getItem().getType().equals(Material.SLIME_BALL))
					{
						GameMan.leave(e.getPlayer());
					}

    				if(e.getItem().getType().equals(Material.GRAY_DYE) || e.getItem().getType().equals(Material.LIME_DYE))
					{
						hardcoreChange(e.getPlayer());
					}
				}

				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onJoinGame(TagJoinEvent e)
	{
		Player pl = e.getPlayer();
		ItemStack leave = new ItemStack(Material.SLIME_BALL);
		ItemMeta iMeta = leave.getItemMeta();
		iMeta.setDisplayName(ChatColor.RED + "Leave Game");
		leave.setItemMeta(iMeta);

		ItemStack dye = new ItemStack(Material.GRAY_DYE);
		iMeta = dye.getItemMeta();
    	iMeta.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "Hardcore Mode" + ChatColor.RESET + "" + ChatColor.GRAY + " = " + ChatColor.RED + "Off");
		dye.setItemMeta(iMeta);

		// Slot 0 holds the hardcore toggle and slot 8 the leave item, which onInteract matches by
		// material.
		pl.getInventory().setItem(0, dye);
		pl.getInventory().setItem(8, leave);
		pl.updateInventory();

		// Hardcore mode starts off
		if(!hcore.containsKey(pl)) {
			hcore.put(pl, false);
		}
	}

	@EventHandler
	public void onLeaveGame(TagLeaveEvent e)
	{
		Player pl = e.getPlayer();

		// Removes the player from every shared collection so run() never counts or explodes a
		// player who is gone.
		if(alive.contains(pl))
		{
			alive.remove(pl);
		}

		if(it.contains(pl))
		{
			it.remove(pl);
		}

		if(gs == GameState.INGAME)
		{
			for(Player p : GameMan.getPlayers())
			{
				Messenger.playerOut(p, pl.getDisplayName() + ChatColor.GRAY + " has left the game!");
			}
		}

		if(hcore.containsKey(pl))
		{
			hcore.remove(pl);
		}
	}

	/**
	 * Turns a player into a runner; the pling plays only if they were tagged.
	 */
	private void makeNotIt(Player pl) {
		if (it.contains(pl)) {
			it.remove(pl);
			pl.playNote(pl.getLocation(), Instrument.PLING, Note.sharp(1, Note.Tone.F));
		}
		// Passing null resets the name and removes the "[IT]" prefix set by makeIt.
		pl.setDisplayName(null);
		pl.getInventory().clear();
		pl.removePotionEffect(PotionEffectType.SPEED);
		// Runner speed amplifier is 2 normally and 0 in hardcore; the old effect is removed so the
		// tagger's stronger one does not remain.
		int amp = hcore.get(pl) ? 0 : 2;
		pl.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, amp));

	}

	private void makeIt(Player pl)
	{
        // Turns a player into a tagger.
        it.add(pl);

		// One meta object colours all three armour pieces: black in hardcore, red otherwise.
		Color c = hcore.get(pl) ? Color.BLACK : Color.RED;

    	ItemStack boot = new ItemStack(Material.LEATHER_BOOTS);
    	ItemStack chest = new ItemStack(Material.LEATHER_CHESTPLATE);
    	ItemStack legs = new ItemStack(Material.LEATHER_LEGGINGS);
		LeatherArmorMeta meta = (LeatherArmorMeta) boot.getItemMeta();
		meta.setColor(c);
		meta.setUnbreakable(true);

		boot.setItemMeta(meta);
		chest.setItemMeta(meta);
		legs.setItemMeta(meta);

		pl.getInventory().setBoots(boot);

		pl.getInventory().setChestplate(chest);
		pl.getInventory().setLeggings(legs);
    	pl.getInventory().setHelmet(new ItemStack(Material.TNT));

		ItemStack tn = new ItemStack(Material.TNT);
		ItemMeta tnm = tn.getItemMeta();
    	tnm.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "PUNCH SOMEONE");
    	tn.setItemMeta(tnm);

    	// Fills hotbar slots 0 to 8, replacing the dye and leave items; makeNotIt later clears
    	// them.
    	for(int i = 0; i < 9; i++) {
    		pl.getInventory().setItem(i, tn);
		}

		// Tagger amplifier 3 normally and 2 in hardcore, one or two levels above the same player's
		// runner speed.
		int amp = hcore.get(pl) ? 2 : 3;
		pl.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, amp));
    	pl.playSound(pl.getLocation(), Sound.BLOCK_ANVIL_LAND, 1, 1);

		Messenger.playerOut(pl, ChatColor.RED + "" + ChatColor.BOLD + "YOU'RE IT!");

    	pl.setDisplayName(ChatColor.RED + "[IT] " + pl.getDisplayName());

		for (Player p : GameMan.getPlayers()) {
			if (!p.getUniqueId().equals(pl.getUniqueId())) {
				// Uses the name after prefixing, so others see "[IT]" in the announcement.
				Messenger.playerOut(p, ChatColor.RED + "" + ChatColor.BOLD + pl.getDisplayName() + ChatColor.RESET
					+ "" + ChatColor.GRAY + " is IT!");
			}
		}


    	Firework fw = pl.getWorld().spawn(pl.getLocation(), Firework.class);
		FireworkMeta fm = fw.getFireworkMeta();
		fm.setPower(1);
		fm.addEffects(FireworkEffect.builder().withColor(Color.RED).withFade(Color.WHITE).flicker(true).build());
		fw.setFireworkMeta(fm);
	}

	private void reset() {
		// Each player is sent through GameManager.leave.
		for(Player p : GameMan.getPlayers()) {
			GameMan.leave(p);
		}

		// roundTime is not reset here; the next round start sets it back to GTIME.
		warmup = WARMUP;
		cooldown = COOLDW;
		it.clear();
		alive.clear();

		Bukkit.getPluginManager().callEvent(new TagEndEvent());
		gs = GameState.WARMUP;
	}

	private void hardcoreChange(Player pl)
	{
		// Only players who went through onJoinGame can toggle.
		if(!hcore.containsKey(pl)) { return; }

		String msg;
		ItemStack item;
		ItemMeta im;

		// The dye shown is the state after the toggle: lime when turning on, gray when turning
		// off.
		if(hcore.get(pl)) {
			msg = ChatColor.GRAY + "Hardcore mode " + ChatColor.RED + "off";
			item = new ItemStack(Material.GRAY_DYE);
			im = item.getItemMeta();
			im.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "Hardcore Mode" + ChatColor.RESET + "" + ChatColor.GRAY + " = " + ChatColor.RED + "Off");
		} else {
			msg = ChatColor.GRAY + "Hardcore mode " + ChatColor.GREEN + "on";
			item = new ItemStack(Material.LIME_DYE);
			im = item.getItemMeta();
			im.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "Hardcore Mode" + ChatColor.RESET + "" + ChatColor.GRAY + " = " + ChatColor.GREEN + "On");
		}

		item.setItemMeta(im);

		// Toggle hardcore mode
		hcore.put(pl, !hcore.get(pl));
		Messenger.playerOut(pl, msg);
		pl.getInventory().setItem(0, item);
		pl.updateInventory();
	}

	// Shows the message in the action bar of every player in the game
	private void updateActionBar(String msg) {
		for (Player p : GameMan.getPlayers()) {
			// Sent as a plain TextComponent; colour codes already in the string are kept.
			p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
		}
	}

	// Explosion without fire that doesn't break blocks
	private void explode(Location l) {
		// Power 4 at the player's position; the two false flags disable fire and block breaking.
		l.getWorld().createExplosion(l.getX(), l.getY(), l.getZ(), 4, false, false);
	}

	public GameState getGameState() {
		return gs;
	}

}
