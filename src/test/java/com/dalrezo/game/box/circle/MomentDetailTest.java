/*
 * Checks the moment detail screen, an ActionActivity carrying the MomentDetailFragment tag. The
 * first test reaches it by tapping a hot-list row, and the second builds the same intent with
 * openDetail. Moments and comments are created through the repository or through the screen. The
 * adapter, the screen text and the repository's stored copy are then compared. openDetail is also
 * used by the media tests.
 */
package com.dalrezo.game.box.circle;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.personal.PersonalHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.dalrezo.game.box.circle.CircleTest.list;
import static com.dalrezo.game.box.circle.CircleTest.newUser;
import static com.dalrezo.game.box.circle.CircleTest.openCircleTab;
import static com.dalrezo.game.box.circle.CircleTest.page;
import static com.dalrezo.game.box.circle.CircleTest.pullToRefresh;
import static com.dalrezo.game.box.circle.CircleTest.repository;
import static com.dalrezo.game.box.circle.CircleTest.row;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;

/**
 * A moment's detail: the moment, its comments, commenting and replying, against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailTest {

    /**
     * Runs before and after every test, so the forgetTaps reset holds on both sides of each one.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        forgetTaps();
    }

    @Test
    public void theDetailShowsTheMomentOnceAndTakesAComment() throws Exception {
        newUser();
        // The nanoTime suffix makes the text unique to this run, so the equality waits below
        // cannot match a moment left by another test.
        String text = "第一条动态" + System.nanoTime();
        publish(text);
        MainActivity main = openCircleTab();
        CircleHotFragment hot = page(main, CircleHotFragment.class);
        // The hot list loads asynchronously, so this waits until its first item is exactly this
        // moment.
        waitUntil(() -> hot.mAdapter.getData().size() > 0 && text.equals(hot.mAdapter.getData().get(0).getText()));
        tap(row(list(hot), 1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("MomentDetailFragment", intent.getStringExtra("KEY_FRAGMENT_TAG"));

        ActionActivity detail = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        MomentDetailFragment fragment = fragment(detail);
        // Before any comment the adapter already holds two entries; the first, of item type 1,
        // stays at index 0, as checked after commenting.
        waitUntil(() -> Screen.text(detail).contains(text) && fragment.getAdapter().getData().size() == 2);
        // After a pull to refresh the adapter must still hold two entries and the text appear
        // once, so a refresh replaces the data rather than appending it.
        pullToRefresh((android.support.v4.widget.SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_refresh));
        Thread.sleep(500);
        waitUntil(() -> fragment.getAdapter().getData().size() == 2);
        assertEquals(1, count(Screen.text(detail), text));

        EditText input = detail.findViewById(R.id.et_comment);
        // Text of only spaces counts as empty and is refused with a toast.
        input.setText("   ");
        tap(detail.findViewById(R.id.btn_action));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        input.setText("写得真好");
        tap(detail.findViewById(R.id.btn_action));
        // A cleared input is the sign the send finished.
        waitUntil(() -> input.getText().length() == 0);
        List<CommentInfo> rows = fragment.getAdapter().getData();
        assertEquals(1, rows.get(0).getItemType());
        assertEquals("写得真好", rows.get(1).getContent());
        assertTrue(Screen.waitFor(detail, "写得真好").contains("写得真好"));
        // KEY_ARG_PARAMETER holds the moment's a_id, which the repository query needs to read the
        // stored comment back.
        String aId = intent.getStringExtra("KEY_ARG_PARAMETER");
        assertEquals("写得真好", repository().getComment(1, 3, aId).blockingFirst().data.get(0).getContent());
    }

    @Test
    public void aCommentIsRepliedToLikedOpenedAndItsAuthorsHomeOpensThenTheNextSendIsANewComment() throws Exception {
        UserInfo author = newUser();
        String aId = publish("求一个组队的朋友");
        repository().comment(3, aId, "我来我来").blockingFirst();
        UserInfo reader = newUser();

        // The moment was published and commented on by author; a second user now opens it, so the
        // reply and the like come from someone other than the author.
        ActionActivity detail = openDetail(aId, author.getUserId());
        MomentDetailFragment fragment = fragment(detail);
        waitUntil(() -> fragment.getAdapter().getData().size() == 2 && fragment.getAdapter().getData().get(1).getItemType() == 0);
        CommentInfo comment = fragment.getAdapter().getData().get(1);
        // Data item 1, the author's comment, is one row past the headers.
        int position = fragment.getAdapter().getHeaderLayoutCount() + 1;

        tap(row(list(fragment), position));
        EditText input = detail.findViewById(R.id.et_comment);
        // Tapping the comment row put the input into reply mode: the hint is the reply prefix,
        // with its two spaces, then the comment author's nickname.
        assertEquals("回复  " + author.getNicknameWrapper(), input.getHint().toString());
        input.setText("几点上线？");
        tap(detail.findViewById(R.id.btn_action));
        // comment is the adapter's own object, so its reply count must update in place for this
        // wait to end.
        waitUntil(() -> comment.getReplyCount() == 1);
        assertEquals("几点上线？", repository().getCommentDetail(1, comment.getId(), 3).blockingFirst().data.getReplys().get(0).getContent());

        tap(row(list(fragment), position).findViewById(R.id.tv_like));
        waitUntil(comment::isLiked);
        assertEquals(1, repository().getComment(1, 3, aId).blockingFirst().data.get(0).getLikeCount());

        tap(row(list(fragment), position).findViewById(R.id.ll_comment_container));
        Intent replies = shadowOf(detail).getNextStartedActivity();
        assertEquals("CommentDetailFragment", replies.getStringExtra("KEY_FRAGMENT_TAG"));
        // The whole comment travels as a Parcelable; only its id is compared.
        assertEquals(comment.getId(), ((CommentInfo) replies.getParcelableExtra("KEY_ARG_PARAMETER_2")).getId());

        tap(row(list(fragment), position).findViewById(R.id.iv_icon));
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(author.getUserId(), home.getStringExtra("KEY_PARAMS"));

        // After the reply, a send without tapping a row again must add a new comment: the adapter
        // grows to three, the repository holds two comments, and the reply count stays at one.
        input.setText("我也来");
        tap(detail.findViewById(R.id.btn_action));
        waitUntil(() -> fragment.getAdapter().getData().size() == 3);
        assertEquals(2, repository().getComment(1, 3, aId).blockingFirst().data.size());
        assertEquals(1, repository().getCommentDetail(1, comment.getId(), 3).blockingFirst().data.getReplys().size());
    }

    // ---- helpers ----

    /** The signed-in user publishes a text moment in circle 11; its a_id. */
    static String publish(String text) {
        // An empty picture list makes a text-only moment in circle 11.
        repository().publishMoment(new ArrayList<>(), text, "11").blockingFirst();
        String me = com.dalrezo.game.box.MyApplication.mUser.getUserId();
        // Item 0 of the user's own moment list is taken as the one just published, which expects
        // that list to be newest first.
        return repository().getMomentList(me, me).blockingFirst().data.get(0).getaId();
    }

    /** The detail screen as a moment row opens it. */
    static ActionActivity openDetail(String aId, String authorId) throws Exception {
        Host.startPortal();
        Host.runStartedServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class);
        // The fragment tag selects MomentDetailFragment, and the a_id and author id go in the two
        // argument extras.
        intent.putExtra("TARGET_VIEW", "ActionActivity");
        intent.putExtra("KEY_FRAGMENT_TAG", "MomentDetailFragment");
        intent.putExtra("KEY_ARG_PARAMETER", aId);
        intent.putExtra("KEY_ARG_PARAMETER_2", authorId);
        return Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
    }

    static MomentDetailFragment fragment(ActionActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MomentDetailFragment) {
                return (MomentDetailFragment) fragment;
            }
        }
        throw new AssertionError("no MomentDetailFragment");
    }

    static int count(String screen, String text) {
        int count = 0;
        // Each search restarts one character after the last match, so overlapping matches count:
        // "aa" in "aaa" gives 2.
        for (int at = screen.indexOf(text); at >= 0; at = screen.indexOf(text, at + 1)) {
            count++;
        }
        return count;
    }
}
