package com.amlzq.android.util;

import android.provider.Settings;

import com.amlzq.android.content.ContextHolder;

/**
 * Facts about the device.
 */
public class DeviceUtil {

    /**
     * @return the device's ANDROID_ID (Settings.Secure), which may be null
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(ContextHolder.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
