/*
 * Keeps join signs in step with games by mapping each registered sign block to the game it
 * advertises, or to null while it waits for one. updateSign draws a sign and binds an unbound sign
 * to the open game. The arena, game, join, leave, world and sign events unbind or redraw signs.
 * saveSignData writes the loaded signs plus saved locations in unloaded worlds back to the sign
 * data.
 */
package com.fensaria.tnt.util;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.arena.Arena;
import com.fensaria.tnt.arena.ArenaManager;
import com.fensaria.tnt.event.TagArenaUpdateEvent;
import com.fensaria.tnt.event.TagEndEvent;
import com.fensaria.tnt.event.TagJoinEvent;
import com.fensaria.tnt.event.TagLeaveEvent;
import com.fensaria.tnt.event.TagStartEvent;
import com.fensaria.tnt.game.Game;
import com.fensaria.tnt.game.GameManager;
import com.fensaria.tnt.io.ConfigData;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.io.SignData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public class SignHandler implements Listener {

	GameManager GameMan = GameManager.getGameManager();
	ConfigData config = FileManager.getFileManager().getConfigData();
	SignData sdata = FileManager.getFileManager().getSignData();
	/**
	 * A null value means the sign is not tied to a game yet; updateSign fills it in when an open
	 * game is free.
	 */
	private HashMap<Block, Game> signs = new HashMap<Block, Game>();
	/**
	 * This is read once when the handler is built and relies on config being declared, and so
	 * initialised, above it.
	 */
	private final int PLMAX = config.getMaxPlayers();


	public SignHandler() {
		ArrayList<SignLocation> loc = sdata.getSigns();
		for(SignLocation l : loc) {
			if(!l.isWorldLoaded()) continue;
			if(l.getLocation().getBlock() == null || !(l.getLocation().getBlock().getState() instanceof Sign)) {
				Messenger.consoleError("Removed missing join sign from data!");
				continue;
			}
			// Each valid sign starts unbound and is drawn 40 ticks later by a delayed task on the
			// main thread.
			signs.put(l.getLocation().getBlock(), null);
			Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getPlugin(), new Runnable() {
				public void run() {
					updateSign(l.getLocation().getBlock().getState());
				}
			}, 40);
		}
		// The save rebuilds the data from the map, so signs skipped above as missing are dropped
		// while signs in unloaded worlds are kept.
		saveSignData();
		if(signs.size() > 0)
			Messenger.consoleOut(ChatColor.AQUA + "Found " + ChatColor.YELLOW + signs.size() + ChatColor.AQUA + " join sign(s)!");
	}


	private void updateSign(BlockState bs) {
		Game game = signs.get(bs.getBlock());
		Sign sign = (Sign) bs;

		if(!ArenaManager.getArenaManager().areArenasSetup()) {
			sign.setLine(0, ChatColor.GOLD + "[" + ChatColor.GREEN + "TNT-TAG" + ChatColor.GOLD + "] ");
			sign.setLine(1, "" + ChatColor.RED + ChatColor.BOLD + "⬛ Not setup ⬛");
			sign.setLine(2, "");
			sign.setLine(3, "");
			sign.update();
			return;
		}

		if(game == null) {
			game = GameMan.getOpenGame();

			// Only one sign may take a given open game; if another sign already holds it, this one
			// shows the waiting text.
			if(game == null || signs.containsValue(game)) {
				sign.setLine(0, ChatColor.GOLD + "[" + ChatColor.GREEN + "TNT-TAG" + ChatColor.GOLD + "] ");
				sign.setLine(1, "" + ChatColor.GRAY + ChatColor.BOLD + "Waiting for");
				sign.setLine(2, "" + ChatColor.GRAY + ChatColor.BOLD + "open lobby");
				sign.setLine(3, "");
				sign.update();
				return;
			}
		}

		sign.setLine(0, ChatColor.GOLD + "[" + ChatColor.GREEN + "TNT-TAG" + ChatColor.GOLD + "] ");
		// The second sign line shows the arena name once one is set, otherwise Voting. The third
		// reads, for example, 3/8 for three players against a maximum of 8.
		sign.setLine(1, "Voting");
		if(game.getArena() != null)
			sign.setLine(1, game.getArena().getDisplayName());
		sign.setLine(2, "" + ChatColor.GRAY + ChatColor.BOLD + game.playerCount() + "/" + PLMAX);
		sign.setLine(3, "" + ChatColor.GREEN + ChatColor.BOLD + "⏺ Ready ⏺");
		if(game.isFull())
			sign.setLine(3, "" + ChatColor.RED + ChatColor.BOLD + "⏺ Full ⏺");
		signs.put(sign.getBlock(), game);

		sign.update();
	}


	@EventHandler
	public void onArenaUpdate(TagArenaUpdateEvent e) {
		Arena.ArenaStatus status = e.getArena().getStatus();
		// loop through all signs to update
		for(Block b : signs.keySet()) {
			// While an arena is in use, only signs bound to that game redraw. For other statuses
			// except READY, when worlds are not used, signs whose game's arena has the same
			// display name are unbound, and then every sign redraws.
			if(status == Arena.ArenaStatus.IN_USE) {
				if(e.getGame() != null && e.getGame().equals(signs.get(b)))
					updateSign(b.getState());
			} else if(status != Arena.ArenaStatus.READY &&
					!config.useWorlds() && signs.get(b) != null &&
					signs.get(b).getArena().getDisplayName().equals(e.getArena().getDisplayName())) {
                // Replacing the value of an existing key is not a structural change, so the keySet
                // loop goes on without a ConcurrentModificationException.
                signs.put(b, null);
            }
            if(status != Arena.ArenaStatus.IN_USE)
                updateSign(b.getState());
		}
	}


	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		// Only signs whose first line is [TntTag], in any letter case, placed by players with
		// tnt.admin become join signs; all others are left as typed.
		if(!e.getLine(0).equalsIgnoreCase("[TntTag]")) return;
		if(e.getPlayer().hasPermission("tnt.admin")) {
			Messenger.playerOut(e.getPlayer(), ChatColor.GRAY + "Successfully added new join sign!");
			signs.put(e.getBlock(), null);
			updateSign(e.getBlock().getState());
			saveSignData();
			// Cancelling keeps the typed lines from being applied over the join-sign text that
			// updateSign just wrote.
			e.setCancelled(true);
		}
	}


	@EventHandler(priority = EventPriority.HIGH)
	public void breakSign(BlockBreakEvent e) {
		// Non-admins cannot break a registered sign. After an admin removes one, the rest redraw
		// so that a game it held can go to another sign.
		if(signs.containsKey(e.getBlock())) {
			if(e.getPlayer().hasPermission("tnt.admin")) {
				Messenger.playerOut(e.getPlayer(), ChatColor.GRAY + "Successfully removed join sign!");
				signs.remove(e.getBlock());
                if(!signs.isEmpty()) {
				    for(Block b : signs.keySet())
					    updateSign(b.getState());
                }
				saveSignData();
			} else e.setCancelled(true);
		}
	}


	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if(e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		if(e.getClickedBlock() == null) return;
		if(!(e.getClickedBlock().getState() instanceof Sign)) return;
		if(signs.get(e.getClickedBlock()) != null)
			signs.get(e.getClickedBlock()).join(e.getPlayer());
	}


	@EventHandler
	public void onTagStart(TagStartEvent e) {
		for(Block b : signs.keySet()) {
			// The signs of a started game are unbound and redrawn so they can take the next open
			// game.
			if(e.getGame().equals(signs.get(b))) {
				signs.put(b, null);
				updateSign(b.getState());
			}
		}
	}


	@EventHandler
	public void onTagEnd(TagEndEvent e) {
		for(Block b : signs.keySet()) {
			if(e.getGame().equals(signs.get(b)))
				signs.put(b, null);
			// Every unbound sign redraws, including ones that were already waiting, so any of them
			// can take an open game.
			if(signs.get(b) == null)
				updateSign(b.getState());
		}
	}


	@EventHandler
	public void onTagJoin(TagJoinEvent e) {
		// Sign player counts are only refreshed during warm-up; other game states skip the redraw.
		if(e.getGame().getGameState() != GameManager.GameState.WARMUP)
			return;
		for(Block b : signs.keySet()) {
			if(signs.get(b) != null && signs.get(b).equals(e.getGame())) {
				updateSign(b.getState());
			}
		}
	}


	@EventHandler
	public void onTagLeave(TagLeaveEvent e) {
		if(e.getGame().getGameState() != GameManager.GameState.WARMUP)
			return;
		for(Block b : signs.keySet()) {
			if(signs.get(b) != null && signs.get(b).equals(e.getGame())) {
				updateSign(b.getState());
			}
		}
	}


	@EventHandler
	public void onWorldStart(WorldLoadEvent e) {
		ArrayList<SignLocation> loc = sdata.getSigns();
		int i = 0, j = 0;
		for(SignLocation l : loc) {
			if(l.isWorldLoaded() && l.getLocation().getWorld().equals(e.getWorld())) {
				if(l.getLocation().getBlock() == null || !(l.getLocation().getBlock().getState() instanceof Sign)) {
					i += 1;
					continue;
				}
				signs.put(l.getLocation().getBlock(), null);
				j += 1;
				updateSign(l.getLocation().getBlock().getState());
			}
		}
		if(i != 0)
			Messenger.consoleOut(ChatColor.RED + "Removed " + ChatColor.YELLOW + i + ChatColor.RED + " missing join signs from data!");
		if(j != 0)
			Messenger.consoleOut(ChatColor.AQUA + "Found " + ChatColor.YELLOW + j + ChatColor.AQUA + " signs on world load");
		// Missing signs never enter the map, so this save drops them from the stored data.
		saveSignData();
	}


	@EventHandler
	public void onWorldEnd(WorldUnloadEvent e) {
		// Saving before removal writes this world's signs from the map; after the unload they
		// persist through the unloaded-world branch of saveSignData.
		saveSignData();
		// The keys are copied to a separate set because removing from the map while iterating its
		// keySet would throw a ConcurrentModificationException.
		Set<Block> blocks = new HashSet<Block>();
		blocks.addAll(signs.keySet());
		for(Block b : blocks)
			if(e.getWorld().getName().equals(b.getWorld().getName()))
				signs.remove(b);
		for(Block b : signs.keySet())
			updateSign(b.getState());
	}


	private void saveSignData() {
		ArrayList<SignLocation> loc = new ArrayList<SignLocation>();
		for(Block b : signs.keySet()) {
			SignLocation sl = new SignLocation(b.getLocation());
			loc.add(sl);
		}
		// Locations in unloaded worlds have no block in the map, so they are copied over from the
		// old data to keep them.
		for(SignLocation l : sdata.getSigns())
			if(!l.isWorldLoaded())
				loc.add(l);
		sdata.setSigns(loc);
	}
}
