package com.amlzq.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.log.Log;

import java.io.IOException;

/**
 * The network connection, and the user's choice about using cellular data.
 */
public class NetworkUtil {

    private static final String SPKEY_CELLULAR_NETWORK_CONNECTION = "amlzq_cellular_network_connection";

    /**
     * @return 0 when not connected, 1 on Wi-Fi, 2 on a cellular network, 3 on another kind
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * @return whether the user allowed downloads over cellular data (saved, false until allowed)
     */
    public static boolean cellularNetworkConnection() {
        return PrefsUtil.get(ContextHolder.getContext(), SPKEY_CELLULAR_NETWORK_CONNECTION, false);
    }

    /**
     * Saves whether the user allows downloads over cellular data.
     */
    public static void updateCellularNetworkConfig(boolean allowed) {
        PrefsUtil.save(ContextHolder.getContext(), SPKEY_CELLULAR_NETWORK_CONNECTION, allowed);
    }

    /**
     * Sends one ping (the system's ping command, 3 s at most) and waits for it.
     *
     * @return true when the host answered
     */
    public static boolean ping(String host) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "3", host});
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            Log.w(Log.TAG, e);
            return false;
        }
    }
}
