// Stand-in for the JPush SDK's JPushMessageReceiver: the BroadcastReceiver the app subclasses to
// hear pushes and SDK results. onReceive turns a delivery into the matching callback.
//
// A delivery is an Intent with action ACTION_RECEIVE_MESSAGE
// ("cn.jpush.android.intent.RECEIVE_MESSAGE"; the manifest filter also names the app's package
// as category) and the extra EXTRA_EVENT ("cn.jpush.android.EVENT") naming what happened:
//   "notification_arrived" / "notification_opened"
//       -> onNotifyMessageArrived / Opened(NotificationMessage), from
//          "cn.jpush.android.NOTIFICATION_CONTENT_TITLE" (title), "cn.jpush.android.ALERT"
//          (content), "cn.jpush.android.EXTRA" (extras, a JSON object string)
//   "alias_operator" (sent by JPushInterface)
//       -> onAliasOperatorResult(JPushMessage), from int "cn.jpush.android.SEQUENCE",
//          int "cn.jpush.android.ERROR_CODE", "cn.jpush.android.ALIAS"
// Deliveries with another action or event are ignored. Every callback does nothing unless the app
// overrides it; the others are there for the app's overrides.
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

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";

    public static final String EVENT_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String EVENT_NOTIFICATION_OPENED = "notification_opened";
    public static final String EVENT_ALIAS_OPERATOR = "alias_operator";

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";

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
            case EVENT_ALIAS_OPERATOR:
                onAliasOperatorResult(context, operatorResultOf(intent));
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
