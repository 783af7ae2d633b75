package com.fensaria.tnt.util;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

@SuppressWarnings("unused")
public class Messenger {
    /**
     * Prepended to every message. It ends with RESET so the prefix colours do not carry into the
     * message text.
     */
    private static String prefix = ChatColor.GOLD + "[" + ChatColor.GREEN + "TNT Tag" + ChatColor.GOLD + "] " + ChatColor.RESET;

    /**
     * Sends a message to the console with plugin prefix
     * @param msg The message
     */
    public static void consoleOut(String msg){
        Bukkit.getConsoleSender().sendMessage(prefix + msg);
    }

    /**
     * Sends a message to a player with plugin prefix
     * @param pl The player
     * @param msg The message
     */
    public static void playerOut(Player pl, String msg){
        pl.sendMessage(prefix + msg);
    }


}
