package com.dalrezo.game.box.lib.amlzq;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * True when the file opens as a zip archive (an APK is one). A missing, truncated or
     * non-zip file gives false.
     */
    public static boolean isArchiveFile(File file) {
        try (ZipFile zipFile = new ZipFile(file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
