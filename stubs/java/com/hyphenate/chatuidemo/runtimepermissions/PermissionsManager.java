// Stand-in for the EaseUI demo's PermissionsManager: it hands the results of runtime permission
// requests to the actions waiting on them. Nothing in this app waits on one (the text-only chat
// stand-in asks for no permission), so the results are only logged.
package com.hyphenate.chatuidemo.runtimepermissions;

import android.content.pm.PackageManager;
import android.util.Log;

public class PermissionsManager {

    private static final String TAG = "PermissionsManager";

    private static PermissionsManager instance;

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            Log.d(TAG, permissions[i] + (results[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }
}
