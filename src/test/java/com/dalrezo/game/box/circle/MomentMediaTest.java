/*
 * Opens moments with media, both from a circle's list and from the detail screen, and taps their
 * video or picture views. Each tap's started intent is checked: the video's URL for the player, or
 * the picture list and start position for the preview. The player and preview screens are then
 * built from those intents to see what they show. The moment and circle ids are fixed data the
 * tests expect to find.
 */
package com.dalrezo.game.box.circle;

import android.content.Intent;
import android.view.View;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.PlayPhotoActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.VideoActivity;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import static com.dalrezo.game.box.circle.CircleTest.list;
import static com.dalrezo.game.box.circle.CircleTest.row;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.waitUntil;
import static com.dalrezo.game.box.circle.GameCircleTest.openCircle;
import static com.dalrezo.game.box.circle.GameCircleTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;

/**
 * A moment's video plays in the jzvd player and its pictures open the preview, from the lists and
 * from the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentMediaTest {

    @Before
    @After
    public void freshStart() throws Exception {
        forgetTaps();
    }

    @Test
    public void aVideoMomentPlaysInThePlayerFromTheListAndTheDetail() throws Exception {
        Host.signIn("tester01", "pass1234");
        CircleGameCenterActivity circle = openCircle("13");
        MomentListFragment moments = tab(circle, MomentListFragment.class);
        // index is an adapter position with headers included, so it goes straight to row().
        int index = indexOf(moments, "3");
        View video = row(list(moments), index).findViewById(R.id.video_view);
        tap(video);
        Intent play = shadowOf(circle).getNextStartedActivity();
        // The same URL is expected in the list's intent, in the player's data source and from the
        // detail's video tap.
        String url = RemoteAPIs.BASE_URL + "upload/moment/3.mp4";
        assertEquals(url, play.getStringExtra("KEY_PARAMS"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        JzvdStd view = player.findViewById(R.id.video_view);
        assertEquals(url, view.jzDataSource.getCurrentUrl().toString());
        // Any state other than jzvd's STATE_NORMAL means the player has left its idle state, that
        // is, playback was started.
        assertTrue(view.state != Jzvd.STATE_NORMAL);

        ActionActivity detail = MomentDetailTest.openDetail("3", "2");
        // The video view is present only once the detail has loaded the moment.
        waitUntil(() -> detail.findViewById(R.id.video_view) != null);
        tap(detail.findViewById(R.id.video_view));
        assertEquals(url, shadowOf(detail).getNextStartedActivity().getStringExtra("KEY_PARAMS"));
    }

    @Test
    public void picturesOpenThePreviewFromTheListAndTheDetail() throws Exception {
        Host.signIn("tester01", "pass1234");
        CircleGameCenterActivity circle = openCircle("14");
        MomentListFragment moments = tab(circle, MomentListFragment.class);
        int index = indexOf(moments, "4");
        View row = row(list(moments), index);
        // Four pictures are expected, as the path count below confirms, and this badge reads "+1".
        assertEquals("+1", ((android.widget.TextView) row.findViewById(R.id.tv_iv_number)).getText().toString());
        tap(row.findViewById(R.id.iv_three));
        Intent preview = shadowOf(circle).getNextStartedActivity();
        assertEquals(PlayPhotoActivity.class.getName(), preview.getComponent().getClassName());
        // Position 2 is the zero-based index of the third picture, and the preview shows it as
        // "3/4".
        assertEquals(2, preview.getIntExtra("position", -1));
        List<String> paths = preview.getStringArrayListExtra("imagePaths");
        assertEquals(4, paths.size());
        assertEquals(RemoteAPIs.BASE_URL + "upload/moment/4_3.jpg", paths.get(3));
        PlayPhotoActivity photos = Robolectric.buildActivity(PlayPhotoActivity.class, preview).setup().get();
        assertTrue(Screen.text(photos).contains("3/4"));

        ActionActivity detail = MomentDetailTest.openDetail("4", "1");
        // The wait on iv_3 lets the detail lay out its picture views; there iv_1 maps to position
        // 1.
        waitUntil(() -> detail.findViewById(R.id.iv_3) != null);
        tap(detail.findViewById(R.id.iv_1));
        Intent fromDetail = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, fromDetail.getIntExtra("position", -1));
        // The detail hands the preview the same path list as the list row does.
        assertEquals(paths, fromDetail.getStringArrayListExtra("imagePaths"));
    }

    /** The adapter position of the moment's row in the circle's list, once it has loaded. */
    static int indexOf(MomentListFragment moments, String aId) throws Exception {
        waitUntil(() -> moments.getAdapter().getData().size() > 0);
        List<Article> data = moments.getAdapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (aId.equals(data.get(i).getaId())) {
                // With one header row, a moment at data index 2 is adapter position 3.
                return moments.getAdapter().getHeaderLayoutCount() + i;
            }
        }
        // Fails the test if no loaded moment has that a_id.
        throw new AssertionError("no moment " + aId);
    }
}
