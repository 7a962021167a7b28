/*
 * Reacts to package added, replaced and removed broadcasts by keeping the download records in
 * DownloadManagerService.downloadedInfoList and the cached installed-package lists in GameManager
 * and SystemUtil in step with the device. Installs are also reported to the server through
 * postInstalled. Every handled broadcast ends with a GameInfo carrying the package name and its
 * new state being posted on the EventBus for subscribers to refresh their views. Nothing happens,
 * and no event is sent, if the intent is null or any of the three shared lists has not been loaded
 * yet.
 */
package com.dalrezo.game.box.game;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.PackageUtil;
import com.amlzq.android.util.SystemUtil;
import com.amlzq.android.util.ToastUtil;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.io.File;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * 本类接收包安装、卸载事件<br>
 * 1。接收包安装事件，更新downloadedInfoList状态为7(已安装)<br>
 * 2。接收包卸载事件，更新downloadedInfoList
 */
public class PackageReceiver extends BroadcastReceiver {

  /**
   * Set at the start of each onReceive so postInstalled can build the repository with it.
   */
  private Context mContext;

  private final String[] INSTALLED_LAUNCHER_LIST = { "com.dalrezo.petclub" };

  @Override
  public void onReceive(Context context, Intent intent) {
    mContext = context;
    if (intent == null) {
      return;
    }
    String packageName = intent.getDataString();
    Log.d(packageName);
    // The data string has the form "package:com.example.game", and the 8-character "package:"
    // prefix is cut off to leave "com.example.game". Strings of 8 characters or fewer are used
    // unchanged.
    if (packageName.length() > 8) {
      packageName = packageName.substring(8);
    }
    if (GameManager.installedPackages == null
        || DownloadManagerService.downloadingInfoList == null
        || DownloadManagerService.downloadedInfoList == null) {
      return;
    }
    // Subscribers receive only the package name and state, not the full game record.
    GameInfo gameInfo = new GameInfo();
    gameInfo.packageName = packageName;

    boolean isPostInstalled = false;
    // ADDED and REPLACED both mark the package INSTALLED. Only the first matching
    // download record is updated, and postInstalled is sent once, with or without a match.
    switch (intent.getAction()) {
      case Intent.ACTION_PACKAGE_ADDED:
      case Intent.ACTION_PACKAGE_REPLACED:
        gameInfo.state = GameManager.INSTALLED;
        for (int i = 0; i < DownloadManagerService.downloadedInfoList.size(); i++) {
          DownloadInfo downloadInfo = DownloadManagerService.downloadedInfoList.get(i);

          // Download records are matched by objId, which holds the package name.
          if (!packageName.equals(downloadInfo.objId)) {
            continue;
          } else {
            ToastUtil.showShort(context, downloadInfo.name + "安装成功");
            downloadInfo.state = GameManager.INSTALLED;
            DownloadManagerService.updateDownloadInfo(downloadInfo);

            // post接口
            postInstalled(packageName);

            isPostInstalled = true;
            break;
          }
        }

        // Only ADDED puts the package at the front of both cached lists. A REPLACED broadcast
        // leaves them unchanged.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
          GameManager.installedPackages.add(0, packageName);

          PackageInfo packageInfo = new PackageInfo();
          packageInfo.packageName = packageName;
          packageInfo.versionCode = PackageUtil.getVersionCode(packageName);
          packageInfo.versionName = PackageUtil.getVersionName(packageName);
          SystemUtil.installedPackages.add(0, packageInfo);
        }

        if (!isPostInstalled) {
          // post接口
          postInstalled(packageName);
        }
        break;
      case Intent.ACTION_PACKAGE_REMOVED:
        // On removal that is not part of a replacement, the matching record goes back to DOWNLOADED
        // if its APK is still on disk, and the posted game with it. Otherwise the record is deleted.
        gameInfo.state = GameManager.UN_DOWNLOAD;
        // During an update the system first sends REMOVED with EXTRA_REPLACING set, which skips
        // the record loop. The cached lists below are still pruned, and the ADDED broadcast that
        // follows puts the package back.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        for (int i = 0; !replacing && i < DownloadManagerService.downloadedInfoList.size(); i++) {
          DownloadInfo downloadInfo = DownloadManagerService.downloadedInfoList.get(i);

          if (!packageName.equals(downloadInfo.objId)) {
            continue;
          } else {
            ToastUtil.showShort(context, downloadInfo.name + "卸载成功");
            downloadInfo.state = GameManager.DOWNLOADED;
            File file = new File(GameManager.getAPKPath(downloadInfo.name));
            if (file.exists()) {
              DownloadManagerService.updateDownloadInfo(downloadInfo);
              // Only when the APK is kept does the posted state become DOWNLOADED. Otherwise the
              // event reports UN_DOWNLOAD.
              gameInfo.state = downloadInfo.state;
            } else {
              DownloadManagerService.deleteDownloadInfo(downloadInfo, false);
            }
            break;
          }
        }

        GameManager.installedPackages.remove(packageName);
        // Removing through the iterator drops every entry with this package name without breaking
        // the loop.
        Iterator<PackageInfo> iterator = SystemUtil.installedPackages.iterator();
        while (iterator.hasNext()) {
          PackageInfo packageInfo = iterator.next();
          if (packageInfo.packageName.equals(packageName)) {
            iterator.remove();
          }
        }
        break;
      // Other actions still reach the event post, with only the package name set.
      default:
        break;
    }
    // 发出一个事件
    EventBus.getDefault().post(gameInfo);
  }

  /**
   * Sends the report and does not wait for it. The request runs on the IO scheduler and its result
   * is handled on the UI scheduler. Code 0 is logged as info, any other code as a warning, and
   * errors are logged. The subscription is not kept, so it cannot be cancelled.
   */
  @SuppressLint("CheckResult")
  private void postInstalled(final String packageName) {
    Injection.provideSimpleRepository(mContext)
        .postInstalled(packageName)
        .subscribeOn(Injection.provideSchedulerProvider().io())
        .observeOn(Injection.provideSchedulerProvider().ui())
        .subscribe(response -> {
          if (response.code == 0) {
            Log.i(response.message);
          } else {
            Log.w(response.message);
          }
        }, throwable -> Log.e(Log.TAG, throwable));
  }
}
