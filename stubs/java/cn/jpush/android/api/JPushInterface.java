// Stand-in for the JPush SDK's JPushInterface (a push service, not rebuilt here): it keeps the alias in
// memory and reports each alias request back to the app's JPushMessageReceiver with the delivery intent
// that JPushMessageReceiver reads, the way the SDK reports its results.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    private static String sAlias = "";

    public static void init(Context context) {
    }

    public static String getAlias() {
        return sAlias;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        reportAlias(context, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = "";
        reportAlias(context, sequence);
    }

    private static void reportAlias(Context context, int sequence) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_EVENT, JPushMessageReceiver.EVENT_ALIAS_OPERATOR)
                .putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence)
                .putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(JPushMessageReceiver.EXTRA_ALIAS, sAlias);
        context.sendBroadcast(intent);
    }
}
