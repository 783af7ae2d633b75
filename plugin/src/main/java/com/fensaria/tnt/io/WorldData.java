/*
 * Reads and writes the arena world list under the "worlds" key of a read-write YAML file. A
 * missing key yields a new empty list, and saving replaces the list and rewrites the file.
 */
package com.fensaria.tnt.io;

import com.fensaria.tnt.arena.ArenaWorld;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Data container for arena worlds
 */
public class WorldData extends DataController {

    WorldData(File file) {
        super(file, FileType.READ_WRITE);
    }

    @NotNull
    @SuppressWarnings("unchecked")
    public ArrayList<ArenaWorld> getArenaWorlds() {
        return (ArrayList<ArenaWorld>) yaml.get("worlds", new ArrayList<>());
    }

    public void saveArenas(ArrayList<ArenaWorld> list) {
        yaml.set("worlds", list);
        save();
    }

}
