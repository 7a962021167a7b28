/*
 * Exercises the comments tab of the game detail screen using GameDetailTest's static helpers.
 * reviews opens a game's detail, waits for it to load and selects tab 1, where GameReviewFragment
 * lists comments. The tests cover liking a comment, opening its replies in ActionActivity, and
 * publishing a new comment whose result is handed back to the detail activity by hand. Each test
 * then reads the same data back from the repository, so what the screen shows is matched against
 * what the server stored.
 */
package com.dalrezo.game.box.game.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.bean.CommentInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.dalrezo.game.box.game.detail.GameDetailTest.list;
import static com.dalrezo.game.box.game.detail.GameDetailTest.open;
import static com.dalrezo.game.box.game.detail.GameDetailTest.rowWith;
import static com.dalrezo.game.box.game.detail.GameDetailTest.signInAsNewUser;
import static com.dalrezo.game.box.game.detail.GameDetailTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.forgetTaps;

/**
 * The reviews tab of a game (native/feedback), liking a review, its replies, and writing one.
 */
@RunWith(RobolectricTestRunner.class)
public class GameReviewTest {

    @Before
    public void forgetTheLastTap() throws Exception {
        forgetTaps();
    }

    @Test
    public void aLikeNeedsLoginAddsOneAndASecondTapTakesItBack() throws Exception {
        GameDetailActivity activity = reviews("101");
        RecyclerView list = list(activity, GameReviewFragment.class);
        // Nobody is signed in yet, so the like tap is refused with the go_login toast.
        GameDetailTest.tapRow(list, "舰队养成", R.id.tv_like);
        assertEquals(activity.getString(R.string.go_login), ShadowToast.getTextOfLatestToast());

        signInAsNewUser();
        // The row stays on screen while the server answers, as under a user's finger.
        TextView like = rowWith(list, "舰队养成").findViewById(R.id.tv_like);
        // The like counter shows a plain number. After the first tap it must read one more (12
        // becomes 13) and after the second tap the original value again.
        int count = Integer.parseInt(like.getText().toString());
        tap(like);
        assertEquals(String.valueOf(count + 1), waitForText(like, String.valueOf(count + 1)));
        tap(like);
        assertEquals(String.valueOf(count), waitForText(like, String.valueOf(count)));
    }

    @Test
    public void aReviewOpensItsRepliesWhereAReplyIsAddedAndEmptyTextIsRefused() throws Exception {
        signInAsNewUser();
        GameDetailActivity activity = reviews("101");
        // A viewId of 0 taps the comment row itself, which starts the comment detail screen.
        GameDetailTest.tapRow(list(activity, GameReviewFragment.class), "舰队养成", 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("CommentDetailFragment", intent.getStringExtra("KEY_FRAGMENT_TAG"));

        // The replies screen is built from the started intent, so it receives the comment under
        // KEY_ARG_PARAMETER_2, the same extra whose id the repository query below uses.
        ActionActivity replies = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        String screen = Screen.waitFor(replies, "中期就快了");
        assertTrue(screen, screen.contains("舰队养成很有意思") && screen.contains("中期就快了"));
        // Sending with the box empty must be refused with the please_enter_comment toast.
        tap(replies.findViewById(R.id.btn_action));
        assertEquals(replies.getString(R.string.please_enter_comment), ShadowToast.getTextOfLatestToast());

        // nanoTime makes the reply text unique, so neither the row lookup nor the stored-reply
        // check can match text left by another run.
        String text = "回复" + System.nanoTime();
        ((EditText) replies.findViewById(R.id.et_comment)).setText(text);
        tap(replies.findViewById(R.id.btn_action));
        rowWith((RecyclerView) replies.findViewById(R.id.recycler_view), text);
        CommentInfo comment = (CommentInfo) intent.getParcelableExtra("KEY_ARG_PARAMETER_2");
        // The new reply is expected first in the stored replies fetched for that comment's id.
        List<CommentInfo> stored = Injection.provideSimpleRepository(replies).getCommentDetail(1, comment.getId(), 2).blockingFirst().data.getReplys();
        assertEquals(text, stored.get(0).getContent());
    }

    @Test
    public void aWrittenReviewComesBackToTheTopOfTheList() throws Exception {
        signInAsNewUser();
        GameDetailActivity activity = reviews("102");
        // The floating button starts the publish screen for a result. Its intent is taken with
        // getNextStartedActivityForResult and reused as the request when the result is delivered.
        tap(activity.findViewById(R.id.floating_action_button));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("PublishCommentFragment", intent.getStringExtra("KEY_FRAGMENT_TAG"));

        ActionActivity publish = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        // Lets 600 ms of looper time pass before each menu tap, so the tap is not dropped by the
        // double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        assertEquals(publish.getString(R.string.please_enter_comment), ShadowToast.getTextOfLatestToast());
        String text = "好玩" + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_content)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(publish).clickMenuItem(R.id.action_publish);
        // Polls up to 200 times at 50 ms for the publish screen to finish once the server accepts
        // the comment.
        for (int i = 0; i < 200 && !publish.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        // The two activities were built separately, so the publish result is handed to the detail
        // activity explicitly, paired with the same request intent.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        RecyclerView list = list(activity, GameReviewFragment.class);
        // Checking the adapter's item 0 before the screen text requires the new comment to be
        // inserted at the top, not merely shown somewhere.
        assertEquals(text, ((GameReviewFragment) GameDetailTest.fragment(activity, GameReviewFragment.class)).getAdapter().getItem(0).getContent());
        assertTrue(Screen.waitFor(activity, text).contains(text));
        // Reading game 102's comments back from the repository confirms that the server also
        // stores the new comment first.
        assertEquals(text, Injection.provideSimpleRepository(activity).getComment(1, 2, "102").blockingFirst().data.get(0).getContent());
    }

    /**
     * Opens the detail, waits for its content, then selects tab index 1, the comments tab.
     */
    private static GameDetailActivity reviews(String gameId) throws Exception {
        GameDetailActivity activity = open(gameId);
        Screen.waitFor(activity, "游戏截图");
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        return activity;
    }
}
