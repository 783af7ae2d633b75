/*
 * Sends colour-translated messages to the console and to players, splitting multi-line text so
 * each line goes out as its own prefixed message.
 */
package com.fensaria.tnt.util;

import com.fensaria.tnt.io.FileManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Messenger {
	private static final String CONSOLE_PREFIX = ChatColor.GOLD + "[" + ChatColor.GREEN + "TNT Tag" + ChatColor.GOLD + "] " + ChatColor.RESET;

	public static void consoleOut(String msg) {
		// Each pass sends the text before the first newline and keeps the rest. For a, newline, b
		// it sends "a" then "b"; a trailing newline leaves a final empty prefixed line.
		while(msg.contains("\n")) {
			consoleOut(msg.split("\n")[0]);
			msg = msg.split("\n", 2)[1];
		}

		Bukkit.getConsoleSender().sendMessage(CONSOLE_PREFIX + toColorString(msg));
	}


	public static void consoleError(String msg) {
		while(msg.contains("\n")) {
			consoleError(msg.split("\n")[0]);
			msg = msg.split("\n", 2)[1];
		}

		Bukkit.getConsoleSender().sendMessage(CONSOLE_PREFIX + ChatColor.RED + "ERROR: " + toColorString(msg));
	}


	public static void playerOut(Player pl, String msg) {
		while(msg.contains("\n")) {
			playerOut(pl, msg.split("\n")[0]);
			msg = msg.split("\n", 2)[1];
		}

		// The locale prefix is joined before translation, so '&' codes in both the prefix and the
		// message are converted.
		pl.sendMessage(toColorString(FileManager.getFileManager().getLocaleData().getPrefix()+ChatColor.RESET+" "+msg));
	}


	public static String toColorString(String toTranslate) {
		return ChatColor.translateAlternateColorCodes('&', toTranslate);
	}
}
