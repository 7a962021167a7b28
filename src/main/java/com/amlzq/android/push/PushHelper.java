package com.amlzq.android.push;

import android.content.Context;

import com.amlzq.android.log.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sets up the push service (JPush) for the application, and runs its alias requests.
 */
public class PushHelper {

    /**
     * The number of the last request: callers bump it before each handleAction.
     */
    public static int sequence = 1;

    private static PushHelper INSTANCE;

    private PushHelper() {
    }

    public static synchronized PushHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PushHelper();
        }
        return INSTANCE;
    }

    /**
     * Called from Application.onCreate.
     */
    public void onApplicationCreate(Context context) {
        JPushInterface.init(context);
    }

    /**
     * Runs one alias request: action 2 sets the alias, 3 deletes it.
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (bean == null || !bean.isAliasAction) {
            return;
        }
        if (bean.action == 2) {
            JPushInterface.setAlias(context, sequence, bean.alias);
        } else if (bean.action == 3) {
            JPushInterface.deleteAlias(context, sequence);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        Log.d("onTagOperatorResult:" + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        Log.d("onCheckTagOperatorResult:" + message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        Log.d("onAliasOperatorResult:" + message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        Log.d("onMobileNumberOperatorResult:" + message);
    }
}
