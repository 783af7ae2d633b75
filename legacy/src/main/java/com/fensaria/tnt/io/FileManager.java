package com.fensaria.tnt.io;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.game.Arena;
import com.fensaria.tnt.util.Messenger;
import com.fensaria.tnt.util.PlayerState;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

@SuppressWarnings("unused")
public class FileManager{
    /**
     * Created lazily on the first getFileManager call.
     */
    private static FileManager FileMan;

    /**
     * These paths are relative, so they resolve against the server's working directory.
     */
    private final File configFile = new File("plugins/TntTag/config.yml");
    private final File arena = new File("plugins/TntTag/Data/arena.yml");
    private final File player = new File("plugins/TntTag/Data/player.yml");
    private final File sign = new File("plugins/TntTag/Data/sign.yml");
    private final File stats = new File("plugins/TntTag/Data/stats.yml");
    private final File pref = new File("plugins/TntTag/Data/pref.yml");

    private ConfigData cd;
    private ArenaData ad;
    private PlayerData pd;
    private StatData std;
    private SignData sid;
    private PrefData pre;

    /**
     * Autoload fileManager if not already instantiated.
     * @return fileManager instance
     */
    public static FileManager getFileManager() {
        if(FileMan == null) FileMan = new FileManager();
        return FileMan;
    }

    /**
     * Creates and loads all data files.
     * Also copies config from plugin resources if file does not exist.
     */
    public void loadFiles(){
        //Inform ConfigurationSerializable classes
        ConfigurationSerialization.registerClass(Arena.class);
        ConfigurationSerialization.registerClass(PlayerState.class);

        //Copy config file if not present
        if(!configFile.exists()){
            configFile.getParentFile().mkdirs(); //Create the plugin folder
            // The bundled config.yml is copied only when no config file exists yet.
            Main.getPlugin().saveResource("config.yml", false);
        }

        //Create Data Files
        arena.getParentFile().mkdirs();
        try {
            // createNewFile leaves existing files as they are. If one create throws, the rest are
            // skipped, but the controllers below are still built.
            arena.createNewFile();
            player.createNewFile();
            sign.createNewFile();
            stats.createNewFile();
            pref.createNewFile();
        } catch (IOException e) {
            Messenger.consoleOut(ChatColor.RED + "There was a problem creating the plugin data files!");
            Messenger.consoleOut(ChatColor.RED + "Please copy below stack trace and send to Sam Carter for help!");
            e.printStackTrace();
        }

        //Instantiate data access classes
        cd = new ConfigData(configFile);
        // These are built after the registerClass calls, so arena and player-state entries load as
        // their own classes.
        ad = new ArenaData(arena);
        pd = new PlayerData(player);
        sid = new SignData(sign);
        std = new StatData(stats);
        pre = new PrefData(pref);
    }

    /**
     * Saves plugin data to files.
     */
    public void saveAll(){
        try {
            // Every controller constructed so far is in this list, in construction order.
            for (DataController dc : DataController.controllers) {
                // config.yml is never written back, so hand edits to it survive saveAll.
                if (!dc.file.equals(configFile)) dc.save();
            }
        } catch (Exception e) {
            // A runtime failure in one save ends the loop, leaving any later files unsaved.
            Messenger.consoleOut(ChatColor.RED + "There was a problem saving the plugin data!");
            Messenger.consoleOut(ChatColor.RED + "Please copy below stack trace and send to Sam Carter for help!");
            e.printStackTrace();
        }
    }


    /**
     * Fetch the data access class for config data
     * @return config data access class
     */
    public ConfigData getConfigData(){
        // Returns null until loadFiles has run; the same holds for every getter below.
        return cd;
    }

    /**
     * Fetch the data access class for arena data
     * @return arena data access class
     */
    public ArenaData getArenaData(){
        return ad;
    }

    /**
     * Fetch the data access class for player data
     * @return player data access class
     */
    public PlayerData getPlayerData() { return pd; }

    /**
     * Fetch the data access class for stat data
     * @return stat data access class
     */
    public StatData getStatData() { return std; }

    /**
     * Fetch the data access class for sign data
     * @return sign data access class
     */
    public SignData getSignData() { return sid; }

    /**
     * Fetch the data access class for preference data
     * @return prefs data access class
     */
    public PrefData getPreferences() { return pre; }
}
