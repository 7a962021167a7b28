/*
 * Receives callbacks from the JPush SDK. Each arriving notification posts a BadgeInfo on the
 * default EventBus. Opening a notification reads a url from its extras and starts a view intent
 * for it. Tag, alias and mobile-number results are forwarded to PushHelper before the base class
 * handles them. Custom messages go to processCustomMessage, while the registration, connection,
 * command and dismiss callbacks only log.
 */
package com.dalrezo.game.box.communicate.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.amlzq.android.log.Log;
import com.amlzq.android.push.PushHelper;
import com.dalrezo.game.box.data.bean.BadgeInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {

    public static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.d(customMessage.toString());

        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // BadgeInfo(1, 1) is posted for each arriving notification, whatever its content.
        Log.d(message.toString());

        // 唤醒气泡
        EventBus.getDefault().post(new BadgeInfo(1, 1));
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.d(message.toString());

        try {
            // notificationExtras is parsed as JSON. optString does not throw when the url key is
            // missing, so the intent is built either way.
            JSONObject jo = new JSONObject(message.notificationExtras);
            Log.d(jo.toString());
            String url = jo.optString("url");
            Log.d(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Bundle bundle = new Bundle();
            // The notification title and alert text travel to the target as extras under the JPush
            // key strings.
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
            intent.putExtras(bundle);
            // NEW_TASK is needed because the start comes from a receiver context rather than an
            // activity; CLEAR_TOP removes activities above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (JSONException e) {
            Log.e(Log.TAG, e);
        } catch (Throwable e) {
            Log.e(Log.TAG, e);
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.d(message.toString());
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.d(registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.d("JPush connected: " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.d(cmdMessage.toString());
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Each of the four operator-result callbacks informs PushHelper first, then runs the base
        // class handling, then logs.
        PushHelper.getInstance().onTagOperatorResult(context, jPushMessage);

        super.onTagOperatorResult(context, jPushMessage);
        Log.d(jPushMessage.toString());
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);

        super.onCheckTagOperatorResult(context, jPushMessage);
        Log.d(jPushMessage.toString());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushHelper.getInstance().onAliasOperatorResult(context, jPushMessage);

        super.onAliasOperatorResult(context, jPushMessage);
        Log.d(jPushMessage.toString());
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);

        super.onMobileNumberOperatorResult(context, jPushMessage);
        Log.d(jPushMessage.toString());
    }

    private void processCustomMessage(Context context, CustomMessage message) {
    }
}
