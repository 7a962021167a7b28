/*
 * Tracks where each game stands between not downloaded, downloading, downloaded and installed, and
 * turns that state into button appearance and into the action a tap should trigger. A game's state
 * is first worked out from local facts (the installedPackages cache and whether its APK file
 * exists) and is then overridden by any matching record in DownloadManagerService's
 * downloadingInfoList, downloadedInfoList or updateList. Records are matched by a key made of the
 * download URL joined to the app name. Changes are announced by posting the DownloadInfo, a
 * BadgeInfo or an Integer on the default EventBus. initPackageNames must have delivered its result
 * before getAppState can ever report INSTALLED.
 */
package com.dalrezo.game.box.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.FileUtil;
import com.amlzq.android.util.NetworkUtil;
import com.amlzq.android.util.PackageUtil;
import com.amlzq.android.util.StorageUtil;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.SystemUtil;
import com.amlzq.android.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.bean.BadgeInfo;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.lib.filedownloader.DownloadQueueController;
import com.dalrezo.game.box.widget.DownloadProgressButton;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏管理器
 */

public class GameManager {
    /**
     * Shared, mutable cache of installed package names, written only by initPackageNames on the
     * main thread. Until that finishes the list is empty, so every game is judged by its APK file
     * alone.
     */
    public static List<String> installedPackages = new ArrayList<>();

    /** 未下载,可下载 */
    public static final int UN_DOWNLOAD = 0;
    /** 等待中 -》 下载中 */
    public static final int WAITING = 1;
    /** 下载中-》 完成*/
    public static final int DOWNLOADING = 2;
    /** 下载完成,可安装; 判断是否需要升级 */
    public static final int DOWNLOADED = 3;
    /** 暂停中 */
    public static final int PAUSE = 4;
    /** 出错,可下载 */
    public static final int ERROR = 5;
    /** 安装中*/
    public static final int INSTALLING = 6;
    /** 已安装，可启动 */
    public static final int INSTALLED = 7;

    /**
     * Button size types: SMALL picks the small download drawable, and only for the DOWNLOADING,
     * WAITING, PAUSE, ERROR and DOWNLOADED cases of the TextView setButtonState.
     */
    public static final int NORMAL = 0;
    public static final int SMALL = 1;

    /**
     * String.replace removes every ".apk" in the name, File.getName keeps only the last path
     * segment, and ".apk" is added back under the download directory; for example "games/Foo.apk"
     * and "Foo" both give "<download dir>/Foo.apk". A null appName throws NullPointerException.
     */
    public static String getAPKPath(String appName) {
        return StorageUtil.getDownload().getAbsolutePath()
                + File.separator
                + new File(appName.replace(".apk", "")).getName()
                + ".apk";
    }

    public static long getAPKSize(String appName) {
        return FileUtil.getSize(new File(getAPKPath(appName)));
    }

    /**
     * Entries with a non-empty itemTypeName are skipped and keep their current state; a null or
     * empty list does nothing.
     */
    public static void setGameState(Context context, List<GameInfo> gameInfos) {
        if (gameInfos != null
                && gameInfos.size() > 0) {
            for (GameInfo gameInfo : gameInfos) {
                if (StringUtil.notEmpty(gameInfo.getItemTypeName())) {
                    continue;
                }
                setGameState(context, gameInfo);
            }
        }
    }

    /**
     * 游戏状态判断:是指在原始列表中的状态
     */
    public static void setGameState(Context context, GameInfo g1) {
        // Starts from the disk/package-cache state; the list scans below may then replace it with
        // a tracked download's state.
        g1.state = getAppState(context, g1);

        // An APK found on disk is registered as a downloaded record, so later lookups in
        // downloadedInfoList can find it.
        if (g1.state == GameManager.DOWNLOADED) {
            DownloadManagerService.addDownloadedInfo(g1);
        }

        // The upgrade flag picks the lists that are searched: a normal game checks downloading,
        // then downloaded, records; an upgrade checks only updateList.
        boolean isUpgrade = g1.upgrade;
        if (!isUpgrade) {
            for (int i = 0; i < DownloadManagerService.downloadingInfoList.size(); i++) {
                DownloadInfo downloadInfo = DownloadManagerService.downloadingInfoList.get(i);
                // The first matching active download wins and returns at once, so an in-progress
                // state always beats what the disk says.
                if (isSameDownloadInfo(g1, downloadInfo)) {
                    g1.state = downloadInfo.state;
                    return;
                }
            }
            for (int i = 0; i < DownloadManagerService.downloadedInfoList.size(); i++) {
                DownloadInfo downloadInfo = DownloadManagerService.downloadedInfoList.get(i);
                if (isSameDownloadInfo(g1, downloadInfo)) {
                    // The state is copied from every match, but the scan returns only on an
                    // INSTALLED match, which also takes the package name from objId; otherwise the
                    // last match's state is what remains.
                    g1.state = downloadInfo.state;
                    if (downloadInfo.state == GameManager.INSTALLED) {
                        g1.packageName = downloadInfo.objId;
                        return;
                    }
                }
            }
        } else {
            for (int i = 0; i < DownloadManagerService.updateList.size(); i++) {
                DownloadInfo downloadInfo = DownloadManagerService.updateList.get(i);
                if (isSameDownloadInfo(g1, downloadInfo)) {
                    g1.state = downloadInfo.state;
                    if (downloadInfo.state == GameManager.INSTALLED) {
                        g1.packageName = downloadInfo.objId;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Empty packageName or appName gives UN_DOWNLOAD even if a file exists. The installed check
     * comes before the file check, so an installed game with a leftover APK reports INSTALLED.
     */
    static private int getAppState(Context context, GameInfo g1) {
        String packageName = g1.packageName;
        String appName = g1.appName;
        int App_version = g1.versionCode;

        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(appName)) {
            Log.w("packageName or appName is null");
            return UN_DOWNLOAD;
        }

        /** 判断应用是否安装 */
        boolean installed = installedPackages.contains(packageName);
        if (installed) {
            return INSTALLED;
        } else {
            File gameFile = new File(getAPKPath(appName));
            if (gameFile.exists()) {
                return DOWNLOADED;
            } else {
                return UN_DOWNLOAD;
            }
        }
    }

    /**
     * Makes the button clickable again and sets label, colour (resolved against the button's own
     * context) and background in one place for every state.
     */
    private static void setButtonState(TextView btn, @StringRes int text, @ColorRes int color, @DrawableRes int backgroundResId) {
        btn.setClickable(true);
        btn.setText(text);
        btn.setTextColor(ContextCompat.getColor(btn.getContext(), color));
        btn.setBackgroundResource(backgroundResId);
    }

    /**
     * A null button is ignored. INSTALLING has no case here and falls to the default "unknown"
     * look, unlike setButton2State.
     */
    public static void setButtonState(TextView btn, int state, String percent, boolean upgrade, int btnType) {
        if (btn == null) return;

        switch (state) {
            case UN_DOWNLOAD:
                setButtonState(btn, R.string.state_un_download, R.color.game_normal, R.drawable.shape_game_normal);
                break;
            case INSTALLED:
                // An installed game with upgrade set shows the upgrade label but keeps the
                // completed colour and background.
                if (upgrade) {
                    setButtonState(btn, R.string.state_need_upgrade, R.color.game_complete, R.drawable.shape_game_completed);
                } else {
                    setButtonState(btn, R.string.state_installed, R.color.game_complete, R.drawable.shape_game_completed);
                }
                break;
            case DOWNLOADING:
                setButtonState(btn, R.string.state_downloading, R.color.game_download,
                        btnType == SMALL ? R.drawable.shape_game_download_small : R.drawable.shape_game_download);
                // Must come after the helper call, which has just set the state label; the percent
                // string then replaces it.
                btn.setText(percent);
                break;
            case WAITING:
                setButtonState(btn, R.string.state_waiting, R.color.game_download,
                        btnType == SMALL ? R.drawable.shape_game_download_small : R.drawable.shape_game_download);
                break;
            case PAUSE:
                setButtonState(btn, R.string.state_pause, R.color.game_download,
                        btnType == SMALL ? R.drawable.shape_game_download_small : R.drawable.shape_game_download);
                break;
            case ERROR:
                setButtonState(btn, R.string.state_error, R.color.game_download,
                        btnType == SMALL ? R.drawable.shape_game_download_small : R.drawable.shape_game_download);
                break;
            case DOWNLOADED:
                setButtonState(btn, R.string.state_downloaded, R.color.game_download,
                        btnType == SMALL ? R.drawable.shape_game_download_small : R.drawable.shape_game_download);
                break;
            default:
                setButtonState(btn, R.string.state_unknown, R.color.game_complete, R.drawable.shape_game_completed);
        }
    }

    public static void setButtonState(TextView btn, GameInfo gameInfo) {
        setButtonState(btn, gameInfo.state, gameInfo.percent, gameInfo.upgrade, gameInfo.btnType);
    }
    /**
     * A DownloadInfo has no upgrade field here, so its again flag fills that role, and it always
     * uses the NORMAL size.
     */
    public static void setButtonState(TextView btn, DownloadInfo downloadInfo) {
        setButtonState(btn, downloadInfo.state, downloadInfo.getPercent(), downloadInfo.again, NORMAL);
    }

    /**
     * The numeric state is handed straight to DownloadProgressButton.setState; the label is
     * resolved from the button's context.
     */
    private static void setButtonState(DownloadProgressButton button, @StringRes int text, int state) {
        button.setClickable(true);
        button.setState(state);
        button.setCurrentText(button.getContext().getString(text));
    }

    /**
     * Same mapping as the TextView version but for the progress button; INSTALLING gets its own
     * case here, and only DOWNLOADING and PAUSE set progress.
     */
    public static void setButton2State(DownloadProgressButton button, int state, int progress, String progressString) {
        if (button == null) return;
        switch (state) {
            case UN_DOWNLOAD:
                setButtonState(button, R.string.state_un_download, 0);
                break;
            case INSTALLED:
                setButtonState(button, R.string.state_installed, 0);
                break;
            case INSTALLING:
                setButtonState(button, R.string.state_installing, 3);
                break;
            case WAITING:
                setButtonState(button, R.string.state_waiting, 0);
                break;
            case DOWNLOADING:
                setButtonState(button, R.string.state_downloading, 1);
                button.setProgress(progress);
                // Replaces the label just set by the helper with the downloading text followed by
                // progressString.
                button.setCurrentText(button.getContext().getString(R.string.downloading) + progressString);
                break;
            case PAUSE:
                setButtonState(button, R.string.state_pause, 2);
                button.setProgress(progress);
                // In PAUSE the bar keeps its progress and the text is built by setProgressText
                // from the downloading label and the progress value.
                button.setProgressText(button.getContext().getString(R.string.downloading), progress);
                break;
            case DOWNLOADED:
                setButtonState(button, R.string.state_downloaded, 0);
                break;
            case ERROR:
                setButtonState(button, R.string.state_error, 0);
                break;
            default:
                setButtonState(button, R.string.state_unknown, 0);
                break;
        }
    }

    public static void setButton2State(DownloadProgressButton button, DownloadInfo downloadInfo) {
        setButton2State(button, downloadInfo.state, downloadInfo.getProgress(), downloadInfo.getPercent());
    }

    public static void setButton2State(DownloadProgressButton button, GameInfo gameInfo) {
        setButton2State(button, gameInfo.state, gameInfo.getProgress(), gameInfo.getPercent());
    }


    /**
     * 根据状态设置动作事件
     */
    @SuppressLint("CheckResult")
    public static void actionByState(final Context context, final RxPermissions rxPermissions, final GameInfo info) {
        // Both storage permissions must be granted before dispatching; the dispatch gets a no-op
        // callback, denial shows a toast, and errors are only logged. The subscription is not
        // kept, hence the CheckResult suppression.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        GameManager.actionByState(context, info, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        ToastUtil.showShort(context, "请授予权限，否则无法下载");
                    }
                }, throwable -> Log.w(Log.TAG, throwable));
    }

    /**
     * 根据状态设置动作事件
     */
    public static void actionByState(Context context, GameInfo info, final Runnable runnable) {
        // Dispatch by state: UN_DOWNLOAD downloads, DOWNLOADED installs, INSTALLED launches or
        // upgrades, DOWNLOADING/WAITING pause and PAUSE/ERROR resume; INSTALLING and unknown
        // values do nothing. The runnable is run only in the pause and resume branches.
        int state = info.state;
        String appName = info.getAppName();
        boolean upgrade = info.getUpgrade();

        if (state == UN_DOWNLOAD) {
            Log.d("action:" + ContextHolder.getString(R.string.action_download) + appName);
            try {
                // For an upgrade the old record is deleted, or if there is none the stale APK file
                // is removed, so the old file is not later taken as the finished new download.
                // Exceptions in this branch are printed and swallowed.
                if (info.upgrade) {
                    DownloadInfo downloadInfo = getDownloadInfo(info);
                    if (downloadInfo != null) {
                        DownloadManagerService.deleteDownloadInfo(downloadInfo, true);
                    } else {
                        File apkFile = new File(getAPKPath(info.appName));
                        if (apkFile.exists())
                            apkFile.delete();
                    }
                }
                download(context, info, runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (state == DOWNLOADED) {
            Log.d("action:" + ContextHolder.getString(R.string.action_install) + appName);
            install(context, info, runnable);
        } else if (state == INSTALLED) {
            if (upgrade) {
                Log.d("action:" + ContextHolder.getString(R.string.action_upgrade) + appName);
                // Resetting to UN_DOWNLOAD before recursing makes the recursive call take the
                // download branch, so it recurses only once.
                info.state = UN_DOWNLOAD;
                actionByState(context, info, runnable);
            } else {
                Log.d("action:" + ContextHolder.getString(R.string.action_launcher) + appName);
                launcher(context, info, runnable);
            }
        } else if (state == DOWNLOADING || state == WAITING) {
            Log.d("action:" + ContextHolder.getString(R.string.action_pause) + appName);
            // With no tracked record nothing changes and the runnable is not run.
            DownloadInfo downloadInfo = getDownloadInfo(info);
            if (downloadInfo != null) {
                // The record is set to PAUSE before the service call, then mirrored into the game
                // and posted so listeners redraw.
                downloadInfo.state = PAUSE;
                DownloadManagerService.pauseDownload(downloadInfo);
                info.state = downloadInfo.state;
                EventBus.getDefault().post(downloadInfo);
                runnable.run();
            }

        } else if (state == PAUSE || state == ERROR) {
            Log.d("action:" + ContextHolder.getString(R.string.action_resume) + appName);
            DownloadInfo downloadInfo = getDownloadInfo(info);
            if (downloadInfo != null) {
                // A record without a task is queued with the service's shared listener and
                // started; one that has a task is restarted. Either way the state becomes
                // DOWNLOADING at once, without waiting for a callback.
                if (downloadInfo.downloadTask == null) {
                    DownloadQueueController.getSingleton().addDwnloadInfo(downloadInfo, DownloadManagerService.fileDownloadListener);
                    DownloadManagerService.startDownload(downloadInfo);
                } else {
                    DownloadManagerService.restartTask(downloadInfo);
                }
                downloadInfo.state = DOWNLOADING;
                info.state = downloadInfo.state;
                EventBus.getDefault().post(downloadInfo);
                runnable.run();
            }
        }
    }

    /**
     * Dispatch for a download-manager row. UN_DOWNLOAD, INSTALLING and unknown states do nothing,
     * and resume always calls restartTask without checking for a task.
     */
    public static void actionByState(Context context, DownloadInfo info, TextView textView) {
        int state = info.state;

        if (state == DOWNLOADED) {
            install(context, info, textView);
        } else if (state == INSTALLED) {
            open2(context, info, textView);
        } else if (state == PAUSE || state == ERROR) {
            DownloadManagerService.restartTask(info);
            info.state = DOWNLOADING;
            EventBus.getDefault().post(info);
        } else if (state == DOWNLOADING || state == WAITING) {
            // Here the pause call runs before the state is set, and the given TextView is updated
            // directly as well as through the EventBus post.
            DownloadManagerService.pauseDownload(info);
            info.state = PAUSE;
            setButtonState(textView, PAUSE, info.getPercent(), info.again, NORMAL);
            EventBus.getDefault().post(info);
        }
    }

    /**
     * The job runs only through checkNetworkType, possibly later from a dialog callback, so
     * synchronized covers scheduling only, not the job itself. The given runnable is never invoked
     * on this path.
     */
    synchronized public static void download(final Context context, final GameInfo gameInfo, final Runnable runnable) {
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                DownloadInfo downloadInfo = DownloadManagerService.newDwnloadInfo(gameInfo.downloadUrl, gameInfo.getAPKPath());

                // A null task or a task the service already tracks stops the job with a toast, so
                // the same download is not added twice.
                if (downloadInfo.downloadTask == null ||
                        DownloadManagerService.checkDownloadInfoExist(downloadInfo.downloadTask)) {
                    ToastUtil.showShort(context, "下载任务已存在");
                    return;
                }
                downloadInfo.url = gameInfo.downloadUrl;
                downloadInfo.objId = gameInfo.packageName;
                downloadInfo.name = gameInfo.appName;
                downloadInfo.totalBytes = gameInfo.totalBytes;
                // A fresh record starts at zero bytes in WAITING, shows the waiting label as its
                // speed text and carries the upgrade flag as again.
                downloadInfo.soFarBytes = 0;
                downloadInfo.icon = gameInfo.appIcon;
                downloadInfo.desc = gameInfo.desc;
                downloadInfo.speed = ContextHolder.getString(R.string.state_waiting);
                downloadInfo.again = gameInfo.upgrade;
                downloadInfo.state = WAITING;
                downloadInfo.objType = gameInfo.typeName;


                gameInfo.state = downloadInfo.state;
                DownloadManagerService.addDownloadInfo(downloadInfo);
                DownloadManagerService.startDownload(downloadInfo);

                // The badge gets 0 and the size of downloadingInfoList read after the record was
                // added and started; the record itself is posted afterwards.
                EventBus.getDefault().post(new BadgeInfo(0, DownloadManagerService.downloadingInfoList.size()));
                EventBus.getDefault().post(downloadInfo);
            }
        };
        checkNetworkType(context, run);
    }

    /**
     * The record is always handed to the queue controller first, even when the existing-task check
     * then returns early.
     */
    synchronized public static void downloadByDownloadInfo2(Context context, DownloadInfo downloadInfo, TextView textView) {
        DownloadQueueController.getSingleton().addDwnloadInfo(downloadInfo, DownloadManagerService.fileDownloadListener);
        if (DownloadManagerService.checkDownloadInfoExist(downloadInfo.downloadTask)) {
            return;
        }

        downloadInfo.state = GameManager.WAITING;
        downloadInfo.speed = "";
        downloadInfo.soFarBytes = 0;
        // Progress is reset to 0 of 1 bytes, and again is cleared in this variant.
        downloadInfo.totalBytes = 1;
        downloadInfo.again = false;
        // The caller's TextView shows WAITING right away rather than waiting for an EventBus round
        // trip.
        setButtonState(textView, GameManager.WAITING, downloadInfo.getPercent(), downloadInfo.again, NORMAL);


        DownloadManagerService.addDownloadInfo(downloadInfo);
        DownloadManagerService.startDownload(downloadInfo);

        EventBus.getDefault().post(new BadgeInfo(0, DownloadManagerService.downloadingInfoList.size()));
        EventBus.getDefault().post(downloadInfo);
    }

    synchronized public static void downloadByDownloadInfo2(Context context, DownloadInfo downloadInfo) {
        DownloadQueueController.getSingleton().addDwnloadInfo(downloadInfo, DownloadManagerService.fileDownloadListener);
        if (DownloadManagerService.checkDownloadInfoExist(downloadInfo.downloadTask)) {
            return;
        }

        downloadInfo.state = GameManager.WAITING;
        downloadInfo.speed = "";
        downloadInfo.soFarBytes = 0;
        downloadInfo.totalBytes = 1;
        // In this variant again keeps its current value.
        if (!downloadInfo.again)
            downloadInfo.again = false;

        DownloadManagerService.addDownloadInfo(downloadInfo);
        DownloadManagerService.startDownload(downloadInfo);

        EventBus.getDefault().post(new BadgeInfo(0, DownloadManagerService.downloadingInfoList.size()));
        EventBus.getDefault().post(downloadInfo);
    }

    /**
     * Network-gated wrapper; the real work may run later from the mobile-data dialog.
     */
    synchronized public static void downloadByDownloadInfo(final Context context, final DownloadInfo downloadInfo) {
        checkNetworkType(context, new Runnable() {
            @Override
            public void run() {
                downloadByDownloadInfo2(context, downloadInfo);
            }
        });
    }

    synchronized public static void downloadByDownloadInfo(final Context context, final DownloadInfo downloadInfo, final TextView textView) {
        checkNetworkType(context, new Runnable() {
            @Override
            public void run() {
                downloadByDownloadInfo2(context, downloadInfo, textView);
            }
        });
    }

    /**
     * Builds a bare record from the given fields, storing isPlugin in the installed field, and
     * sends it through the network-gated download.
     */
    public static void deadDownloadInfo(Context context, String icon, String name, String url, boolean again, boolean isPlugin) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.icon = icon;
        downloadInfo.name = name;
        downloadInfo.url = url;
        downloadInfo.again = again;
        downloadInfo.installed = isPlugin;
        downloadByDownloadInfo(context,downloadInfo);
    }

    /**
     * The silent-install preference (default false) chooses between the path-only installApp and
     * the one given a context, the File and the authority string. Preferences are read through
     * ContextHolder's context here.
     */
    public static void install(Context context, GameInfo info) {
        String apkPath = getAPKPath(info.appName);
        Log.d(apkPath);
        boolean isSilentInstall = PrefsUtil.get(ContextHolder.getContext(), MyConstant.SPKEY_SILENT_INSTALLATION, false);
        if (isSilentInstall) {
            SystemUtil.installApp(apkPath);
        } else {
            SystemUtil.installApp(context, new File(apkPath), "com.dalrezo.game.box.files");
        }
    }

    /**
     * Same as the GameInfo install, except the path comes from the record's name and preferences
     * are read with the caller's context.
     */
    public static void install(Context context, DownloadInfo downloadInfo) {
        String apkPath = getAPKPath(downloadInfo.name);
        boolean isSilentInstall = PrefsUtil.get(context, MyConstant.SPKEY_SILENT_INSTALLATION, false);
        if (isSilentInstall) {
            SystemUtil.installApp(apkPath);
        } else {
            SystemUtil.installApp(context, new File(apkPath), "com.dalrezo.game.box.files");
        }
    }

    public static void openApk(Context context, String apkPath, String iconPath, String appName) {
    }

    /**
     * If the APK exists, a missing packageName is read from the file before installing. Otherwise
     * the stale record is deleted and marked UN_DOWNLOAD, and a new download starts through the
     * network check.
     */
    public static void install(Context context, GameInfo info, Runnable runnable) {
        File apkFile = new File(getAPKPath(info.appName));
        if (apkFile.exists()) {
            if (info.packageName == null || info.packageName.isEmpty()) {
                info.packageName = PackageUtil.getPackageName(apkFile);
            }
            install(context, info);
        } else {
            ToastUtil.showShort(context, "文件已被删除，已经开始重新下载");
            DownloadInfo downloadInfo = getDownloadInfo(info);
            if (downloadInfo != null) {
                DownloadManagerService.deleteDownloadInfo(downloadInfo, false);
                downloadInfo.state = UN_DOWNLOAD;
            }
            download(context, info, runnable);
        }

    }

    public static void install(Context context, DownloadInfo downloadInfo, TextView textView) {
        File apkFile = new File(getAPKPath(downloadInfo.name));
        if (apkFile.exists()) {
            install(context, downloadInfo);
        } else {
            ToastUtil.showShort(context, "文件已被删除，已经开始重新下载");
            DownloadManagerService.deleteDownloadInfo(downloadInfo, false);
            downloadInfo.state = UN_DOWNLOAD;
            downloadByDownloadInfo(context, downloadInfo, textView);
            // Posts the boxed Integer DOWNLOADED, not a record, so subscribers must listen for
            // Integer to see it.
            EventBus.getDefault().post(DOWNLOADED);
        }

    }

    /**
     * Launch fallbacks: first the stored package name; then the name read from the APK; if that
     * launch also fails the record is marked DOWNLOADED and the path-only installApp is called. An
     * empty name from the APK stops the chain silently. With no APK the record is deleted and the
     * game downloaded again.
     */
    public static void launcher(Context context, GameInfo info, Runnable runnable) {
        try {
            SystemUtil.launcherApp(info.packageName);
        } catch (Exception e) {
            File apkFile = new File(getAPKPath(info.appName));
            if (apkFile.exists()) {
                String packageName = PackageUtil.getPackageName(apkFile);
                if (!packageName.isEmpty()) {
                    try {
                        SystemUtil.launcherApp(packageName);
                    } catch (Exception e1) {
                        ToastUtil.showShort(context, "文件已被卸载，已经开始重新安装");
                        DownloadInfo downloadInfo = getDownloadInfo(info);
                        if (downloadInfo != null) {
                            downloadInfo.state = DOWNLOADED;
                        }
                        SystemUtil.installApp(getAPKPath(info.appName));
                    }
                }
            } else {
                ToastUtil.showShort(context, "文件已被删除，已经开始重新下载");
                DownloadInfo downloadInfo = getDownloadInfo(info);
                if (downloadInfo != null) {
                    downloadInfo.state = UN_DOWNLOAD;
                    DownloadManagerService.deleteDownloadInfo(downloadInfo, false);
                }
                download(context, info, runnable);
            }
        }
    }

    /**
     * Same fallback chain as launcher but keyed by the record's objId; it posts the record after
     * marking it DOWNLOADED and posts the Integer DOWNLOADED after starting a re-download.
     */
    public static void open2(Context context, DownloadInfo downloadInfo, TextView textView) {
        try {
            SystemUtil.launcherApp(downloadInfo.objId);
        } catch (Exception e) {
            File apkFile = new File(getAPKPath(downloadInfo.name));
            if (apkFile.exists()) {
                String packageName = PackageUtil.getPackageName(apkFile);
                if (!packageName.isEmpty()) {
                    try {
                        SystemUtil.launcherApp(packageName);
                    } catch (Exception e1) {
                        ToastUtil.showShort(context, "文件已被卸载，已经开始重新安装");
                        downloadInfo.state = DOWNLOADED;
                        EventBus.getDefault().post(downloadInfo);
                        SystemUtil.installApp(getAPKPath(downloadInfo.name));
                    }
                }
            } else {
                ToastUtil.showShort(context, "文件已被删除，已经开始重新下载");
                DownloadManagerService.deleteDownloadInfo(downloadInfo, false);
                downloadInfo.state = UN_DOWNLOAD;
                downloadByDownloadInfo(context, downloadInfo, textView);
                EventBus.getDefault().post(DOWNLOADED);
            }
        }
    }

    /**
     * 是否来源于远程
     */
    public static boolean isFromRemote(GameInfo g1) {
        // True when either id or appId is non-empty.
        return (StringUtil.notEmpty(g1.id) || StringUtil.notEmpty(g1.appId));
    }

    /**
     * Runs the job at once unless NetworkUtil reports type 2 and cellularNetworkConnection() is
     * false; then it waits for the dialog.
     */
    public static void checkNetworkType(final Context context, final Runnable runnable) {
        int networkType = NetworkUtil.getNetworkType(context);
        if (networkType == 2) {
            if (!NetworkUtil.cellularNetworkConnection()) {
                new MaterialDialog.Builder(context)
                        .title(R.string.prompt)
                        .content("当前为非Wi-Fi环境,继续下载会消耗流量，是否继续下载？")
                        .positiveColorRes(R.color.black)
                        .negativeColorRes(R.color.gray)
                        .positiveText(R.string.continue_)
                        .negativeText(R.string.abandon)
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only the positive button records consent with
                                // updateCellularNetworkConfig(true) and runs the job; any other
                                // button drops it.
                                if (which == DialogAction.POSITIVE) {
                                    NetworkUtil.updateCellularNetworkConfig(true);
                                    runnable.run();
                                }
                            }
                        })
                        .show();
                // Returning here keeps the job from also running right away; the dialog callback
                // is now its only path.
                return;
            }
        }
        Log.d("非移动网络环境允许下载");
        runnable.run();
    }

    /**
     * Null input gives null. Upgrades search only updateList and return before the warning is
     * logged; other games search downloadingInfoList and then downloadedInfoList. The first match
     * by key wins.
     */
    public static DownloadInfo getDownloadInfo(GameInfo gameInfo) {
        if (gameInfo == null) return null;

        DownloadInfo infoReturn = null;
        boolean isUpgrade = gameInfo.upgrade;
        boolean isGet = false;
        if (isUpgrade) {
            for (int i = 0; i < DownloadManagerService.updateList.size(); i++) {
                DownloadInfo downloadInfo = DownloadManagerService.updateList.get(i);
                if (isSameDownloadInfo(gameInfo, downloadInfo)) {
                    infoReturn = downloadInfo;
                    break;
                }
            }
            return infoReturn;
        } else {
            for (int i = 0; i < DownloadManagerService.downloadingInfoList.size(); i++) {
                DownloadInfo downloadInfo = DownloadManagerService.downloadingInfoList.get(i);
                if (isSameDownloadInfo(gameInfo, downloadInfo)) {
                    infoReturn = downloadInfo;
                    isGet = true;
                    break;
                }
            }
            if (!isGet) {
                for (int i = 0; i < DownloadManagerService.downloadedInfoList.size(); i++) {
                    DownloadInfo downloadInfo = DownloadManagerService.downloadedInfoList.get(i);
                    if (isSameDownloadInfo(gameInfo, downloadInfo)) {
                        infoReturn = downloadInfo;
                        break;
                    }
                }
            }
        }
        if (infoReturn == null) {
            Log.w("获取下载信息失败");
        }
        return infoReturn;
    }

    /**
     * Downloading records come first and downloaded ones after, each turned into a new GameInfo.
     */
    public static List<GameInfo> getGameManagerList() {
        List<GameInfo> gameInfoList = new ArrayList<>();
        gameInfoList.clear();
        Log.d("下载中游戏列表大小:" + DownloadManagerService.downloadingInfoList.size());
        Log.d("已下载游戏列表大小:" + DownloadManagerService.downloadedInfoList.size());
        for (DownloadInfo downloadInfo : DownloadManagerService.downloadingInfoList) {
            gameInfoList.add(download2Game(downloadInfo));
        }
        for (DownloadInfo downloadInfo : DownloadManagerService.downloadedInfoList) {
            gameInfoList.add(download2Game(downloadInfo));
        }
        Log.d("游戏管理列表大小:" + gameInfoList.size());
        return gameInfoList;
    }

    /**
     * Copies only display fields; packageName, percent and progress are not set, and edit starts
     * false.
     */
    public static GameInfo download2Game(DownloadInfo downloadInfo) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.downloadUrl = downloadInfo.url;
        gameInfo.appIcon = downloadInfo.icon;
        gameInfo.appName = downloadInfo.name;
        gameInfo.typeName = downloadInfo.objType;
        gameInfo.progressString = downloadInfo.getProgressString();
        gameInfo.speed = downloadInfo.speed;
        gameInfo.state = downloadInfo.state;
        gameInfo.edit = false;
        return gameInfo;
    }

    /**
     * Removes in place any game whose downloadUrl equals a managed record's URL. This matches by
     * URL alone, not by the URL+name key; Iterator.remove avoids a
     * ConcurrentModificationException.
     */
    public static void gameFilter(List<GameInfo> originalList) {
        List<String> downloadingList = new ArrayList<>();
        List<GameInfo> gameInfoList = getGameManagerList();
        for (GameInfo gi : gameInfoList) {
            downloadingList.add(gi.downloadUrl);
        }
        Iterator<GameInfo> iterator = originalList.iterator();
        while (iterator.hasNext()) {
            GameInfo gi = iterator.next();
            if (downloadingList.contains(gi.downloadUrl))
                iterator.remove();
        }
    }

    /**
     * Besides finding the first game matching the record by key, it copies state, progress,
     * progress string, percent and speed into that game. It returns -1 if none matches.
     */
    synchronized public static int getPosition(List<GameInfo> fullGameList, DownloadInfo downloadInfo) {
        for (int i = 0; i < fullGameList.size(); i++) {
            GameInfo gameInfo = fullGameList.get(i);
            if (isSameDownloadInfo(gameInfo, downloadInfo)) {
                gameInfo.state = downloadInfo.getState();
                gameInfo.progress = downloadInfo.getProgress();
                gameInfo.progressString = downloadInfo.getProgressString();
                gameInfo.percent = downloadInfo.getPercent();
                gameInfo.speed = downloadInfo.getSpeed();

                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by package name and copies the target's state into the match; returns -1 if none
     * matches.
     */
    public static int getPosition(List<GameInfo> sourceList, GameInfo targetGameInfo) {
        for (int i = 0; i < sourceList.size(); i++) {
            GameInfo gameInfo = sourceList.get(i);
            if (isSameGameInfo(gameInfo, targetGameInfo)) {
                gameInfo.state = targetGameInfo.getState();
                return i;
            }
        }
        return -1;
    }

    public static boolean isSameGameInfo(GameInfo gameInfo1, GameInfo gameInfo2) {
        String key1 = gameInfo1.packageName;
        String key2 = gameInfo2.packageName;
        // Throws NullPointerException when the first package name is null; a null second one just
        // gives false.
        return key1.equals(key2);
    }

    /**
     * Both keys are logged on every comparison. String concatenation turns null into "null", so
     * two entries with null URL and name still match.
     */
    public static boolean isSameDownloadInfo(GameInfo gameInfo, DownloadInfo downloadInfo) {
        String key1 = getKey(downloadInfo);
        String key2 = getKey(gameInfo);
        Log.d(key1);
        Log.d(key2);
        return key1.equals(key2);
    }

    public static boolean isSameDownloadInfo(DownloadInfo downloadInfo1, DownloadInfo downloadInfo2) {
        String url1 = getKey(downloadInfo1);
        String url2 = getKey(downloadInfo2);
        return url1.equals(url2);
    }

    /**
     * Key is URL followed directly by the name, with no separator: URL "u1" and name "Game" give
     * "u1Game".
     */
    public static String getKey(GameInfo gameInfo) {
        return gameInfo.downloadUrl + gameInfo.appName;
    }

    public static String getKey(DownloadInfo downloadInfo) {
        return downloadInfo.url + downloadInfo.name;
    }

    /**
     * Collects distinct non-empty typeName values in first-seen order as a JSON array string:
     * types RPG, empty, RPG, Card give ["RPG","Card"]. Returns "" for an empty list or when no
     * type is set; a null list throws.
     */
    public static String getGameTypes(List<GameInfo> gameInfos) {
        int size = gameInfos.size();
        if (size == 0) {
            return "";
        }

        JSONArray ja = new JSONArray();
        List<String> addedTypes = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            GameInfo gameInfo = gameInfos.get(i);
            String typeName = gameInfo.typeName;
            if (!TextUtils.isEmpty(typeName) && !addedTypes.contains(typeName)) {
                addedTypes.add(typeName);
                ja.put(typeName);
            }
        }
        if (ja.length() == 0) {
            return "";
        }
        return ja.toString();
    }

    /**
     * Reads installed packages on the io scheduler and swaps the cache contents on the main thread
     * with clear and addAll, so the same list object stays in use. On error the cache is left
     * unchanged.
     */
    @SuppressLint("CheckResult")
    public static void initPackageNames() {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<String>> e) throws Exception {
                Log.d(this);
                List<PackageInfo> apps = SystemUtil.getInstalledPackages2();
                List<String> packageNames = new ArrayList<>();
                for (PackageInfo info : apps) {
                    packageNames.add(info.packageName);
                }
                e.onNext(packageNames);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> data) throws Exception {
                        installedPackages.clear();
                        installedPackages.addAll(data);
                        Log.d("apps count" + installedPackages.size());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(Log.TAG, throwable);
                    }
                });
    }

    /**
     * Builds a JSON array of package_name/version_code objects for cached packages whose name
     * contains ".wz", ".wanzhuan" or ".baidu". An empty cache gives "[]", and "" is returned only
     * on JSONException.
     */
    public static String getWanZhuanGames() {
        JSONArray ja = new JSONArray();
        try {
            int size = installedPackages.size();
            for (int i = 0; i < size; i++) {
                String packageName = installedPackages.get(i);
                if (packageName.contains(".wz") || packageName.contains(".wanzhuan") || packageName.contains(".baidu")) {
                    JSONObject jo = new JSONObject();
                    jo.put("package_name", packageName);
                    jo.put("version_code", PackageUtil.getVersionCode(packageName));
                    ja.put(jo);
                }
            }
            return ja.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }
}
