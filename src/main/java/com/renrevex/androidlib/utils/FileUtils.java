package com.renrevex.androidlib.utils;

import java.io.File;

public class FileUtils {

    /**
     * True when path names an existing file (not a folder). Null or empty paths give false.
     */
    public static boolean exists2(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile();
    }
}
