// Stand-in for the JPush SDK's JPushMessageReceiver: the BroadcastReceiver the app subclasses to
// hear pushes and SDK results. onReceive turns a delivery into the matching callback.
//
// A delivery is an Intent with action ACTION_RECEIVE_MESSAGE
// ("cn.jpush.android.intent.RECEIVE_MESSAGE"; the manifest filter also names the app's package
// as category) and the extra EXTRA_EVENT ("cn.jpush.android.EVENT") naming what happened:
//   "notification_arrived" / "notification_opened" / "notification_dismissed"
//       -> onNotifyMessageArrived / Opened / Dismiss(NotificationMessage), from
//          "cn.jpush.android.NOTIFICATION_CONTENT_TITLE" (title), "cn.jpush.android.ALERT"
//          (content), "cn.jpush.android.EXTRA" (extras, a JSON object string)
//   "message"    -> onMessage(CustomMessage), from "cn.jpush.android.TITLE",
//                   "cn.jpush.android.MESSAGE", "cn.jpush.android.EXTRA"
//   "register"   -> onRegister(String), from "cn.jpush.android.REGISTRATION_ID"
//   "connected"  -> onConnected(boolean), from boolean "cn.jpush.android.CONNECTION_CHANGE"
//   "command"    -> onCommandResult(CmdMessage), from int "cn.jpush.android.CMD",
//                   int "cn.jpush.android.ERROR_CODE", "cn.jpush.android.MSG"
//   "tag_operator" / "check_tag_operator" / "alias_operator" / "mobile_number_operator"
//       -> onTag / onCheckTag / onAlias / onMobileNumber OperatorResult(JPushMessage), from int
//          "cn.jpush.android.SEQUENCE", int "cn.jpush.android.ERROR_CODE",
//          "cn.jpush.android.ALIAS", String[] "cn.jpush.android.TAGS",
//          "cn.jpush.android.CHECK_TAG", boolean "cn.jpush.android.TAG_CHECK_STATE",
//          "cn.jpush.android.MOBILE_NUMBER"
// Deliveries with another action or an unknown event are ignored. Every callback does nothing
// unless the app overrides it.
//
// As the SDK does, an arriving notification is first shown in the status bar (title and content,
// the app's icon); tapping it delivers the same notification again as "notification_opened".
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import java.util.Arrays;
import java.util.LinkedHashSet;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";

    public static final String EVENT_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String EVENT_NOTIFICATION_OPENED = "notification_opened";
    public static final String EVENT_NOTIFICATION_DISMISSED = "notification_dismissed";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_CONNECTED = "connected";
    public static final String EVENT_COMMAND = "command";
    public static final String EVENT_TAG_OPERATOR = "tag_operator";
    public static final String EVENT_CHECK_TAG_OPERATOR = "check_tag_operator";
    public static final String EVENT_ALIAS_OPERATOR = "alias_operator";
    public static final String EVENT_MOBILE_NUMBER_OPERATOR = "mobile_number_operator";

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_CMD = "cn.jpush.android.CMD";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_MSG = "cn.jpush.android.MSG";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String EXTRA_CHECK_TAG = "cn.jpush.android.CHECK_TAG";
    public static final String EXTRA_TAG_CHECK_STATE = "cn.jpush.android.TAG_CHECK_STATE";
    public static final String EXTRA_MOBILE_NUMBER = "cn.jpush.android.MOBILE_NUMBER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) || intent.getStringExtra(EXTRA_EVENT) == null) {
            return;
        }
        switch (intent.getStringExtra(EXTRA_EVENT)) {
            case EVENT_NOTIFICATION_ARRIVED:
                show(context, intent);
                onNotifyMessageArrived(context, notificationOf(intent));
                break;
            case EVENT_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, notificationOf(intent));
                break;
            case EVENT_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, notificationOf(intent));
                break;
            case EVENT_MESSAGE: {
                CustomMessage message = new CustomMessage();
                message.title = intent.getStringExtra(EXTRA_TITLE);
                message.message = intent.getStringExtra(EXTRA_MESSAGE);
                message.extra = intent.getStringExtra(EXTRA_EXTRA);
                onMessage(context, message);
                break;
            }
            case EVENT_REGISTER:
                onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
                break;
            case EVENT_CONNECTED:
                onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTION_CHANGE, false));
                break;
            case EVENT_COMMAND: {
                CmdMessage message = new CmdMessage();
                message.cmd = intent.getIntExtra(EXTRA_CMD, 0);
                message.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
                message.msg = intent.getStringExtra(EXTRA_MSG);
                onCommandResult(context, message);
                break;
            }
            case EVENT_TAG_OPERATOR:
                onTagOperatorResult(context, operatorResultOf(intent));
                break;
            case EVENT_CHECK_TAG_OPERATOR:
                onCheckTagOperatorResult(context, operatorResultOf(intent));
                break;
            case EVENT_ALIAS_OPERATOR:
                onAliasOperatorResult(context, operatorResultOf(intent));
                break;
            case EVENT_MOBILE_NUMBER_OPERATOR:
                onMobileNumberOperatorResult(context, operatorResultOf(intent));
                break;
            default:
                break;
        }
    }

    private static final String CHANNEL_ID = "jpush";
    private static int sNotificationId;

    /** Posts the notification; its tap broadcasts the delivery again with the event "notification_opened". */
    private static void show(Context context, Intent arrived) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = ++sNotificationId;
        Intent opened = new Intent(arrived).putExtra(EXTRA_EVENT, EVENT_NOTIFICATION_OPENED);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(arrived.getStringExtra(EXTRA_NOTIFICATION_TITLE))
                .setContentText(arrived.getStringExtra(EXTRA_ALERT))
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    private static NotificationMessage notificationOf(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
        message.notificationContent = intent.getStringExtra(EXTRA_ALERT);
        message.notificationExtras = intent.getStringExtra(EXTRA_EXTRA);
        return message;
    }

    private static JPushMessage operatorResultOf(Intent intent) {
        JPushMessage message = new JPushMessage();
        message.setSequence(intent.getIntExtra(EXTRA_SEQUENCE, 0));
        message.setErrorCode(intent.getIntExtra(EXTRA_ERROR_CODE, 0));
        message.setAlias(intent.getStringExtra(EXTRA_ALIAS));
        String[] tags = intent.getStringArrayExtra(EXTRA_TAGS);
        if (tags != null) {
            message.setTags(new LinkedHashSet<>(Arrays.asList(tags)));
        }
        message.setCheckTag(intent.getStringExtra(EXTRA_CHECK_TAG));
        message.setTagCheckStateResult(intent.getBooleanExtra(EXTRA_TAG_CHECK_STATE, false));
        message.setMobileNumber(intent.getStringExtra(EXTRA_MOBILE_NUMBER));
        return message;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
