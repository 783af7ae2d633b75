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
 * Player data container
 */
public class PlayerData extends DataController {

    PlayerData(File file) {
        super(file, FileType.READ_WRITE);
    }


    /**
     * Loads player data for a player
     * @param uuid UUID of the player
     */
    @SuppressWarnings("unchecked")
    public void loadData(UUID uuid) {

        Player pl = Bukkit.getPlayer(uuid);
        // Nothing is restored for an offline player, and their stored entry is left in place.
        if (!yaml.contains("pdata") || pl == null)
            return;

        List<PlayerState> data = new ArrayList<>();
        data.addAll((List<PlayerState>) yaml.get("pdata"));

        if (data.isEmpty())
            return;

        // Every entry with this UUID is restored, so duplicates restore more than once; entries
        // are not removed here.
        for (PlayerState ps : data) {
            if (ps.getUUID().equals(uuid)) {
                Messenger.consoleOut(ChatColor.AQUA + "Restoring data for " + ChatColor.GOLD + pl.getName() + ChatColor.AQUA + " after previous crash while in game.");
                ps.restore();
            }
        }

    }


    /**
     * Check if the player data container has any data
     * @return True if there is data
     */
    @SuppressWarnings("unchecked")
    public Boolean hasData() {
        if (yaml.contains("pdata"))
            return !((List<PlayerState>) yaml.get("pdata")).isEmpty();

        return false;
    }


    /**
     * Record player data
     * @param ps Player state to record
     */
    @SuppressWarnings("unchecked")
    public void saveData(PlayerState ps) {

        List<PlayerState> states = new ArrayList<>();

        if (yaml.contains("pdata"))
            states = (List<PlayerState>) yaml.get("pdata");

        // Appends without checking for an existing entry of the same player.
        states.add(ps);

        yaml.set("pdata", states);

        save();
    }


    /**
     * Removes player data from the container
     * @param ps Player state to remove
     */
    @SuppressWarnings("unchecked")
    public void removeData(PlayerState ps) {

        List<PlayerState> states = new ArrayList<>();

        if (yaml.contains("pdata"))
            states.addAll((List<PlayerState>) yaml.get("pdata"));

        // Removes only the first element equal to ps, as decided by PlayerState.equals; an absent
        // entry changes nothing.
        states.remove(ps);

        yaml.set("pdata", states);

        save();
    }

}
