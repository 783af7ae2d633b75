/*
 * Wraps one YAML file in a loaded YamlConfiguration that subclasses read and change, and saves it
 * back to the same file. Every instance is also recorded in a shared static list so all
 * controllers can be saved together.
 */
package com.fensaria.tnt.io;

import com.fensaria.tnt.util.Messenger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class DataController {
    YamlConfiguration yaml;
    File file;

    protected static ArrayList<DataController> controllers = new ArrayList<>();

    DataController(File f){
        this.file = f;
        this.yaml = YamlConfiguration.loadConfiguration(f);

        // Registration lets FileManager.saveAll iterate every controller built so far.
        controllers.add(this);
    }

    /**
     * Saves the YamlConfiguration object to file
     */
    void save(){
        // Save failures are logged to the console and swallowed, so callers carry on.
        try {
            yaml.save(file);
        } catch (IOException e) {
            Messenger.consoleOut(ChatColor.RED + "There was a problem saving the plugin data!");
            Messenger.consoleOut(ChatColor.RED + "Please copy below stack trace and send to Sam Carter for help!");
            e.printStackTrace();
        }
    }


}
