// Stand-in for the EaseUI kit's EaseSmileUtils: turns the smiley codes EaseUI puts in message text
// (such as "[:D]") into something to show. The kit draws its own smiley images; the stand-in has
// none and puts the matching emoji characters in their place.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class EaseSmileUtils {

    private static final Map<String, String> EMOTICONS = new LinkedHashMap<>();

    static {
        EMOTICONS.put("[):]", "\uD83D\uDE0A");
        EMOTICONS.put("[:D]", "\uD83D\uDE03");
        EMOTICONS.put("[;)]", "\uD83D\uDE09");
        EMOTICONS.put("[:-o]", "\uD83D\uDE2E");
        EMOTICONS.put("[:p]", "\uD83D\uDE1B");
        EMOTICONS.put("[(H)]", "\uD83D\uDE0E");
        EMOTICONS.put("[:@]", "\uD83D\uDE20");
        EMOTICONS.put("[:s]", "\uD83D\uDE15");
        EMOTICONS.put("[:$]", "\uD83D\uDE33");
        EMOTICONS.put("[:(]", "\uD83D\uDE1E");
        EMOTICONS.put("[:'(]", "\uD83D\uDE22");
        EMOTICONS.put("[:|]", "\uD83D\uDE10");
    }

    /**
     * The text with every smiley code replaced by its emoji.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (Map.Entry<String, String> entry : EMOTICONS.entrySet()) {
            String code = entry.getKey();
            int start = builder.toString().indexOf(code);
            while (start != -1) {
                builder.replace(start, start + code.length(), entry.getValue());
                start = builder.toString().indexOf(code, start + entry.getValue().length());
            }
        }
        return builder;
    }
}
