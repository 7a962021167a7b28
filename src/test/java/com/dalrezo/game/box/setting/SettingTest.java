/*
 * Robolectric tests for the settings, about and feedback screens. Each test signs in as tester01,
 * opens the Mine tab of MainActivity and taps a row there (fromMine). open then follows the
 * recorded intent, checks that the target is ActionActivity and builds it. Expected text comes
 * from the app's own string resources through string, so the checks follow the resources and not
 * literal copies. The feedback tests return picked pictures as an activity result and read what
 * the portal received through MineRoutes.lastFeedback.
 */
package com.dalrezo.game.box.setting;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.web.WebActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.portal.MineRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.tap;

/**
 * Settings, about and feedback, reached from the Mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** The clock starts again with each test; the app's double-tap guard keeps its last tap time. */
    @Before
    public void moveTheClockOn() {
        // Without this jump, the first tap of a test could land too soon after the previous test's
        // last tap and be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
    }

    /**
     * Taps the view, then takes the intent Robolectric recorded instead of starting it. A tap that
     * opens nothing gives a null intent, and the class name check then fails with a
     * NullPointerException.
     */
    private static ActionActivity open(Activity from, int id) {
        tap(from.findViewById(id));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
    }

    /** A screen opened from the Mine tab of tester01. */
    private static ActionActivity fromMine(int id) throws Exception {
        Host.signIn("tester01", "pass1234");
        MainActivity main = Host.launch(MainActivity.class);
        // Selects the Mine tab before open taps the row with the given id.
        tap(main.findViewById(R.id.navigation_mine));
        return open(main, id);
    }

    /**
     * args fill the resource's format placeholders; for example, app_current_version_info with
     * "1.0.10".
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void settingsAndAboutShowTheVersion() throws Exception {
        ActionActivity settings = fromMine(R.id.rl_system_setting);
        String screen = Screen.text(settings);
        assertTrue(screen, screen.contains(string(R.string.system_setting)));
        assertTrue(screen, screen.contains(string(R.string.app_current_version_info, "1.0.10")));
        ActionActivity about = open(settings, R.id.rl_about_us);
        screen = Screen.text(about);
        assertTrue(screen, screen.contains(string(R.string.about_us)));
        assertTrue(screen, screen.contains(string(R.string.current_version) + "1.0.10"));
    }

    @Test
    public void aboutsChannelsWithoutWechatOrQqToastAndTheWebsiteOpens() throws Exception {
        ActionActivity about = open(fromMine(R.id.rl_system_setting), R.id.rl_about_us);
        // No messaging app is installed under Robolectric, so both contact rows only show their
        // install hint toasts.
        tap(about.findViewById(R.id.rl_official_wechat));
        assertEquals(string(R.string.wechat_no_install), ShadowToast.getTextOfLatestToast());
        tap(about.findViewById(R.id.rl_service_qq));
        assertEquals(string(R.string.install_qq_after_user), ShadowToast.getTextOfLatestToast());
        tap(about.findViewById(R.id.rl_official_website));
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.studio.example/", web.getStringExtra("KEY_PARAMS"));
    }

    @Test
    public void feedbackSendsTextContactAndEachPictureThenCloses() throws Exception {
        ActionActivity feedback = fromMine(R.id.rl_feedback);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("礼包领取后没有到账");
        ((EditText) feedback.findViewById(R.id.et_info)).setText("QQ 12345");
        // The storage and camera permissions are granted before the add tile is tapped, so the
        // next started request is the picture pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RecyclerView pictures = feedback.findViewById(R.id.recycler_pic);
        // The add tile starts a GET_CONTENT request for result; its intent is kept so the test can
        // answer it.
        tap(addTile(pictures));
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // Six pictures picked: the picker keeps five, and the add tile goes.
        ClipData picked = null;
        // Builds one ClipData with six file URIs: the first URI creates it and the rest are added
        // as items. Six is one more than the five pictures the adapter is checked to keep.
        for (int i = 0; i < 6; i++) {
            // Each URI points to a real PNG in the cache directory, so the app can read the picked
            // files.
            Uri uri = Uri.fromFile(picture("shot" + i + ".png"));
            if (picked == null) {
                picked = ClipData.newRawUri("pictures", uri);
            } else {
                picked.addItem(new ClipData.Item(uri));
            }
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // receiveResult delivers the pick to the activity, and idle runs any work that posts to
        // the main looper before the adapter is read.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        FeedBackAdapter adapter = (FeedBackAdapter) pictures.getAdapter();
        assertEquals(5, adapter.getData().size());
        assertNull(addTile(pictures));

        // One removed again: four left and the add tile is back.
        tap(pictures.getChildAt(0).findViewById(R.id.ib_delete));
        assertEquals(4, adapter.getData().size());
        assertNotNull(addTile(pictures));

        tap(feedback.findViewById(R.id.tv_commit));
        // The send doesn't finish within one looper pass. The loop drains the main looper every 50
        // ms until the screen finishes or 10 seconds pass, and the assertion after it fails on
        // timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!feedback.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(feedback.isFinishing());
        assertEquals(string(R.string.thanks_feedback), ShadowToast.getTextOfLatestToast());
        JsonObject sent = MineRoutes.lastFeedback();
        // lastFeedback is the JSON body the portal received: debug holds the feedback text and
        // info holds the contact.
        assertEquals("礼包领取后没有到账", sent.get("debug").getAsString());
        assertEquals("QQ 12345", sent.get("info").getAsString());
        // Four url entries, one for each picture left after the removal, show that each remaining
        // picture was uploaded and its address sent.
        assertEquals("[\"url[0]\",\"url[1]\",\"url[2]\",\"url[3]\"]", sent.get("pictures").toString());
    }

    @Test
    public void feedbackWithoutTextOrPicturesIsNotSent() throws Exception {
        ActionActivity feedback = fromMine(R.id.rl_feedback);
        // The last feedback from before the commit is kept; if it is equal afterwards, no new
        // feedback was sent.
        JsonObject before = MineRoutes.lastFeedback();
        ((EditText) feedback.findViewById(R.id.et_info)).setText("QQ 12345");
        tap(feedback.findViewById(R.id.tv_commit));
        // The text is never expected to appear; the call only lets time pass and posted work run,
        // so a send would have had the chance to happen.
        Screen.waitFor(feedback, "@never");
        assertEquals(string(R.string.feedback_null), ShadowToast.getTextOfLatestToast());
        assertEquals(before, MineRoutes.lastFeedback());
        // After the toast for missing content, the screen stays open.
        assertTrue(!feedback.isFinishing());
    }

    /** The add tile: the picture tile whose delete button is hidden, or null. */
    private static View addTile(RecyclerView pictures) {
        // Only attached child views are checked. The add tile is the tile whose delete button is
        // hidden.
        for (int i = 0; i < pictures.getChildCount(); i++) {
            View tile = pictures.getChildAt(i).findViewById(R.id.fl_add);
            if (tile != null && tile.findViewById(R.id.ib_delete).getVisibility() == View.GONE) {
                return tile;
            }
        }
        return null;
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 64×48 bitmap filled with one colour and saved as PNG gives each name a small, valid
        // image file; an existing file with the same name is overwritten.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
