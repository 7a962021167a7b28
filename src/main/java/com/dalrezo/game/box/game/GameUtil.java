/*
 * Copies an APK from the app's assets to the given path when no file exists there, then on the UI
 * thread asks the system to install it unless its package is already installed.
 */
package com.dalrezo.game.box.game;

import android.app.Activity;

import com.amlzq.android.util.PackageUtil;
import com.amlzq.android.util.SystemUtil;
import com.dalrezo.game.box.lib.amlzq.AssetsUtil_;

import java.io.File;

public class GameUtil {

  public static void freeOpenApkFromAssets(Activity context, String apkName) {

  }

  public static void installApkFromAssets(Activity context, String apkName, String apkPath) {
    final File file = new File(apkPath);
    if (!file.exists()) {
      // A file already at apkPath is reused as is and never overwritten, even if it differs from
      // the asset.
      AssetsUtil_.copyFromAssets(context, apkName, file.getAbsolutePath());
    }
    // The package name is read from the APK file itself, so the copy must finish before this line.
    final String packageName = PackageUtil.getPackageName(file);
    context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!SystemUtil.isInstalled(packageName)) {
          SystemUtil.installApp(apkPath);
        }
      }
    });
  }
}
