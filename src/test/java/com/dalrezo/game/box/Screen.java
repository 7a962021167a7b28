package com.dalrezo.game.box;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amlzq.android.util.ViewUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Reads what an activity's screen shows, the way a user reads it: the text of every shown TextView;
 * and taps, the way a user taps.
 */
public final class Screen {

    private Screen() {
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView in the view, a line each. */
    public static String text(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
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

    /**
     * Runs the main looper until the view's text shows (or no longer shows) the text, for at most
     * five seconds; its text.
     */
    public static String waitFor(View view, String text, boolean shows) throws InterruptedException {
        String now = "";
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            now = text(view);
            if (now.contains(text) == shows) {
                break;
            }
            Thread.sleep(50);
        }
        return now;
    }

    /** Runs the main looper until the condition holds (answers come on other threads), ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(30);
        }
    }

    /**
     * A user's tap, a second after the last one (the app takes a tap within half a second of the
     * last for a double tap and ignores it), and what it posts on the main looper.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The double-tap guard keeps the last tap in statics, which outlive a test while each test's
     * clock starts again: the first tap of a test must not count as a double tap (nor be dropped by
     * ButterKnife's own guard).
     */
    public static void forgetTaps() {
        ReflectionHelpers.setStaticField(ViewUtil.class, "sLastClickTime", -1000000L);
        ReflectionHelpers.setStaticField(ViewUtil.class, "sHandlingClick", false);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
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
