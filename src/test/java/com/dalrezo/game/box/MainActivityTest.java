/*
 * Launches MainActivity through Host with no user signed in. It checks that the home tab lists a
 * game name served by the portal, and that tapping the Mine tab while logged out opens a dialog
 * and leaves Home checked.
 */
package com.dalrezo.game.box;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher activity, logged out, against the portal server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theHomeTabShowsTheServersGames() throws Exception {
        MainActivity activity = Host.launch(MainActivity.class);
        // Polls the main looper for up to ten seconds, because the game list arrives from the
        // portal on another thread.
        String screen = Screen.waitFor(activity, "青锋剑影");
        System.out.println("---- home screen ----\n" + screen);
        assertTrue(screen, screen.contains("青锋剑影"));
    }

    @Test
    public void aLoggedOutTapOnMineBringsTheLoginPromptAndKeepsHome() throws Exception {
        MainActivity activity = Host.launch(MainActivity.class);
        RadioGroup tabs = activity.findViewById(R.id.bottom_navigation_view);
        activity.findViewById(R.id.navigation_mine).performClick();
        // Runs posted work so the prompt dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        // Home must still be the checked tab, so the tap must not switch tabs.
        assertEquals(R.id.navigation_home, tabs.getCheckedRadioButtonId());
    }
}
