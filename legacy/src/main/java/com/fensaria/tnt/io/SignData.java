package com.fensaria.tnt.io;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Location;

@SuppressWarnings("unused unchecked")
public class SignData extends DataController{
    SignData(File f){
        super(f);
    }

    /**
     * Load the list of saved join signs from file.
     * @return signData
     */
    public ArrayList<Location> getSigns(){
        // Returns an empty list, never null, when no signs have been saved.
        return (ArrayList<Location>) yaml.get("signs", new ArrayList<Location>());
    }

    /**
     * Save a list of join signs to file
     * @param signData The list of join signs to save
     */
    public void setSigns(ArrayList<Location> signData){
        // Overwrites the full list and writes the file immediately.
        yaml.set("signs", signData);
        save();
    }
}
