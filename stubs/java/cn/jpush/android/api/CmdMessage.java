// Stand-in for the JPush SDK's CmdMessage: the outcome of an SDK command, handed to the app's
// JPushMessageReceiver.
package cn.jpush.android.api;

public class CmdMessage {

    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
