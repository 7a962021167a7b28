/*
 * Builds and controls FileDownloader tasks for DownloadInfo records through a lazily created
 * singleton. addDwnloadInfo creates a configured task and stores it on the DownloadInfo. The
 * static pause, delete, status and speed helpers then act on that stored task, so addDwnloadInfo
 * must run first. Other static helpers wrap pause, reuse and clear calls on single tasks or on all
 * of FileDownloader.
 */
package com.dalrezo.game.box.lib.filedownloader;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalrezo.game.box.data.entity.DownloadInfo;

public class DownloadQueueController {

    // 设置一个最小触发进度间隔（ms）限制
    public static final int CallbackProgressMinInterval = 200;

    /**
     * Upper bound on progress callbacks per task; with the 200 ms minimum interval, a task reports
     * at most five times a second.
     */
    public static final int CallbackProgressTimes = 10000;

    public static final int MinIntervalUpdateSpeed = 1000;

    public static final int AutoRetryTimes = 20;

    public static final String TAG = "DownloadQueueController";

    /**
     * volatile lets the double-checked locking in getSingleton publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadQueueController instance;

    public static DownloadQueueController getSingleton() {
        if (instance == null) {
            synchronized (DownloadQueueController.class) {
                if (instance == null) {
                    instance = new DownloadQueueController();
                }
            }
        }
        return instance;
    }

    private DownloadQueueController() {
    }

    public BaseDownloadTask newTask(String url, String name, String path,
            FileDownloadListener fileDownloadListener,
            int callbackProgressTimes) {
        // The task is only configured here, not started, so callers must start it.
        // setSyncCallback(true) delivers listener callbacks on the download thread instead of
        // posting them to the main thread. setPath with false treats path as the full file path
        // rather than a directory.
        final BaseDownloadTask task = FileDownloader.getImpl()
                .create(url);
        task.setSyncCallback(true)
                // set the auto retry times for the task when got failed
                .setAutoRetryTimes(AutoRetryTimes)
                // set the minimum interval(millisecond) for updating the download speed
                .setMinIntervalUpdateSpeed(MinIntervalUpdateSpeed)
                // 设置保存文件路径与文件名
                .setPath(path, false)
                .setCallbackProgressTimes(callbackProgressTimes)
                // 设置一个最小触发进度间隔（ms）限制
                .setCallbackProgressMinInterval(CallbackProgressMinInterval)
                // 融合监听
                .setListener(fileDownloadListener);
        return task;
    }

    public BaseDownloadTask newTask(String url, String path, FileDownloadListener fileDownloadListener) {
        return newTask(url, "", path, fileDownloadListener, CallbackProgressTimes);
    }

    /**
     * Removes the task's stored data and its target file, looked up by task id and path.
     */
    public static boolean deleteTask(BaseDownloadTask task) {
        return FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
    }

    public static boolean pauseTask(BaseDownloadTask task) {
        return task.pause();
    }

    public static boolean reuseTask(BaseDownloadTask task) {
        return task.reuse();
    }

    public static void pauseTasks() {
        FileDownloader.getImpl().pauseAll();
    }

    public static void deleteTasks() {
        FileDownloader.getImpl().clearAllTaskData();
    }

    public void addDwnloadInfo(DownloadInfo downloadInfo,
                               FileDownloadListener fileDownloadListener) {
        downloadInfo.downloadTask = newTask(downloadInfo.url, downloadInfo.getFilePath(), fileDownloadListener);
    }

    public static void pause(DownloadInfo downloadInfo) {
        downloadInfo.downloadTask.pause();
    }

    public static boolean deleteDownload(DownloadInfo downloadInfo) {
        return deleteTask(downloadInfo.downloadTask);
    }

    public static byte getStatus(DownloadInfo downloadInfo) {
        return downloadInfo.downloadTask.getStatus();
    }

    public static int getSpeed(DownloadInfo downloadInfo) {
        return downloadInfo.downloadTask.getSpeed();
    }
}
