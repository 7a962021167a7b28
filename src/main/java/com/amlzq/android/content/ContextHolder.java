package com.amlzq.android.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

/**
 * Holds the application Context, so that code without a Context of its own (repositories, beans,
 * utils) can reach resources and services. {@link #init(Context)} is called once when the
 * application starts.
 */
public class ContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getString(@StringRes int resId) {
        return sContext.getString(resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(sContext, resId);
    }
}
