package com.fensaria.tnt.io;

import com.fensaria.tnt.arena.Arena;
import com.fensaria.tnt.arena.ArenaLocation;
import com.fensaria.tnt.arena.ArenaWorld;
import com.fensaria.tnt.util.Messenger;
import com.fensaria.tnt.util.PlayerState;
import com.fensaria.tnt.util.SignLocation;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.io.FileUtils;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.jetbrains.annotations.Nullable;

/**
 * Manages all data saving and storing required for the plugin
 */
public class FileManager {

    // File object references
    private static FileManager FileMan;
    /**
     * These paths are relative to the server's working directory.
     */
    private final File configFile = new File("plugins/TntTag/config.yml");
    private final File arena = new File("plugins/TntTag/Data/arena.yml");
    private final File player = new File("plugins/TntTag/Data/player.yml");
    private final File sign = new File("plugins/TntTag/Data/sign.yml");
    private final File arenaWorlds = new File("plugins/TntTag/Worlds/arenaworlds.yml");
    private final File locale = new File("plugins/TntTag/locale.yml");

    // Data classes
    private ConfigData cd;
    private ArenaData ad;
    private PlayerData pd;
    private SignData sid;
    private WorldData wd;
    private LocaleData ld;

    private FileManager() {}

    /**
     * Gets the file manager instance
     * @return FileManager instance
     */
    public static FileManager getFileManager() {
        if (FileMan == null)
            FileMan = new FileManager();
        return FileMan;
    }


    /**
     * Loads the essential data files into the plugin
     */
    public void loadFiles() {

        // Old class paths in stored data are rewritten to the arena package. replace does plain
        // substring replacement, so util.ArenaLocation also becomes arena.ArenaLocation.
        Map<String, String> replacementValues = new HashMap<>();
        replacementValues.put("util.Arena", "arena.Arena");
        replacementValues.put("game.Arena", "arena.Arena");

        // This runs before classes are registered and data is read, so stored entries name the
        // current class paths when deserialized.
        updateCheck(arena, replacementValues);
        updateCheck(player, replacementValues);
        updateCheck(arenaWorlds, replacementValues);

        // Link up serialization classes
        ConfigurationSerialization.registerClass(Arena.class);
        ConfigurationSerialization.registerClass(ArenaLocation.class);
        ConfigurationSerialization.registerClass(SignLocation.class);
        ConfigurationSerialization.registerClass(ArenaWorld.class);
        ConfigurationSerialization.registerClass(PlayerState.class);

        // Load data classes
        cd = new ConfigData(configFile);
        ad = new ArenaData(arena);
        pd = new PlayerData(player);
        sid = new SignData(sign);
        ld = new LocaleData(locale);

        // wd stays null unless worlds are used, and getArenaWorldData then returns null.
        if (cd.useWorlds())
            wd = new WorldData(arenaWorlds);

    }

    /**
     * Replaces outdated text (such as old class paths) in a data file and writes it back
     * @param file file to update
     * @param values map of old text to replacement text
     */
    static void updateCheck(File file, Map<String, String> values) {
        // If the file is missing, there is nothing to update.
        if (!file.exists())
            return;
        try {
            String fileContent = FileUtils.readFileToString(file, "UTF-8");

            for (String key : values.keySet()) {
                if (fileContent.contains(key)) {
                    fileContent = fileContent.replace(key, values.get(key));
                    Messenger.consoleOut(ChatColor.GREEN + "Updating " + ChatColor.YELLOW + file.getName());
                }
            }

            // The file is written back even when no key matched.
            FileUtils.writeStringToFile(file, fileContent, "UTF-8");
        } catch (IOException e) {
            // A failed read or write is only logged, and loading carries on with the file as it is
            // on disk.
            Messenger.consoleError("IO Error while attemption to update: " + file.getName());
        }
    }


    /**
     * Saves all data files
     */
    public void saveAll() {
        DataController.getControllers().forEach(DataController::save);
    }


    /**
     * Gets the config data
     * @return config data
     */
    public ConfigData getConfigData() {
        return cd;
    }

    /**
     * Gets the arena data
     * @return arena data
     */
    public ArenaData getArenaData() {
        return ad;
    }


    /**
     * Gets the player data
     * @return player data
     */
    public PlayerData getPlayerData() {
        return pd;
    }


    /**
     * Gets the sign data
     * @return sign data
     */
    public SignData getSignData() {
        return sid;
    }


    /**
     * Gets the locale data
     * @return locale data
     */
    public LocaleData getLocaleData() {
        return ld;
    }


    /**
     * Gets the arena worlds data (only if using arena worlds)
     * @return arena worlds data <br> Null if {@link ConfigData#useWorlds()} is false
     */
    @Nullable
    public WorldData getArenaWorldData() {
        return wd;
    }


}
