/*
 * Restores player states saved before a crash. The join listener is registered only when the
 * player data file still holds saved states, and each joining player's entry is then restored.
 */
package com.fensaria.tnt.util;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.io.FileManager;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class CrashHandler implements Listener {

    public CrashHandler() {
        if(!FileManager.getFileManager().getPlayerData().hasData()) return;

        Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
    }

    @EventHandler
    public void onJoinServer(PlayerJoinEvent e){
        FileManager.getFileManager().getPlayerData().loadData(e.getPlayer().getUniqueId());
    }

}
