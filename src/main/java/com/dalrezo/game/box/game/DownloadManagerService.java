/*
 * Runs a started service that keeps download records in three static lists and a database table,
 * and reacts to FileDownloader callbacks. On each start command it rebuilds those lists, loads
 * every stored record, checks each one against files on disk and installed packages, sorts it into
 * a list, queues the unfinished ones and starts any that are not paused. A single shared listener
 * routes every task callback to a setDownload* method, which finds the record whose URL matches
 * the task, updates its fields, saves it and posts it on EventBus so screens refresh. Dialogs,
 * toasts and install prompts are posted to a main-looper handler so they run on the UI thread
 * whatever thread calls in. The static helpers rely on run() having set the lists, the listener
 * and the DAO first.
 */
package com.dalrezo.game.box.game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.AppUtil;
import com.amlzq.android.util.FormatUtil;
import com.amlzq.android.util.NetworkUtil;
import com.amlzq.android.util.PackageUtil;
import com.amlzq.android.util.SystemUtil;
import com.amlzq.android.util.ToastUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.bean.BadgeInfo;
import com.dalrezo.game.box.data.database.DownloadInfoDao;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.lib.amlzq.DialogUtil_;
import com.dalrezo.game.box.lib.amlzq.TaskUtil;
import com.dalrezo.game.box.lib.amlzq.ZipUtil;
import com.dalrezo.game.box.lib.filedownloader.DownloadQueueController;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class DownloadManagerService extends Service {

    /**
     * Set from getBaseContext() in run(); the static methods use it to build dialogs and toasts
     * and to check state, so it is null until the service has started once.
     */
    public static Context context;

    /**
     * Holds records in DOWNLOADED or INSTALLED state that are not 'again' entries; it is filled at
     * load, by setDownloadComplete and by addDownloadedInfo.
     */
    public static List<DownloadInfo> downloadedInfoList;//已下载的

    /**
     * Holds unfinished, non-'again' records: waiting, running, paused or in error; its size is the
     * badge count posted on EventBus.
     */
    public static List<DownloadInfo> downloadingInfoList;//正在下载的

    public static List<DownloadInfo> updateList;//自动更新的应用(下载完成后不加入下载完成列表)

    /**
     * Given to every task queued at load or made by newDwnloadInfo; run() replaces it with a new
     * instance each time.
     */
    public static FileDownloadListener fileDownloadListener;

    /**
     * Set in initVars; every save, update and delete in this class goes through it.
     */
    private static DownloadInfoDao mDownloadInfoDao;
    /**
     * Bound to the main looper so that dialogs, toasts and install prompts posted from callbacks
     * run on the UI thread.
     */
    private static final Handler handle = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Every tracked task is paused and saved as PAUSE before the downloader is released, so
        // the next start loads them as paused and does not auto-start them.
        pauseAllDownload();
        FileDownloader.getImpl().unBindServiceIfIdle();
        FileDownloadMonitor.releaseGlobalMonitor();
        // Undoes the foreground start made in createNotificationChannel, which also only happens
        // on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only used as a started service.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command reruns the whole setup, so the lists, listener and DAO are rebuilt
        // and the records reloaded from the database each time.
        run();
        return super.onStartCommand(intent, flags, startId);
    }

    public void run() {
        context = this.getBaseContext();
        initDonwloadManager();

        // NotificationChannel exists only from API 26, so the channel and the foreground
        // notification are created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Registers a high-importance channel and then enters the foreground with notification id
        // 1 posted on that same channel.
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
         // The id of the channel.
        String id = "my_channel_01";
        // The user-visible name of the channel.
        CharSequence name = getString(R.string.app_name);
        // The user-visible description of the channel.
        String description = getString(R.string.channel_description);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        // Configure the notification channel.
        mChannel.setDescription(description);
        mNotificationManager.createNotificationChannel(mChannel);

        int notifyID = 1;
        // Must stay equal to the id used to create the channel above, or the notification targets
        // a channel that was never registered.
        String CHANNEL_ID = "my_channel_01"; // The id of the channel.
        Notification notification = new Notification.Builder(this)
                .setContentTitle("\"玩转游戏\"正在运行")
                .setContentText("点击了解详情或者停止应用。")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId(CHANNEL_ID)
                .build();
        startForeground(notifyID, notification);
    }

    /**
     * Replaces any existing lists, dropping their contents, and fetches the DAO; it must run
     * before any other static method here touches the lists or the DAO.
     */
    public static void initVars(){
        // The download threads change these lists while other threads go through them.
        downloadingInfoList = new CopyOnWriteArrayList<>();
        downloadedInfoList = new CopyOnWriteArrayList<>();
        updateList = new CopyOnWriteArrayList<>();
        mDownloadInfoDao = Injection.provideDatabase().getDownloadInfoDao();
    }

    public void initDonwloadManager() {

        initVars();

        // Each callback logs its event and hands off to the matching setDownload* method, which
        // finds the record by the task URL.
        fileDownloadListener = new FileDownloadListener() {

            // Holds only the name of the last callback for logging, and is shared by all tasks
            // because one listener serves them all.
            private String status = "";

            @Override
            protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                status = "pending";
                Log.d("id:" + task.getId() + ",fileName:" + task.getFilename() + ",status:" + status);
                setDownloadPending(task, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                status = "progress";
                // Progress is logged as a fraction; with totalBytes 0 the float division gives NaN
                // or Infinity, and this value is only logged.
                Log.d("id:" + task.getId() + ",fileName:" + task.getFilename() + ",status:" + ((float) soFarBytes / (float) totalBytes));
                setDownloadProgress(task, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                status = "completed";
                Log.d("id:" + task.getId() + ",fileName:" + task.getFilename() + ",status:" + status);
                setDownloadComplete(task);
            }

            @Override
            protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                status = "paused";
                Log.d("id:" + task.getId() + ",fileName:" + task.getFilename() + ",status:" + status);
                setDownloadPause(task, soFarBytes, totalBytes);
            }

            @Override
            protected void error(final BaseDownloadTask task, final Throwable e) {
                status = "error";
                Log.e("id:" + task.getId() + ",fileName:" + task.getFilename() + ",status:" + status + ",message:" + e.getMessage(), e);
                setDownloadError(task, e);
            }

            @Override
            protected void warn(final BaseDownloadTask task) {
                status = "warn";
                Log.w("id:" + task.getId() + ",fileName:" + task.getFilename() + ",status:", status);
                // A warn callback carries no exception, so setDownloadError gets null and shows
                // the generic error label.
                setDownloadError(task, null);
            }
        };

        // Each stored record first has its state rechecked against disk and installed packages,
        // which may also set its delete flag.
        List<DownloadInfo> downloadInfos = mDownloadInfoDao.loadAll();
        setDownloadState(context, downloadInfos);
        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfo downloadInfo = downloadInfos.get(i);
            // Records with again set go to updateList and are queued whatever their state, and are
            // started unless their state is PAUSE.
            if (downloadInfo.again) {
                updateList.add(downloadInfo);
                DownloadQueueController.getSingleton().addDwnloadInfo(downloadInfo, fileDownloadListener);
                if (downloadInfo.state != GameManager.PAUSE){
                    startDownload(downloadInfo);
                }
            } else {
                // A finished record stays listed when its file was found; one flagged delete by
                // getDownloadState is removed from the database, and deleting its file is also
                // tried.
                if (downloadInfo.state == GameManager.DOWNLOADED || downloadInfo.state == GameManager.INSTALLED) {
                    if (!downloadInfo.delete) {
                        downloadedInfoList.add(downloadInfo);
                    } else {
                        deleteDownloadInfo(downloadInfo, true);
                    }
                } else {
                    // Every other state, including WAITING and ERROR, is queued with the shared
                    // listener and started unless it is PAUSE.
                    downloadingInfoList.add(downloadInfo);
                    DownloadQueueController.getSingleton().addDwnloadInfo(downloadInfo, fileDownloadListener);
                    if (downloadInfo.state != GameManager.PAUSE){
                        startDownload(downloadInfo);
                    }
                }
            }
        }
        // Posts the in-progress count so that badges match the state just loaded.
        EventBus.getDefault().post(new BadgeInfo(0, downloadingInfoList.size()));
    }

    /**
     * Returns true only when NetworkUtil.cellularNetworkConnection() is true and at least one
     * record in downloadingInfoList or updateList is not PAUSE. Example: with one PAUSE record and
     * one DOWNLOADING record, dcount is 1, so the result is true on cellular and false otherwise.
     */
    public static boolean getDownloadIn234G() {

        if (downloadingInfoList == null && updateList == null){
            return false;
        }

        int dcount = 0;
        for (int i = 0; i < downloadingInfoList.size(); i++) {
            DownloadInfo downloadInfo = downloadingInfoList.get(i);
            if (downloadInfo.state != GameManager.PAUSE){
                dcount+=1;
            }
        }
        for (int i = 0; i < updateList.size(); i++) {
            DownloadInfo downloadInfo = updateList.get(i);
            if (downloadInfo.state != GameManager.PAUSE){
                dcount+=1;
            }
        }
        if (NetworkUtil.cellularNetworkConnection() && dcount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Each record in both lists is paused, set to PAUSE and saved, and updateDownloadInfo posts
     * it; both lists must already exist.
     */
    public static void pauseAllDownload(){
        for (DownloadInfo downloadInfo : downloadingInfoList){
            pauseDownload(downloadInfo);
            downloadInfo.state = GameManager.PAUSE;
            updateDownloadInfo(downloadInfo);
        }
        for (DownloadInfo downloadInfo : updateList){
            pauseDownload(downloadInfo);
            downloadInfo.state = GameManager.PAUSE;
            updateDownloadInfo(downloadInfo);
        }
    }

    /**
     * When getNetworkType returns 2 and getDownloadIn234G is false, the task is paused and a
     * confirmation dialog is posted to the main thread; in every other case the given action runs
     * at once. Choosing continue marks the record and restarts its task, while cancel leaves it
     * paused. The method is synchronized on the class, so two progress callbacks cannot run this
     * check at the same time.
     */
    public synchronized static void downloadIn234G(final Context context, final DownloadInfo downloadInfo, final Runnable runnable) {
        if (NetworkUtil.getNetworkType(context) == 2 && !getDownloadIn234G()) {
            pauseDownload(downloadInfo);
        } else {
            runnable.run();
            return;
        }

        handle.post(new Runnable() {
            @Override
            public void run() {
                MaterialDialog dialog = new MaterialDialog.Builder(context)
                        .title("提示")
                        .content("当前为非WIFI环境,继续下载会消耗流量，是否继续下载？")
                        .positiveColorRes(R.color.black)
                        .negativeColorRes(R.color.gray)
                        .positiveText("继续")
                        .negativeText("取消")
                        .backgroundColor(0xFFFFFFFF)
                        .contentColor(0xFF888888)
                        .titleColor(0xFF000000)
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    // Remembered on the record, so setDownloadProgress stops
                                    // sending this task through the cellular prompt.
                                    downloadInfo.cellularNetworkConnection = true;
                                    restartTask(downloadInfo);
                                }
                            }
                        }).build();
                // A service context has no activity window, so a window type is set for the
                // dialog: TYPE_TOAST above API 18 and TYPE_SYSTEM_ALERT otherwise.
                if (Build.VERSION.SDK_INT > 18) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                dialog.show();
            }
        });
    }

    /**
     * Restarts only the PAUSE records in both lists; ERROR and other states are left alone. Null
     * lists are skipped, so this can be called before the service has started.
     */
    public static void restartAllTask() {

        if (downloadingInfoList != null) {
            for (int i = 0; i < downloadingInfoList.size(); i++) {
                DownloadInfo downloadInfo = downloadingInfoList.get(i);
                if (downloadInfo.state == GameManager.PAUSE) {
                    restartTask(downloadInfo);
                }
            }
        }
        if (updateList != null) {
            for (int i = 0; i < updateList.size(); i++) {
                DownloadInfo downloadInfo = updateList.get(i);
                if (downloadInfo.state == GameManager.PAUSE) {
                    restartTask(downloadInfo);
                }
            }
        }
    }

    /**
     * Any failure, including a record with no task, is logged and swallowed.
     */
    public static void startDownload(DownloadInfo downloadInfo) {
        try {
            downloadInfo.downloadTask.start();
        } catch (Exception e) {
            Log.e("下载开始失败->" + e.getMessage());
        }
    }

    /**
     * The boolean from pause is only logged; callers learn the outcome through the paused
     * callback.
     */
    public static void pauseDownload(DownloadInfo downloadInfo) {
        try {
            final boolean result = downloadInfo.downloadTask.pause();
            Log.d("暂停下载结果：" + result);
        } catch (Exception e) {
            Log.e("暂停下载失败->" + e.getMessage());
        }
    }

    /**
     * A task is reused only when it exists and is not running; reuse resets it so start can be
     * called on it again. If reuse or start throws, one plain start is tried.
     */
    public static void restartTask(DownloadInfo downloadInfo) {
        try {
            if (downloadInfo.downloadTask != null && !downloadInfo.downloadTask.isRunning()) {
                downloadInfo.downloadTask.reuse();
                downloadInfo.downloadTask.start();
            }
        } catch (Exception e) {
            Log.e("重新开始下载任务失败->" + e.getMessage());
            startDownload(downloadInfo);//再次尝试恢复下载
        }
    }

    /**
     * Builds a record holding only the URL and a new task bound to the shared listener; nothing is
     * saved or listed until addDownloadInfo is called.
     */
    public static DownloadInfo newDwnloadInfo(String url, String path) {

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.url = url;
        downloadInfo.downloadTask = DownloadQueueController.getSingleton().newTask(url, path, fileDownloadListener);

        return downloadInfo;
    }

    /**
     * The database insert comes first, so if it throws the record is not added to any list either,
     * and the error is only logged.
     */
    public synchronized static void addDownloadInfo(DownloadInfo downloadInfo) {
        try {
            mDownloadInfoDao.insert(downloadInfo);
            if (downloadInfo.again) {
                updateList.add(downloadInfo);
                Log.d(updateList.size());
            } else {
                downloadingInfoList.add(downloadInfo);
                Log.d(downloadingInfoList.size());
            }
        } catch (Exception e) {
            Log.e("添加下载信息失败->" + e.getMessage());
        }
    }

    /**
     * Saves the record and then posts it; if the update throws, the post is skipped and the error
     * is logged.
     */
    public static void updateDownloadInfo(DownloadInfo downloadInfo) {
        try {
            mDownloadInfoDao.update(downloadInfo);
            EventBus.getDefault().post(downloadInfo);
        } catch (Exception e) {
            Log.e("更新下载信息失败->" + e.getMessage());
        }
    }

    /**
     * Looks up the game's record through GameManager and deletes it the same way as the overload
     * below.
     */
    public synchronized static void deleteDownloadInfo(GameInfo gameInfo, boolean isDeleteFile) {
        DownloadInfo downloadInfo = GameManager.getDownloadInfo(gameInfo);
        deleteDownloadInfo(downloadInfo, isDeleteFile);
    }

    /**
     * Finished records use the plain APK path; any other record uses the path plus .temp, and a
     * task still DOWNLOADING or WAITING is paused first.
     */
    public synchronized static void deleteDownloadInfo(DownloadInfo downloadInfo, boolean isDeleteFile) {

        try {
            String fileName = "";
            if (downloadInfo.state != GameManager.INSTALLED && downloadInfo.state != GameManager.DOWNLOADED) {
                if (downloadInfo.state == GameManager.DOWNLOADING || downloadInfo.state == GameManager.WAITING) {
                    pauseDownload(downloadInfo);
                }
                fileName = GameManager.getAPKPath(downloadInfo.name) + ".temp";
            } else {
                fileName = GameManager.getAPKPath(downloadInfo.name);
            }

            // result becomes true when the queue controller or a direct file delete removed
            // something; the file itself is tried only when the controller did not report success.
            boolean result = false;
            if (isDeleteFile) {
                try {
                    if (downloadInfo.downloadTask != null) {
                        result = DownloadQueueController.getSingleton().deleteDownload(downloadInfo);
                    }
                    if (!result) {
                        File file = new File(fileName);
                        if (file.exists()) {
                            result = file.delete();
                        }
                    }
                } catch (Exception e) {
                    Log.e("删除文件失败->" + e);
                }
            }

            // The database row, keyed by URL, is removed whether or not any file was deleted.
            mDownloadInfoDao.deleteByKey(downloadInfo.url);
            // The list to remove from follows the same state and again rules that were used at
            // load.
            if (downloadInfo.state == GameManager.INSTALLED || downloadInfo.state == GameManager.DOWNLOADED) {
                downloadedInfoList.remove(downloadInfo);
            } else {
                if (downloadInfo.again) {
                    updateList.remove(downloadInfo);
                } else {
                    downloadingInfoList.remove(downloadInfo);
                }
            }
            // The state drops to UN_DOWNLOAD only if a file was removed or the record was
            // INSTALLED. Example: with isDeleteFile false, a DOWNLOADED record stays DOWNLOADED,
            // while an INSTALLED one becomes UN_DOWNLOAD.
            if (result) {
                downloadInfo.state = GameManager.UN_DOWNLOAD;
            } else {
                if (downloadInfo.state == GameManager.INSTALLED) {
                    downloadInfo.state = GameManager.UN_DOWNLOAD;
                }
            }
            // Posts the new badge count and the record, then the integers 1 and 3 for subscribers
            // that listen for them.
            EventBus.getDefault().post(new BadgeInfo(0, downloadingInfoList.size()));
            EventBus.getDefault().post(downloadInfo);
            EventBus.getDefault().post(1);
            EventBus.getDefault().post(3);
        } catch (Exception e) {
            Log.e("删除下载信息失败->" + e.getMessage());
        }
    }

    /**
     * Adds an in-memory DOWNLOADED record for a game unless one with the same URL is already
     * listed; it is not saved to the database. An empty download URL counts as already present
     * once the list has any entry, but on an empty list the loop never runs and the record is
     * added.
     */
    public static void addDownloadedInfo(GameInfo gameInfo) {

        boolean flag = false;
        for (DownloadInfo downloadInfo : downloadedInfoList) {
            if (TextUtils.isEmpty(gameInfo.downloadUrl) || downloadInfo.url.equals(gameInfo.downloadUrl)) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            Log.d("找到一个已下载游戏:" + gameInfo.appName);
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.url = gameInfo.downloadUrl;
            downloadInfo.name = gameInfo.appName;
            downloadInfo.icon = gameInfo.appIcon;
            downloadInfo.speed = "已完成";
            // Both byte counts use the APK size, so progress shows as full.
            downloadInfo.soFarBytes = GameManager.getAPKSize(gameInfo.appName);
            downloadInfo.totalBytes = GameManager.getAPKSize(gameInfo.appName);
            downloadInfo.state = GameManager.DOWNLOADED;
            downloadInfo.edit = false;
            downloadInfo.objId = gameInfo.packageName;
            downloadInfo.objType = gameInfo.typeName;
            downloadedInfoList.add(downloadInfo);
        }

        Log.d("下载完成列表大小:" + downloadedInfoList.size());
    }

    /**
     * Marks the record WAITING with the reported byte counts and saves it; a task with no matching
     * record is only logged.
     */
    public void setDownloadPending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
        DownloadInfo downloadInfo = toDownloadInfo(task);
        if (downloadInfo != null) {
            downloadInfo.speed = "等待中";
            downloadInfo.soFarBytes = soFarBytes;
            downloadInfo.totalBytes = totalBytes;
            downloadInfo.state = GameManager.WAITING;
            updateDownloadInfo(downloadInfo);
        } else {
            Log.w("任务未找到下载信息");
        }
    }

    public void setDownloadProgress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {

        // Progress is posted but not saved. Unless the record already allows cellular use, the
        // update goes through downloadIn234G, which may pause the task and skip it.
        final DownloadInfo downloadInfo = toDownloadInfo(task);
        if (downloadInfo != null) {
            if (!downloadInfo.cellularNetworkConnection) {
                downloadIn234G(context, downloadInfo, new Runnable() {
                    @Override
                    public void run() {
                        downloadInfo.speed = FormatUtil.getSpeedStr(task.getSpeed());
                        downloadInfo.soFarBytes = soFarBytes;
                        downloadInfo.totalBytes = totalBytes;
                        downloadInfo.state = GameManager.DOWNLOADING;
                        EventBus.getDefault().post(downloadInfo);
                    }
                });
            } else {
                downloadInfo.speed = FormatUtil.getSpeedStr(task.getSpeed());
                downloadInfo.soFarBytes = soFarBytes;
                downloadInfo.totalBytes = totalBytes;
                downloadInfo.state = GameManager.DOWNLOADING;
                EventBus.getDefault().post(downloadInfo);
            }
        } else {
            Log.w("任务未找到下载信息");
        }
    }

    public void setDownloadComplete(final BaseDownloadTask task) {

        // The finishing work is handed to TaskUtil as one task, which keeps file checks, database
        // writes and a possible network ping out of the callback.
        final DownloadInfo downloadInfo = toDownloadInfo(task);
        if (downloadInfo != null) {
            TaskUtil.getImpl().runTask(new Runnable() {
                @Override
                public void run() {
                    downloadInfo.speed = "已完成";
                    // The task's long total, narrowed to float, is used as both counts.
                    downloadInfo.soFarBytes = (float) task.getLargeFileTotalBytes();
                    downloadInfo.totalBytes = (float) task.getLargeFileTotalBytes();
                    downloadInfo.state = GameManager.DOWNLOADED;
                    // Only non-again records move from the in-progress list to the finished list,
                    // then the badge and record are posted.
                    if (!downloadInfo.again) {
                        downloadedInfoList.add(downloadInfo);
                        downloadingInfoList.remove(downloadInfo);
                    }
                    EventBus.getDefault().post(new BadgeInfo(0, downloadingInfoList.size()));
                    EventBus.getDefault().post(downloadInfo);
                    // State is rechecked before saving, so a package that is already installed is
                    // saved as INSTALLED rather than DOWNLOADED.
                    downloadInfo.state = getDownloadState(context, downloadInfo);
                    updateDownloadInfo(downloadInfo);

                    final String filePath = GameManager.getAPKPath(downloadInfo.name);
                    final File file = new File(filePath);
                    // An APK is a zip archive, so a file that fails the archive check is treated
                    // as unusable.
                    if (ZipUtil.isArchiveFile(file)) {
                        handle.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The install prompt runs only when the silent-installation
                                    // preference is false (its default) and the record's installed
                                    // field is true.
                                    if (!PrefsUtil.get(ContextHolder.getContext(), MyConstant.SPKEY_SILENT_INSTALLATION, false) && downloadInfo.installed) {
                                        SystemUtil.installApp(filePath);
                                        Log.d("执行了安装");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("安装apk失败->" + e);
                                }
                            }
                        });
                    } else {
                        // An invalid file is handled as a failure: the counts become 0 of 1, the
                        // record and file are deleted, a toast is shown and a network check runs.
                        downloadInfo.soFarBytes = 0.0f;
                        downloadInfo.totalBytes = 1.0f;
                        deleteDownloadInfo(downloadInfo, true);
                        handle.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(context, downloadInfo.name + ".apk文件无效, 无法进行正常安装");
                            }
                        });
                        checkNetState();
                    }
                }
            });
        } else {
            Log.w("任务未找到下载信息");
        }
    }

    public void setDownloadPause(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
        final DownloadInfo downloadInfo = toDownloadInfo(task);
        if (downloadInfo != null) {
            // The byte counts from the callback are not stored, so the record keeps its last
            // progress values. updateDownloadInfo already posts the record when its save succeeds,
            // so subscribers may receive it twice.
            downloadInfo.speed = "已暂停";
            downloadInfo.state = GameManager.PAUSE;
            updateDownloadInfo(downloadInfo);
            EventBus.getDefault().post(downloadInfo);
        } else {
            Log.w("任务未找到下载信息");
        }
    }

    public void setDownloadError(final BaseDownloadTask task, final Throwable e) {

        DownloadInfo downloadInfo = toDownloadInfo(task);
        if (downloadInfo != null) {
            if (e != null) {
                // An out-of-space failure gets its own label; any other exception, or none at all,
                // gets the generic error label.
                if (e instanceof FileDownloadOutOfSpaceException) {
                    downloadInfo.speed = "存储空间不足";
                } else {
                    downloadInfo.speed = "已出错";
                }
            } else {
                downloadInfo.speed = "已出错";
            }

            // In every case the record is set to ERROR, saved and posted.
            downloadInfo.state = GameManager.ERROR;
            updateDownloadInfo(downloadInfo);
            EventBus.getDefault().post(downloadInfo);
        } else {
            Log.w("任务未找到下载信息");
        }
    }

    /**
     * Returns the first record whose URL equals the task URL, searching downloadingInfoList and
     * then updateList. Finished records are not searched, so a callback for a record already moved
     * to downloadedInfoList gets null.
     */
    private static DownloadInfo toDownloadInfo(BaseDownloadTask task) {

        if (task == null) {
            return null;
        }
        Log.d(task.getFilename());
        Log.d(task.getUrl());
        DownloadInfo downloadInfo = null;
        boolean flag = false;

        Log.d(downloadingInfoList.size());
        for (DownloadInfo info : downloadingInfoList) {
            downloadInfo = info;
            flag = isSameDownloadInfo(downloadInfo, task);
            if (flag) {
                break;
            }
        }
        if (!flag) {
            for (int i = 0; i < updateList.size(); i++) {
                DownloadInfo info = updateList.get(i);
                downloadInfo = info;
                flag = isSameDownloadInfo(downloadInfo, task);
                if (flag) {
                    break;
                }
            }
        }
        // no matching entry in either list
        return flag ? downloadInfo : null;
    }

    public static boolean checkDownloadInfoExist(BaseDownloadTask task) {
        boolean flag = false;
        for (int i = 0; i < downloadingInfoList.size(); i++) {
            DownloadInfo downloadInfo = downloadingInfoList.get(i);
            flag = isSameDownloadInfo(downloadInfo, task);
            if (flag) {
                break;
            }
        }
        if (!flag) {
            for (int i = 0; i < downloadedInfoList.size(); i++) {
                DownloadInfo downloadInfo = downloadedInfoList.get(i);
                flag = isSameDownloadInfo(downloadInfo, task);
                if (flag) {
                    break;
                }
            }
        }

        if (!flag) {
            for (int i = 0; i < updateList.size(); i++) {
                DownloadInfo downloadInfo = updateList.get(i);
                flag = isSameDownloadInfo(downloadInfo, task);
                if (flag) {
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * Rewrites each record's state in place; a null or empty list does nothing.
     */
    public static void setDownloadState(Context context, List<DownloadInfo> downloadInfos) {

        if (downloadInfos != null && downloadInfos.size() > 0) {
            for (DownloadInfo downloadInfo : downloadInfos) {
                downloadInfo.state = getDownloadState(context, downloadInfo);
            }
        }
    }

    /**
     * Derives the state from the stored state, the installed packages and the files on disk, and
     * may change objId, totalBytes and delete along the way. A non-again record that is already
     * INSTALLED, or whose objId is an installed package other than this app, returns INSTALLED at
     * once.
     */
    public static int getDownloadState(Context context, DownloadInfo downloadInfo) {
        if (downloadInfo.state == GameManager.INSTALLED && !downloadInfo.again) {
            return GameManager.INSTALLED;
        }
        if (downloadInfo.objId != null && !downloadInfo.again && !downloadInfo.objId.equals(AppUtil.getPackageName()) && GameManager.installedPackages.contains(downloadInfo.objId)) {
            return GameManager.INSTALLED;
        }
        int state = downloadInfo.state;
        // A DOWNLOADED record with an existing APK becomes INSTALLED only when the file's package
        // differs from objId and is installed; otherwise it stays DOWNLOADED. A missing APK sets
        // delete and keeps DOWNLOADED.
        if (state == GameManager.DOWNLOADED) {
            String fileName = GameManager.getAPKPath(downloadInfo.name);
            File file = new File(fileName);
            if (file.exists()) {
                String packageName = PackageUtil.getPackageName(file);
                downloadInfo.totalBytes = file.length();
                if (!packageName.equals(downloadInfo.objId)) {
                    downloadInfo.objId = packageName;
                    if (GameManager.installedPackages.contains(packageName)) {
                        state = GameManager.INSTALLED;
                    } else {
                        state = GameManager.DOWNLOADED;
                    }
                } else {
                    state = GameManager.DOWNLOADED;
                }
            } else {
                downloadInfo.delete = true;
            }
        } else {
            // For any other state, a .temp file means the download is still partial, so the stored
            // state is kept and delete is cleared. Without it, an existing APK turns the record
            // into DOWNLOADED or INSTALLED as above; with neither file, delete is set. Example: a
            // PAUSE record whose .temp is gone but whose APK exists returns DOWNLOADED.
            File tempfile = new File(GameManager.getAPKPath(downloadInfo.name) + ".temp");
            if (tempfile.exists()) {
                downloadInfo.delete = false;
                state = downloadInfo.state;
            } else {
                String fileName = GameManager.getAPKPath(downloadInfo.name);
                File file = new File(fileName);
                if (file.exists()) {
                    String packageName = PackageUtil.getPackageName(file);
                    downloadInfo.totalBytes = file.length();
                    if (!packageName.equals(downloadInfo.objId)) {
                        downloadInfo.objId = packageName;
                        if (GameManager.installedPackages.contains(packageName)) {
                            state = GameManager.INSTALLED;
                        } else {
                            state = GameManager.DOWNLOADED;
                        }
                    } else {
                        state = GameManager.DOWNLOADED;
                    }
                } else {
                    downloadInfo.delete = true;
                }
            }
        }
        return state;
    }

    /**
     * Compares GameManager's key for the game with the task's URL and file name joined together.
     */
    public static boolean isSameDownloadInfo(GameInfo gameInfo, BaseDownloadTask downloadTask) {
        String key = GameManager.getKey(gameInfo);
        String key2 = getKey(downloadTask);
        return key.equals(key2);
    }

    /**
     * Matches on URL alone, and a null task never matches; when several records share a URL, the
     * lookups above take the first in list order.
     */
    public static boolean isSameDownloadInfo(DownloadInfo downloadInfo, BaseDownloadTask task) {

        if (task == null) {
            return false;
        }
        String key = downloadInfo.url;
        String key2 = task.getUrl();
        Log.d(key);
        Log.d(key2);
        return key.equals(key2);
    }

    /**
     * URL and file name are joined with no separator.
     */
    private static String getKey(BaseDownloadTask downloadTask) {
        return downloadTask.getUrl() + downloadTask.getFilename();
    }

    /**
     * Shows a loader, pings a fixed host on the calling thread, then posts either the error dialog
     * or a success toast and closes the loader. All three posts go to the same handler, so they
     * run in the order posted.
     */
    public void checkNetState() {

        handle.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil_.showLoadingDilaog(context, "正在检测网络状态...");
            }
        });
        final boolean flag = NetworkUtil.ping("www.baidu.com");
        if (!flag) {
            handle.post(new Runnable() {
                @Override
                public void run() {
                    showNetErrorDialog();
                }
            });
        }

        handle.post(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    ToastUtil.showShort(context, "网络状态正常");
                }
                DialogUtil_.closeLoadingDilaog();
            }
        });
    }

    /**
     * Opens the system Wi-Fi settings screen from the given context.
     */
    private void openNetSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Must run on the main thread, as checkNetState posts it there. It uses the same window-type
     * choice as the cellular prompt so it can show from the service context, and the positive
     * button opens Wi-Fi settings through ContextHolder's context.
     */
    public void showNetErrorDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("无法连接到网络")
                .content("检测当前网络无法连接到网络")
                .positiveColorRes(R.color.black)
                .negativeColorRes(R.color.gray)
                .positiveText("去设置")
                .negativeText("取消")
                .backgroundColor(0xFFFFFFFF)
                .contentColor(0xFF888888)
                .titleColor(0xFF000000)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            openNetSetting(ContextHolder.getContext());
                        }
                    }
                }).build();
        if (Build.VERSION.SDK_INT > 18) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

}
