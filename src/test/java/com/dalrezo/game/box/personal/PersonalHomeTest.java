/*
 * Drives a user's home page under Robolectric. Each test seeds data through the app's repository,
 * by publishing a moment or posting a comment after signing in. It then opens the page, either by
 * tapping a moment's header on the circle tab's hot list or directly with a user id in the
 * KEY_PARAMS extra. Finally it taps controls and polls with waitUntil until both the screen and
 * the repository show the expected state. The tests lean on static state kept by CircleTest, Host
 * and Screen, and freshStart clears Screen's remembered taps around each test.
 */
package com.dalrezo.game.box.personal;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.circle.CircleTest;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.game.GameManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;

/**
 * A user's home page, opened from a moment's avatar: the header with follow / unfollow and the
 * moments, dynamics and games tabs, against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomeTest {

    /**
     * Runs both before and after each test, so no tap remembered by Screen's double-tap guard
     * leaks into the next test or out of the last one.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        forgetTaps();
    }

    @Test
    public void anAvatarOpensTheUsersHomeWhichFollowsAndUnfollows() throws Exception {
        UserInfo author = CircleTest.newUser();
        // The nanoTime suffix makes the text unique, so the wait below matches this moment and not
        // one with the same text left in the portal data by an earlier test.
        String text = "主页上的动态" + System.nanoTime();
        repository().publishMoment(new ArrayList<>(), text, "12").blockingFirst();
        // A second account is created after publishing; the assertions below treat it as the
        // follower and the first account as the author.
        UserInfo reader = CircleTest.newUser();

        MainActivity main = CircleTest.openCircleTab();
        com.dalrezo.game.box.circle.CircleHotFragment hot = hotPage(main);
        waitUntil(() -> CircleTest.hotData(hot).size() > 0 && text.equals(CircleTest.hotData(hot).get(0).getText()));
        tap(CircleTest.row(CircleTest.list(hot), 1).findViewById(R.id.rl_header));
        // Under Robolectric the avatar tap only records the started intent. The test reads that
        // intent back, checks the author's id in KEY_PARAMS, and builds the home activity from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(author.getUserId(), intent.getStringExtra("KEY_PARAMS"));

        PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class, intent).setup().get();
        TextView follow = home.findViewById(R.id.tv_action);
        // waitFor returns the page's text once the moment shows. The follow button is polled
        // separately because it may become visible later than that text.
        String screen = Screen.waitFor(home, text);
        waitUntil(() -> follow.isShown());
        assertEquals("+ 关注", follow.getText().toString());
        assertTrue(screen, screen.contains(author.getNicknameWrapper()) && screen.contains(text));

        // The first tap follows the author. The label, the toast and the server's friend record
        // are each checked, and the second tap must reverse all three.
        tap(follow);
        waitUntil(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The relation is read back through the repository, so this checks what the server stored
        // and not just the button label.
        assertTrue(repository().getFriendInfo(reader.getUserId(), author.getUserId()).blockingFirst().data.isFollowed());

        tap(follow);
        waitUntil(() -> "+ 关注".equals(follow.getText().toString()));
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(!repository().getFriendInfo(reader.getUserId(), author.getUserId()).blockingFirst().data.isFollowed());
    }

    @Test
    public void aMomentOnAUsersHomeIsLikedAndUnliked() throws Exception {
        CircleTest.newUser();
        String text = "主页上点赞的动态" + System.nanoTime();
        repository().publishMoment(new ArrayList<>(), text, "12").blockingFirst();
        CircleTest.newUser();

        MainActivity main = CircleTest.openCircleTab();
        com.dalrezo.game.box.circle.CircleHotFragment hot = hotPage(main);
        waitUntil(() -> CircleTest.hotData(hot).size() > 0 && text.equals(CircleTest.hotData(hot).get(0).getText()));
        tap(CircleTest.row(CircleTest.list(hot), 1).findViewById(R.id.rl_header));
        PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PersonalCircleFragment moments = tab(home, PersonalCircleFragment.class);
        Screen.waitFor(home, text);
        com.dalrezo.game.box.data.bean.Article moment = moments.getAdapter().getData().get(0);
        // The first moment's row comes after the adapter's header views, so its list position
        // equals the header count.
        int position = moments.getAdapter().getHeaderLayoutCount();
        // The supplier looks the like view up again on every call, so a row rebound after a tap is
        // still read correctly.
        java.util.function.Supplier<TextView> like = () -> CircleTest.row(CircleTest.list(moments), position).findViewById(R.id.tv_like);
        assertEquals("0", like.get().getText().toString());

        tap(like.get());
        waitUntil(() -> "1".equals(like.get().getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertTrue(moment.isLiked());
        // serverMoment reads the server's copy, so the click count proves the like reached the
        // server and not only the local Article.
        assertEquals(1, CircleTest.serverMoment(moment.getaId()).getClickNum());

        tap(like.get());
        waitUntil(() -> "0".equals(like.get().getText().toString()));
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(!moment.isLiked());
        assertEquals(0, CircleTest.serverMoment(moment.getaId()).getClickNum());
    }

    @Test
    public void theDynamicsAndGamesTabsShowTheUsersCommentsAndGames() throws Exception {
        // A fixed existing account writes the comment. A new account is then signed in before the
        // home page for user id "2" is opened.
        Host.signIn("player02", "game5678");
        String comment = "二号玩家的评论" + System.nanoTime();
        repository().comment(3, "1", comment).blockingFirst();
        CircleTest.newUser();

        PersonalHomeActivity home = openHome("2");
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is the dynamics list, and waitFor blocks until the new comment's text is on
        // screen.
        String screen = Screen.waitFor(home, comment);
        assertTrue(screen, screen.contains(comment));

        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        PersonalGameListFragment games = tab(home, PersonalGameListFragment.class);
        // Tab 2 lists games, and the test expects exactly two from the portal's data before
        // reading the first.
        waitUntil(() -> games.getAdapter().getData().size() == 2);
        assertTrue(Screen.waitFor(home, "青锋剑影").contains("极速狂飙"));
        GameInfo game = games.getAdapter().getData().get(0);
        // The storage permissions are granted before the tap, for the download that the action
        // button starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(CircleTest.row(CircleTest.list(games), games.getAdapter().getHeaderLayoutCount()).findViewById(R.id.btn_action));
        // The button starts the game's download; off Wi-Fi (as here) the app asks first. The user
        // declines, so no download runs on in this JVM.
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof MaterialDialog && prompt.isShowing());
        assertTrue(((MaterialDialog) prompt).getContentView().getText().toString().contains("继续下载"));
        tap(((MaterialDialog) prompt).getActionButton(DialogAction.NEGATIVE));
        // Declining the prompt must leave the first game in the not-downloaded state.
        assertEquals(GameManager.UN_DOWNLOAD, game.state);
    }

    // ---- helpers ----

    static SimpleRepository repository() {
        // Each call fetches the repository from Injection with the Robolectric application, which
        // is the same provider the app under test uses.
        return Injection.provideSimpleRepository(RuntimeEnvironment.getApplication());
    }

    static com.dalrezo.game.box.circle.CircleHotFragment hotPage(MainActivity main) {
        return CircleTest.page(main, com.dalrezo.game.box.circle.CircleHotFragment.class);
    }

    static PersonalHomeActivity openHome(String userId) throws Exception {
        // The portal is started and pending started services are run before the activity is built,
        // so its first requests have a server to answer them.
        Host.startPortal();
        Host.runStartedServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomeActivity.class);
        intent.putExtra("KEY_PARAMS", userId);
        return Robolectric.buildActivity(PersonalHomeActivity.class, intent).setup().get();
    }

    static <T extends Fragment> T tab(PersonalHomeActivity activity, Class<T> type) {
        // Returns the first attached fragment of the requested type. If none is attached yet, for
        // example before the tab exists, the test fails with an AssertionError that names the
        // type.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
