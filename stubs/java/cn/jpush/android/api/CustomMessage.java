// Stand-in for the JPush SDK's CustomMessage: a message for the app itself (not shown as a
// notification) handed to the app's JPushMessageReceiver. extra is a JSON object string.
package cn.jpush.android.api;

public class CustomMessage {

    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{title='" + title + "', message='" + message + "', extra='" + extra + "'}";
    }
}
