package com.amlzq.android.util;

import java.io.File;

/**
 * Files on disk.
 */
public class FileUtil {

    /**
     * @return the file's size in bytes, 0 when it does not exist
     */
    public static long getSize(File file) {
        return file.length();
    }
}
