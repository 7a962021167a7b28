/*
 * Drives the circle screens end to end under Robolectric. Each test sets up a user (a new one, a
 * fixed sign-in, or a blank one) and opens a screen, either from an intent the app itself started
 * or through openCircle. It then taps views and checks both the screen and the repository's stored
 * data. The static helpers openCircle, tab and followed are shared with the media and publish
 * tests in this package, while list, row, page and newUser come from CircleTest. Data arrives
 * asynchronously, so most checks sit behind waitUntil; an assertion placed before its wait would
 * see an empty adapter.
 */
package com.dalrezo.game.box.circle;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.data.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dalrezo.game.box.circle.CircleTest.idle;
import static com.dalrezo.game.box.circle.CircleTest.list;
import static com.dalrezo.game.box.circle.CircleTest.newUser;
import static com.dalrezo.game.box.circle.CircleTest.openCircleTab;
import static com.dalrezo.game.box.circle.CircleTest.page;
import static com.dalrezo.game.box.circle.CircleTest.repository;
import static com.dalrezo.game.box.circle.CircleTest.row;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;

/**
 * A game circle (header, follow, its moments, news and gift tabs), the circle square and my
 * circles, against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCircleTest {

    /**
     * Runs both before and after every test, so whatever forgetTaps resets is reset on entry and
     * again on exit, whichever test ran before.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        forgetTaps();
    }

    @Test
    public void aGameCircleOpensFromAMomentAndFollowsAndUnfollows() throws Exception {
        UserInfo user = newUser();
        MainActivity main = openCircleTab();
        CircleHotFragment hot = page(main, CircleHotFragment.class);
        waitUntil(() -> hot.mAdapter.getData().size() > 0);
        Article first = hot.mAdapter.getData().get(0);
        // Position 1 is taken as the row of data item 0, which expects exactly one header row
        // ahead of the hot list's data.
        tap(row(list(hot), 1).findViewById(R.id.rl_game));
        // The hot list only fires the intent; the circle screen is then built by hand from that
        // same intent, so a wrong or missing group_type_id extra fails here first.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(first.getGroupTypeId(), intent.getStringExtra("group_type_id"));

        CircleGameCenterActivity circle = Robolectric.buildActivity(CircleGameCenterActivity.class, intent).setup().get();
        TextView action = circle.findViewById(R.id.tv_action);
        TextView members = circle.findViewById(R.id.tv_member_number);
        // Waiting on the title means the header has loaded, so the member count read below comes
        // from it; parseInt throws if that text is not a plain integer.
        waitUntil(() -> first.getGameName().equals(((TextView) circle.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("+ 关注", action.getText().toString());
        int before = Integer.parseInt(members.getText().toString());

        tap(action);
        waitUntil(() -> "已关注".equals(action.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // If the header showed 12 members, a follow must show 13 and the unfollow below must bring
        // it back to 12.
        assertEquals(String.valueOf(before + 1), members.getText().toString());
        assertTrue(followed(user, first.getGroupTypeId()));

        tap(action);
        waitUntil(() -> "+ 关注".equals(action.getText().toString()));
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before), members.getText().toString());
        assertTrue(!followed(user, first.getGroupTypeId()));
    }

    @Test
    public void theCirclesTabsShowItsMomentsAndItsNews() throws Exception {
        Host.signIn("tester01", "pass1234");
        CircleGameCenterActivity circle = openCircle("11");
        MomentListFragment moments = tab(circle, MomentListFragment.class);
        waitUntil(() -> moments.getAdapter().getData().size() > 0);
        for (Article article : moments.getAdapter().getData()) {
            assertEquals("11", article.getGroupTypeId());
        }
        String newest = moments.getAdapter().getData().get(0).getText();
        assertTrue(Screen.waitFor(circle, newest).contains(newest));
        // The loaded moments must also include at least six that distinctMoments counts as
        // distinct.
        assertTrue(CircleTest.distinctMoments(moments.getAdapter().getData()) >= 6);

        ((TabLayout) circle.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The second tab (index 1) should show the circle's news; the screen text is the failure
        // message, so a miss shows what was on screen.
        String screen = Screen.waitFor(circle, "星海远航新赛季开启");
        assertTrue(screen, screen.contains("星海远航新赛季开启"));
    }

    @Test
    public void aGiftIsClaimedThenItsCodeCopiedAndItsDetailsOpen() throws Exception {
        newUser();
        CircleGameCenterActivity circle = openCircle("11");
        ((TabLayout) circle.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Idling lets the work queued by the tab selection run before tab() looks for the gift
        // fragment, which throws AssertionError if that fragment is not yet among the activity's
        // fragments.
        idle();
        GiftBagFragment gifts = tab(circle, GiftBagFragment.class);
        waitUntil(() -> gifts.getAdapter().getData().size() > 0);
        Giftpack pack = gifts.getAdapter().getData().get(0);
        assertEquals("201", pack.getId());
        TextView action = row(list(gifts), 0).findViewById(R.id.btn_action);
        assertEquals("领取", action.getText().toString());

        tap(action);
        // pack is the object read from the adapter before the tap, so this wait only ends if the
        // claim updates that same object in place; a refreshed list of new objects would time out.
        waitUntil(() -> pack.getStatus() == 1);
        assertTrue(pack.getCode() != null && !pack.getCode().isEmpty());

        // The same button is tapped again, now in its claimed state, where a tap is expected to
        // copy the code instead of claiming it.
        tap(row(list(gifts), 0).findViewById(R.id.btn_action));
        assertEquals("礼包码已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(pack.getCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping the row body, not its button, opens the gift's details in ActionActivity by
        // fragment tag.
        tap(row(list(gifts), 0));
        Intent details = shadowOf(circle).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("GiftDetailsFragment", details.getStringExtra("KEY_FRAGMENT_TAG"));
        assertEquals("201", details.getStringExtra("gift_id"));
    }

    @Test
    public void theCircleSquareFollowsACircleAndMyCirclesUnfollowsIt() throws Exception {
        UserInfo user = newUser();
        // blockingFirst makes the follow finish before any screen opens, so circle 11 is already
        // followed when the square and my circles load.
        repository().follow("11").blockingFirst();
        MainActivity main = openCircleTab();
        main.findViewById(R.id.follow).performClick();
        FollowFragment follow = page(main, FollowFragment.class);
        waitUntil(() -> follow.mAdapter.getData().size() > 0);
        tap(row(list(follow), 0).findViewById(R.id.rl_mine_circle));
        Intent intent = shadowOf(main).getNextStartedActivity();
        CirclePiazzaActivity square = Robolectric.buildActivity(CirclePiazzaActivity.class, intent).setup().get();

        // Fragment 0 is taken to be the square page; index 1 is read as my circles only after its
        // tab is selected below.
        PiazzaFragment piazza = (PiazzaFragment) square.getSupportFragmentManager().getFragments().get(0);
        String screen = Screen.waitFor(square, "热门圈子");
        assertTrue(screen, screen.contains("你可能感兴趣的圈子"));
        List<Article> rows = piazza.getAdapter().getData();
        for (Article circle : rows) {
            assertTrue(!"11".equals(circle.getGroupTypeId()));
        }
        Article hot = rows.get(1);
        // Data item 1 sits one row past the headers; with two header rows that is adapter position
        // 3.
        int position = piazza.getAdapter().getHeaderLayoutCount() + 1;
        tap(row(list(piazza), position).findViewById(R.id.tv_action));
        // As with pack above, hot must be updated in place for this wait to end.
        waitUntil(() -> hot.getIsFollow());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(followed(user, hot.getGroupTypeId()));
        tap(row(list(piazza), position));
        assertEquals(hot.getGroupTypeId(), shadowOf(square).getNextStartedActivity().getStringExtra("group_type_id"));

        ((TabLayout) square.findViewById(R.id.tab_layout)).getTabAt(1).select();
        UserCircleFragment mine = (UserCircleFragment) square.getSupportFragmentManager().getFragments().get(1);
        // Two circles: 11, followed before the screens opened, and the one just followed from the
        // square.
        waitUntil(() -> mine.getAdapter().getData().size() == 2);
        assertEquals("11", mine.getAdapter().getData().get(0).getGroupTypeId());
        tap(row(list(mine), mine.getAdapter().getHeaderLayoutCount()));
        assertEquals("11", shadowOf(square).getNextStartedActivity().getStringExtra("group_type_id"));
        TextView unfollow = row(list(mine), mine.getAdapter().getHeaderLayoutCount()).findViewById(R.id.tv_action);
        assertEquals("已关注", unfollow.getText().toString());
        tap(unfollow);
        waitUntil(() -> mine.getAdapter().getData().size() == 1);
        assertTrue(!followed(user, "11"));
    }

    @Test
    public void loggedOutTapsAskToSignInAndAnUnknownCircleIsRefused() throws Exception {
        // Both taps below must then stop at the sign-in toast.
        MyApplication.mUser = new UserInfo(); // what logging out leaves
        CircleGameCenterActivity circle = openCircle("11");
        MomentListFragment moments = tab(circle, MomentListFragment.class);
        waitUntil(() -> moments.getAdapter().getData().size() > 0);
        tap(circle.findViewById(R.id.tv_action));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Article first = moments.getAdapter().getData().get(0);
        String likes = first.getLikeCount();
        tap(row(list(moments), moments.getAdapter().getHeaderLayoutCount()).findViewById(R.id.tv_like));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // An unchanged like count on the same Article shows the signed-out like tap changed
        // nothing.
        assertEquals(likes, first.getLikeCount());

        // The returned activity is not needed; showedToast matches any toast shown so far, not
        // only the latest, so a later toast cannot hide this one.
        openCircle("999");
        waitUntil(() -> ShadowToast.showedToast("圈子不存在"));
    }

    // ---- helpers ----

    static CircleGameCenterActivity openCircle(String groupTypeId) throws Exception {
        // The portal is started and its started services run before the activity is built, the
        // same order openDetail uses.
        Host.startPortal();
        Host.runStartedServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleGameCenterActivity.class);
        intent.putExtra(CircleGameCenterActivity.GROUP_TYPE_ID_KEY, groupTypeId);
        return Robolectric.buildActivity(CircleGameCenterActivity.class, intent).setup().get();
    }

    /**
     * Returns the first of the activity manager's own fragments that is an instance of type, cast
     * to it; if none is found it throws AssertionError.
     */
    static <T extends Fragment> T tab(CircleGameCenterActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static boolean followed(UserInfo user, String groupTypeId) {
        // Only page 1 of the user's circles is read, so a circle beyond that page counts as not
        // followed.
        List<Article> circles = repository().getMineCircle(user.getUserId(), 1).blockingFirst().data;
        for (Article circle : circles) {
            if (groupTypeId.equals(circle.getGroupTypeId())) {
                return true;
            }
        }
        return false;
    }
}
