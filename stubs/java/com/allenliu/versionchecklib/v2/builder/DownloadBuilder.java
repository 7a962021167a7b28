// Stand-in for the version-check library's DownloadBuilder: one upgrade mission. executeMission
// shows the UIData's title and content in a dialog. On confirm the APK is downloaded from the
// UIData's URL to <download APK path>/<APK name>.apk on a worker thread (HttpURLConnection), with
// progress, the file or the failure reported to the APKDownloadListener on the main thread. If that
// file is already there and is the newest version code, it is reported without a download. With a
// ForceUpdateListener the dialog cannot be dismissed, and declining calls onShouldForceUpdate.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadBuilder {

    /** Missions whose dialog is showing or whose download is running. */
    private static final List<DownloadBuilder> sMissions = new ArrayList<>();

    private final UIData mUIData;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mDownloadAPKPath;
    private String mApkName;
    private Integer mNewestVersionCode;
    private ForceUpdateListener mForceUpdateListener;
    private APKDownloadListener mApkDownloadListener;
    private AlertDialog mDialog;
    private volatile boolean mCancelled;

    public DownloadBuilder(UIData uiData) {
        mUIData = uiData;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        mDownloadAPKPath = downloadAPKPath;
        return this;
    }

    /** The file name without ".apk". */
    public DownloadBuilder setApkName(String apkName) {
        mApkName = apkName;
        return this;
    }

    public DownloadBuilder setNewestVersionCode(Integer newestVersionCode) {
        mNewestVersionCode = newestVersionCode;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        mForceUpdateListener = forceUpdateListener;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        mApkDownloadListener = apkDownloadListener;
        return this;
    }

    /**
     * Unlike the library, which runs a mission through its own dialog screens and by default also
     * shows a download-progress dialog and a notification, this stub shows one AlertDialog and
     * reports progress only through the APKDownloadListener.
     */
    public void executeMission(final Context context) {
        sMissions.add(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(mUIData.getTitle())
                .setMessage(mUIData.getContent())
                .setCancelable(mForceUpdateListener == null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> download(context))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    sMissions.remove(this);
                    if (mForceUpdateListener != null) {
                        mForceUpdateListener.onShouldForceUpdate();
                    }
                })
                .setOnCancelListener(dialog -> sMissions.remove(this));
        mDialog = builder.show();
    }

    /** Stops every mission: dialogs close, downloads stop, and no listener is called any more. */
    public static void cancelAll() {
        for (DownloadBuilder mission : new ArrayList<>(sMissions)) {
            mission.mCancelled = true;
            if (mission.mDialog != null && mission.mDialog.isShowing()) {
                mission.mDialog.dismiss();
            }
        }
        sMissions.clear();
    }

    private void download(Context context) {
        String name = mApkName.endsWith(".apk") ? mApkName : mApkName + ".apk";
        final File file = new File(mDownloadAPKPath, name);
        if (mNewestVersionCode != null && file.exists()) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info != null && info.versionCode == mNewestVersionCode) {
                sMissions.remove(this);
                if (mApkDownloadListener != null) {
                    mApkDownloadListener.onDownloadSuccess(file);
                }
                return;
            }
        }
        final String downloadUrl = mUIData.getDownloadUrl();
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                long total = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastProgress = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (mCancelled) {
                            throw new IOException("cancelled");
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0 && (int) (done * 100 / total) != lastProgress) {
                            lastProgress = (int) (done * 100 / total);
                            final int progress = lastProgress;
                            report(() -> mApkDownloadListener.onDownloading(progress));
                        }
                    }
                }
                report(() -> mApkDownloadListener.onDownloadSuccess(file));
            } catch (IOException e) {
                file.delete();
                report(() -> mApkDownloadListener.onDownloadFail());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                mMainHandler.post(() -> sMissions.remove(this));
            }
        }).start();
    }

    private void report(Runnable call) {
        mMainHandler.post(() -> {
            if (!mCancelled && mApkDownloadListener != null) {
                call.run();
            }
        });
    }
}
