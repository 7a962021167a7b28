package com.amlzq.android.util;

import android.os.Environment;

import com.amlzq.android.content.ContextHolder;

import java.io.File;

/**
 * Where the application keeps its files.
 */
public class StorageUtil {

    /**
     * @return the application's download directory on external storage (created if missing);
     * it needs no storage permission, and the app's FileProvider (external-path) can share it
     */
    public static File getDownload() {
        return ContextHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
