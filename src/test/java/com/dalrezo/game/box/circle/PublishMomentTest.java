/*
 * Publishes moments through the PublishMomentFragment screen, reached from a circle's floating
 * button. openPublish follows the intent the circle starts for a result, and pick answers the add
 * tile's ACTION_GET_CONTENT request with files made by picture or video. publish advances the
 * clock and clicks the menu item. Each test then checks the circle's list and post count, or the
 * repository's copy of the moment. Video length comes from metadata registered with Robolectric's
 * MediaMetadataRetriever shadow, not from the file bytes.
 */
package com.dalrezo.game.box.circle;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.Moment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static com.dalrezo.game.box.circle.CircleTest.newUser;
import static com.dalrezo.game.box.circle.CircleTest.repository;
import static com.dalrezo.game.box.circle.CircleTest.serverMoment;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.waitUntil;
import static com.dalrezo.game.box.circle.GameCircleTest.openCircle;
import static com.dalrezo.game.box.circle.GameCircleTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;

/**
 * Publishing a moment from a circle, with pictures or a video picked through the system picker,
 * against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishMomentTest {

    @Before
    @After
    public void freshStart() throws Exception {
        forgetTaps();
    }

    @Test
    public void textWithSixPicturesIsPublishedAndShowsInTheCircle() throws Exception {
        newUser();
        CircleGameCenterActivity circle = openCircle("13");
        MomentListFragment moments = tab(circle, MomentListFragment.class);
        waitUntil(() -> moments.getAdapter().getData().size() > 0);
        TextView posts = circle.findViewById(R.id.tv_post_number);
        // The post count is read once the header text has loaded; parseInt would throw on empty
        // text.
        waitUntil(() -> posts.getText().length() > 0);
        int before = Integer.parseInt(posts.getText().toString());

        ActionActivity publish = openPublish(circle);
        PublishMomentFragment fragment = fragment(publish);
        String text = "萌宠小镇的新家" + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_content)).setText(text);
        // Seven pictures are picked, one more than the six the adapter keeps below.
        File[] pictures = new File[7];
        for (int i = 0; i < pictures.length; i++) {
            pictures[i] = picture("pic" + i + ".png");
        }
        pick(publish, pictures);
        assertEquals(6, fragment.mAdapter.getData().size());

        publish(publish);
        waitUntil(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The new moment, found by its run-unique text, must come to the top of the circle's list.
        waitUntil(() -> text.equals(moments.getAdapter().getData().get(0).getText()));
        Article mine = moments.getAdapter().getData().get(0);
        assertEquals(6, mine.getImageInfos().size());
        // If the header showed 40 posts, it must now show 41.
        assertEquals(String.valueOf(before + 1), posts.getText().toString());
        // serverMoment reads the stored copy by a_id, so the content is checked beyond what the
        // list shows.
        Moment stored = serverMoment(mine.getaId());
        assertEquals(text, stored.getContent());
    }

    @Test
    public void aVideoOverTheLimitIsNotUploadedAndAShortOneIs() throws Exception {
        newUser();
        CircleGameCenterActivity circle = openCircle("14");
        ActionActivity publish = openPublish(circle);
        PublishMomentFragment fragment = fragment(publish);

        publish(publish);
        // Nothing is typed and nothing picked yet, so the publish is refused.
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());

        // 20000 ms is 20 seconds, over the 15-second limit; the 8000 ms video below, 8 seconds, is
        // under it.
        File longVideo = video("long.mp4", 20000);
        pick(publish, longVideo);
        assertEquals("视频时长不能超过15秒", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fragment.mAdapter.getData().size());
        String text = "太长的视频" + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_content)).setText(text);
        publish(publish);
        waitUntil(publish::isFinishing);
        String me = com.dalrezo.game.box.MyApplication.mUser.getUserId();
        List<Article> published = repository().getMomentList(me, me).blockingFirst().data;
        assertEquals(text, published.get(0).getText());
        // A text-only moment is stored with "[]" as its picUrl.
        assertEquals("[]", published.get(0).getPicUrl());

        // A new publish screen is opened from the same circle, so the short video starts with no
        // tiles; its fragment is looked up afresh.
        ActionActivity second = openPublish(circle);
        File shortVideo = video("short.mp4", 8000);
        pick(second, shortVideo);
        assertEquals(1, fragment(second).mAdapter.getData().size());
        publish(second);
        waitUntil(second::isFinishing);
        published = repository().getMomentList(me, me).blockingFirst().data;
        assertTrue(published.get(0).getPicUrl(), published.get(0).getPicUrl().contains(".mp4"));
    }

    // ---- helpers ----

    /** Taps the circle's publish button and opens the screen it starts. */
    static ActionActivity openPublish(CircleGameCenterActivity circle) {
        tap(circle.findViewById(R.id.floating_action_button));
        // getNextStartedActivityForResult only sees activities started for a result, so a plain
        // start makes it null and this line fails.
        Intent intent = shadowOf(circle).getNextStartedActivityForResult().intent;
        assertEquals("PublishMomentFragment", intent.getStringExtra("KEY_FRAGMENT_TAG"));
        return Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
    }

    static PublishMomentFragment fragment(ActionActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PublishMomentFragment) {
                return (PublishMomentFragment) fragment;
            }
        }
        throw new AssertionError("no PublishMomentFragment");
    }

    /** Taps the publish button of the screen's menu. */
    static void publish(ActionActivity activity) {
        // Each call first moves SystemClock two seconds ahead, so two publish clicks in one test
        // are never closer than two seconds on that clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(activity).clickMenuItem(R.id.action_publish);
        CircleTest.idle();
    }

    /** Taps the add tile, and the system picker hands back the files. */
    static void pick(ActionActivity activity, File... files) {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and camera permissions are granted up front, so any permission check made on
        // tapping the add tile finds them granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RecyclerView tiles = activity.findViewById(R.id.recycler_pic);
        // Laying out the RecyclerView creates its child views; without it getChildAt would find
        // none.
        CircleTest.layout(tiles);
        // The add tile is taken to be the last child, and the view tapped is the parent of its
        // image_view.
        View addTile = (View) tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.image_view).getParent();
        tap(addTile);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent result = new Intent();
        // files must not be empty: the first file seeds the ClipData and the rest are added as
        // items, so several files come back in one result.
        ClipData clip = ClipData.newRawUri("media", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        result.setClipData(clip);
        // The result goes back as RESULT_OK against the same request intent the screen started.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        CircleTest.idle();
    }

    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; the 8x8 bitmap only needs to
            // be a readable image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A small MP4 file (its header), with the length and first frame the media framework reads from it. */
    static File video(String name, long millis) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
        }
        // The shadow answers by absolute path, so the app must read this same path; the duration
        // is a string of milliseconds, as METADATA_KEY_DURATION gives.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A frame registered at time 1 lets a frame lookup on this file return the 8x8 bitmap.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1, frame);
        return file;
    }
}
