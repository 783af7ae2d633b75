/*
 * Handles the /tnt command: help, join and leave are open to every player, and the six arena
 * subcommands need the tnt.admin permission and go through admin(). Setup mode is kept in the
 * static setup map from admin to arena, and each entry matches the arena's setInSetup(true).
 * Ending setup with a bare /tnt setup, or quitting the server, removes the entry and clears the
 * flag. isInSetup reads the same map, and onQuit runs only once this class is registered as a
 * Bukkit listener.
 */
package com.fensaria.tnt;

import com.fensaria.tnt.arena.Arena;
import com.fensaria.tnt.arena.ArenaManager;
import com.fensaria.tnt.game.Game;
import com.fensaria.tnt.game.GameManager;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.io.LocaleData;
import com.fensaria.tnt.util.Messenger;

import java.util.Arrays;
import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The /tnt command: help, join and leave for everyone, arena setup for admins.
 */
public class Cmd implements CommandExecutor, Listener {

	//admins in setup mode and the arena each one is setting up
	private static HashMap<Player, Arena> setup = new HashMap<Player, Arena>();

	/**
	 * True from /tnt setup <name> until a bare /tnt setup or a quit removes the entry.
	 */
	public static boolean isInSetup(Player pl) { return setup.containsKey(pl); }

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		LocaleData locale = FileManager.getFileManager().getLocaleData();
		// No arguments means help. Only the subcommand is lowercased; arena names in args[1] keep
		// their case.
		String sub = args.length == 0 ? "help" : args[0].toLowerCase();
		String help = locale.getHelpTitle()
				+ "\n" + ChatColor.YELLOW + "/tnt join " + ChatColor.GRAY + "- " + locale.getHelpJoin()
				+ "\n" + ChatColor.YELLOW + "/tnt leave " + ChatColor.GRAY + "- " + locale.getHelpLeave();

		// The console only gets help, for no arguments or "help"; any other word is refused before
		// the cast below.
		if(!(sender instanceof Player)) {
			sender.sendMessage(sub.equals("help") ? help : ChatColor.RED + "Only players can use this command!");
			return true;
		}
		Player pl = (Player) sender;

		switch(sub) {
		case "join":
			Game game = GameManager.getGameManager().getOpenGame();
			if(game == null)
				Messenger.playerOut(pl, locale.getNoJoinNoOpen());
			else
				game.join(pl);
			break;

		case "leave":
			// playerLeave returns false when the player is in no game.
			if(!GameManager.getGameManager().playerLeave(pl))
				Messenger.playerOut(pl, locale.getNoLeaveNotIn());
			break;

		// The permission is checked before admin(), so a player without it never sees a usage
		// message.
		case "create": case "delete": case "setup": case "spawn": case "spectate": case "name":
			if(pl.hasPermission("tnt.admin"))
				admin(pl, sub, args);
			else
				Messenger.playerOut(pl, locale.getNoPermission());
			break;

		default:
			Messenger.playerOut(pl, help);
		}
		return true;
	}

	/**
	 * Runs the arena setup commands of an admin.
	 */
	private void admin(Player pl, String sub, String[] args) {
		ArenaManager ArenaMan = ArenaManager.getArenaManager();
		Arena arena = setup.get(pl);

		// A /tnt setup while already in setup mode always ends it, even with a name: /tnt setup a2
		// while setting up a1 leaves a1.
		if(sub.equals("setup") && arena != null) {
			arena.setInSetup(false);
			setup.remove(pl);
			Messenger.playerOut(pl, ChatColor.GRAY + "Left setup mode of " + arena.getName() + ".");
		} else if(sub.equals("create") || sub.equals("delete") || sub.equals("setup")) {
			if(args.length < 2) {
				Messenger.playerOut(pl, ChatColor.RED + "Usage: /tnt " + sub + " <name>");
				return;
			}
			arena = ArenaMan.getArena(args[1]);
			if(sub.equals("create")) {
				if(arena != null) {
					Messenger.playerOut(pl, ChatColor.RED + "The arena " + args[1] + " exists already!");
				} else {
					// The admin's current location is passed for both location arguments.
					ArenaMan.registerArena(args[1], pl.getLocation(), pl.getLocation());
					Messenger.playerOut(pl, ChatColor.GRAY + "Successfully created arena " + args[1] + "!");
				}
			} else if(arena == null) {
				Messenger.playerOut(pl, ChatColor.RED + "There is no arena named " + args[1] + "!");
			} else if(arena.getStatus() == Arena.ArenaStatus.IN_USE) {
				Messenger.playerOut(pl, ChatColor.RED + arena.getName() + " is in use right now!");
			} else if(sub.equals("delete")) {
				ArenaMan.unregisterArena(arena);
				Messenger.playerOut(pl, ChatColor.GRAY + "Successfully deleted arena " + args[1] + "!");
			} else {
				arena.setInSetup(true);
				setup.put(pl, arena);
				Messenger.playerOut(pl, ChatColor.GRAY + "Setting up " + arena.getName() + ": use /tnt spawn, /tnt spectate, /tnt name <display name>, then /tnt setup to finish.");
			}
		} else if(arena == null) {
			Messenger.playerOut(pl, ChatColor.RED + "You are not in setup mode! Use /tnt setup <name> first.");
		} else if(sub.equals("name") && args.length < 2) {
			Messenger.playerOut(pl, ChatColor.RED + "Usage: /tnt name <display name>");
		} else {
			// Any subcommand other than spawn or spectate is name here. The name joins the words
			// after the subcommand with spaces, so /tnt name Big Room gives "Big Room". A false
			// from a setter is reported as the arena being in use.
			boolean done = sub.equals("spawn") ? arena.setSpawn(pl.getLocation())
					: sub.equals("spectate") ? arena.setSpectatorSpawn(pl.getLocation())
					: arena.setDisplayName(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
			// The message uses the subcommand word, so name gives "Successfully set the name of
			// a1!".
			Messenger.playerOut(pl, done ? ChatColor.GRAY + "Successfully set the " + sub + " of " + arena.getName() + "!"
					: ChatColor.RED + arena.getName() + " is in use right now!");
		}
	}

	/**
	 * An admin who leaves the server leaves setup mode.
	 */
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// remove returns null for players who were not in setup mode, so only a real setup is
		// cleared.
		Arena arena = setup.remove(e.getPlayer());
		if(arena != null)
			arena.setInSetup(false);
	}
}
