package com.fensaria.tnt.io;

import com.fensaria.tnt.util.SignLocation;

import java.io.File;
import java.util.ArrayList;

/**
 * Data container for stored sign locations, kept under the "signs" key.
 */
public class SignData extends DataController {

    SignData(File signFile) {
        super(signFile, FileType.READ_WRITE);
    }


    /**
     * Gets the stored signs
     *
     * @return List of SignLocation instances for all stored signs
     */
    @SuppressWarnings("unchecked")
    public ArrayList<SignLocation> getSigns() {
        // A missing key yields a new empty list.
        return (ArrayList<SignLocation>) yaml.get("signs", new ArrayList<>());
    }


    /**
     * Saves signs to the data file
     *
     * @param signData List of SignLocation instances to be saved
     */
    public void setSigns(ArrayList<SignLocation> signData) {
        yaml.set("signs", signData);
        save();
    }


}
