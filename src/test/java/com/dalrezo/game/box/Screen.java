package com.dalrezo.game.box;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Reads what an activity's screen shows, the way a user reads it: the text of every shown TextView.
 */
public final class Screen {

    private Screen() {
    }

    public static String text(Activity activity) {
        StringBuilder builder = new StringBuilder();
        collect(activity.getWindow().getDecorView(), builder);
        return builder.toString();
    }

    /**
     * Runs the main looper until the screen shows the given text (answers from the server arrive on
     * other threads), for at most ten seconds, and returns what the screen shows.
     */
    public static String waitFor(Activity activity, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String screen;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            screen = text(activity);
            if (screen.contains(expected)) {
                break;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return screen;
    }

    private static void collect(View view, StringBuilder builder) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), builder);
            }
        }
    }
}
