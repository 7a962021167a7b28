package com.dalrezo.game.box.lib.amlzq;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread, one at a time in the order given.
 */
public class TaskUtil {

    private static volatile TaskUtil instance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static TaskUtil getImpl() {
        if (instance == null) {
            synchronized (TaskUtil.class) {
                if (instance == null) {
                    instance = new TaskUtil();
                }
            }
        }
        return instance;
    }

    private TaskUtil() {
    }

    public void runTask(Runnable task) {
        mExecutor.execute(task);
    }
}
