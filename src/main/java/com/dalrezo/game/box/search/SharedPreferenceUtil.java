package com.dalrezo.game.box.search;

import android.content.Context;

import com.amlzq.android.io.PrefsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads lists kept in the app's preferences as JSON arrays of strings.
 */
public class SharedPreferenceUtil {

    /**
     * @return the list of strings saved under key, or null when nothing is saved
     */
    public static Object get(String key, Context context) {
        String json = PrefsUtil.get(context, key);
        if (json == null || json.length() == 0) {
            return null;
        }
        List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return list;
    }
}
