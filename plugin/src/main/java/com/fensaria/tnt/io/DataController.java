/*
 * Serves as the base for YAML-backed data containers. The constructor makes sure the parent folder
 * exists, copies a bundled default only for read-only files, loads the YAML, and registers the
 * instance in a shared static set so every container can be saved together. save() writes only
 * read-write files.
 */
package com.fensaria.tnt.io;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.util.Messenger;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Abstract class to serve as a base for all data container classes
 */
public abstract class DataController {

    protected enum FileType { READ, READ_WRITE }

    private static Set<DataController> controllers = new HashSet<>();

    private final File file;
    private final FileType type;

    protected final YamlConfiguration yaml;


    DataController(File dataFile, FileType fileType) {
        file = dataFile;
        type = fileType;

        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
            // Read-write files are not created here; they are first written by save().
            if (type == FileType.READ)
                Main.getPlugin().saveResource(file.getName(), false);
        }

        yaml = YamlConfiguration.loadConfiguration(file);

        controllers.add(this);
    }


    protected void save() {
        if (type == FileType.READ_WRITE)
            try {
                yaml.save(file);
            } catch (IOException e) {
                // An IO failure is only logged, so the caller is not told that the save failed.
                Messenger.consoleError("Could not save " + file.getName() +"! Check file permissions!");
            }
    }

    static Set<DataController> getControllers() {
        return controllers;
    }
}
