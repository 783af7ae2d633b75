/*
 * Access to the statistics data file, opened with the READ_WRITE file type.
 */
package com.fensaria.tnt.io;

import java.io.File;

@SuppressWarnings("unused")
public class StatData extends DataController {
    StatData(File f){
        super(f, FileType.READ_WRITE);
    }
}
