/*
 * Access to the preference data file, opened with the READ_WRITE file type.
 */
package com.fensaria.tnt.io;

import java.io.File;

@SuppressWarnings("unused")
public class PrefData extends DataController {
    PrefData(File f){
        super(f, FileType.READ_WRITE);
    }
}
