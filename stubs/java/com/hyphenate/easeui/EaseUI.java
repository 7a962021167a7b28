// Stand-in for the EaseUI kit's EaseUI (Hyphenate's chat UI library): initialises the IM client,
// owns the new-message notifier and keeps the stack of the app's activities in the foreground.
package com.hyphenate.easeui;

import android.app.Activity;
import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {

    private static EaseUI instance;

    private boolean sdkInited;
    private EaseNotifier notifier;
    private final List<Activity> activityList = new ArrayList<>();

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /**
     * Initialises EMClient with options once; later calls do nothing. Returns true once
     * initialised.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        if (sdkInited) {
            return true;
        }
        Context appContext = context.getApplicationContext();
        EMClient.getInstance().init(appContext, options);
        notifier = new EaseNotifier(appContext);
        sdkInited = true;
        return true;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    /**
     * The most recent activity first.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
