// Stand-in for the JPush SDK's NotificationMessage: a push notification handed to the app's
// JPushMessageReceiver. notificationExtras is the sender's extras as a JSON object string.
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "'}";
    }
}
