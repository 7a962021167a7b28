package com.dalrezo.game.box.lib.amlzq;

import android.content.Context;

import com.amlzq.android.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtil_ {

    private static final String TAG = "AssetsUtil_";

    /**
     * Copies the asset file assetName to destPath, making its folders and replacing a file there.
     * A failed copy is logged, and the partly written file is deleted.
     */
    public static void copyFromAssets(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.w(TAG, e);
            dest.delete();
        }
    }
}
