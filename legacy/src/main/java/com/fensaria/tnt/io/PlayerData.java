package com.fensaria.tnt.io;

import com.fensaria.tnt.util.Messenger;
import com.fensaria.tnt.util.PlayerState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Keeps PlayerState entries under "pdata" so a player caught in a game during a crash can be
 * restored on their next join.
 */
@SuppressWarnings("unchecked unused")
public class PlayerData extends DataController {
    PlayerData(File f){
        super(f);
    }

    /**
     * Restore a players state from previous crash.
     * @param uid The users UUID
     */
    public void loadData(UUID uid){
        Player pl = Bukkit.getPlayer(uid);
        // Nothing is restored for an offline player or when no states are stored.
        if(!yaml.contains("pdata") || pl == null) return;

        List<PlayerState> data = new ArrayList<>();
        data.addAll((List<PlayerState>) yaml.get("pdata"));

        if(!data.isEmpty()){
            for(PlayerState ps : data){
                // Every matching entry is restored, so two saved states for one player both run
                // restore.
                if(ps.getUUID().equals(uid)) {
                    Messenger.consoleOut(ChatColor.AQUA + "Restoring data for " + ChatColor.GOLD + pl.getName() + ChatColor.AQUA + " after previous crash while in game.");
                    ps.restore();
                }
            }
        }
    }

    /**
     * Determine if a data still has previous data saved.
     * @return hasData
     */
    public Boolean hasData(){
        // An empty "pdata" list counts as having no data.
        if(yaml.contains("pdata")) return !((List<PlayerState>)yaml.get("pdata")).isEmpty();
        else return false;
    }

    /**
     * Saves the players state in case server crash while playing.
     * @param ps The player state to save
     */
    public void saveData(PlayerState ps){
        List<PlayerState> states = new ArrayList<>();
        if(yaml.contains("pdata")) states = (List<PlayerState>) yaml.get("pdata");
        states.add(ps);

        yaml.set("pdata", states);
        // Written straight away so the state is already on disk if the server crashes.
        save();
    }

    /**
     * Removes a player state from the file when restoring.
     * @param ps The player state to remove
     */
    public void removeData(PlayerState ps){
        List<PlayerState> states = new ArrayList<>();
        if(yaml.contains("pdata")) states.addAll((List<PlayerState>) yaml.get("pdata"));
        // Removes only the first entry equal to ps.
        states.remove(ps);

        yaml.set("pdata", states);
        save();
    }
}
