package com.amlzq.android.content.res;

import android.content.Context;

import com.amlzq.android.content.ContextHolder;

/**
 * Looks up the application's resource ids by name, for names built at run time
 * (e.g. "iv_" + i).
 */
public class RUtil {

    public static int id(String name) {
        return identifier(name, "id");
    }

    public static int layout(String name) {
        return identifier(name, "layout");
    }

    /**
     * @return the resource id, or 0 when there is no such resource
     */
    private static int identifier(String name, String type) {
        Context context = ContextHolder.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}
