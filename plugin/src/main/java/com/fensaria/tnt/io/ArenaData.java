/*
 * Reads and writes the arena list under the "arenas" key of a read-write YAML file. Saving
 * replaces the whole list and writes the file right away.
 */
package com.fensaria.tnt.io;

import com.fensaria.tnt.arena.Arena;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Data container for arenas
 */
public class ArenaData extends DataController {

    ArenaData(File arenaFile) {
        super(arenaFile, FileType.READ_WRITE);
    }

    @NotNull
    @SuppressWarnings("unchecked")
    public ArrayList<Arena> getArenas() {
        // If the key is absent, a new empty list is returned; the unchecked cast expects the
        // stored value to be an ArrayList.
        return (ArrayList<Arena>) yaml.get("arenas", new ArrayList<>());
    }

    public void saveArenas(ArrayList<Arena> arenas) {
        yaml.set("arenas", arenas);
        save();
    }

}
