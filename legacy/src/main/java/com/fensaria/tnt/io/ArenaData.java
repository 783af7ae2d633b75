package com.fensaria.tnt.io;

import com.fensaria.tnt.game.Arena;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused unchecked")
public class ArenaData extends DataController {
    ArenaData(File f){
        super(f);
    }

    /**
     * Fetch the list of arenas
     * @return ArrayList of all arenas
     */
    public @NotNull ArrayList<Arena> getArenas(){
        // Falls back to an empty list when "arenas" is absent, so callers never receive null from
        // here.
        return (ArrayList<Arena>) yaml.get("arenas", new ArrayList<Arena>());
    }

    /**
     * Saves the current list of arenas to file
     * @param arenas ArrayList of current arenas
     */
    public void saveArenas(ArrayList<Arena> arenas) {
        // Replaces the whole stored list and writes the file at once, without waiting for saveAll.
        yaml.set("arenas", arenas);
        save();
    }

}
