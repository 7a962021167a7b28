/*
 * Robolectric tests that drive the search screen the way a user does. Most tests open
 * SearchActivity through openFromHome, type a keyword with type and then read the text that lists
 * show through the Screen helpers. The type helper advances the main looper past the pause that
 * follows typing. The tab helper finds a result tab's root view by its fragment class, and row
 * walks a view tree to the list row that shows a given text, so tests can reach per-row buttons.
 * setUp signs out and clears remembered taps before each test, so no test depends on the ones
 * before it.
 */
package com.dalrezo.game.box.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.circle.CircleTest;
import com.dalrezo.game.box.circle.FollowFragment;
import com.dalrezo.game.box.circle.PiazzaFragment;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.detail.GameDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import org.junit.Rule;
import stubs.portal.DownloadRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.waitFor;
import static com.dalrezo.game.box.Screen.text;
import static com.dalrezo.game.box.Screen.waitUntil;

/**
 * Search, from the home search bar, against the portal stand-in: hot searches, the five result
 * tabs, the circle search mode with follow, and cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final Host.Device device = new Host.Device();

    @Before
    public void setUp() {
        // Clearing the static user starts every test signed out; the circle test relies on this
        // for its login toast.
        MyApplication.mUser = null;
        forgetTaps();
    }

    @Test
    public void hotSearchesShowAndChangeBringsOthers() throws Exception {
        SearchActivity search = openFromHome();
        // text joins the hot list's visible strings into one string, so the lists before and after
        // the change can be compared as wholes.
        String before = text(search.findViewById(R.id.recycler_view_host));
        assertFalse(before.isEmpty());
        tap(search.findViewById(R.id.tv_change));
        // With false, waitFor waits until the list no longer shows the old text and returns the
        // new text.
        String after = waitFor(search.findViewById(R.id.recycler_view_host), before, false);
        System.out.println("---- hot ----\n" + before + "---- after change ----\n" + after);
        assertNotEquals(before, after);
    }

    @Test
    public void aKeywordSearchesEveryTabAndANewOneReplacesTheResults() throws Exception {
        SearchActivity search = openFromHome();
        // One keyword fills every tab. Each waitFor below waits for a title known to be in that
        // tab, then checks a second string in the text it returns.
        type(search, "星海");
        assertTrue(waitFor(games(search), "星海远航", true).contains("下载"));
        assertTrue(waitFor(tab(search, SearchArticleListFragment.class), "星海远航新赛季开启", true)
                .contains("星海远航每日快讯 第6期"));
        assertTrue(waitFor(tab(search, SearchGiftBagFragment.class), "金币x5000", true).contains("金币x5000"));
        // Circle results use PiazzaFragment; a circle the user doesn't follow shows the follow
        // label.
        assertTrue(waitFor(tab(search, PiazzaFragment.class), "星海远航", true).contains("+ 关注"));
        System.out.println("---- 星海 ----\n" + Screen.text(search));

        // A second keyword must replace the earlier results, not add to them: the follow tab shows
        // the matching post, and the article and game tabs lose the first keyword's entries.
        type(search, "组队");
        assertTrue(waitFor(tab(search, FollowFragment.class), "有人一起组队刷副本吗？晚上八点上线。", true).length() > 0);
        // Waiting for the old title to disappear makes sure the reload has arrived before the
        // absence checks run.
        String articles = waitFor(tab(search, SearchArticleListFragment.class), "星海远航新赛季开启", false);
        assertFalse(articles, articles.contains("星海远航"));
        assertFalse(text(games(search)).contains("星海远航"));
    }

    @Test
    public void twentyMatchingArticlesShowOnceEachAfterScrolling() throws Exception {
        SearchActivity search = openFromHome();
        type(search, "每日快讯");
        View articles = tab(search, SearchArticleListFragment.class);
        // The test waits for the first page before scrolling, so scrollToEnd doesn't run on an
        // empty list.
        waitFor(articles, "青锋剑影每日快讯 第1期", true);
        android.support.v7.widget.RecyclerView list = articles.findViewById(R.id.recycler_view);
        // Scrolling to the end loads further pages until the footer reads "No more data".
        CircleTest.scrollToEnd(list);
        waitFor(list, "No more data", true);
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Every line of every row that contains the keyword is collected. The count of 20 catches
        // a missing page, and the HashSet size catches a page that was loaded twice.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            for (String line : text(CircleTest.row(list, i)).split("\n")) {
                if (line.contains("每日快讯")) {
                    titles.add(line);
                }
            }
        }
        assertEquals(titles.toString(), 20, titles.size());
        assertEquals(20, new java.util.HashSet<>(titles).size());
    }

    @Test
    public void aGameRowOpensTheDetailAndItsButtonDownloads() throws Exception {
        SearchActivity search = openFromHome();
        type(search, "萌宠");
        View games = games(search);
        waitFor(games, "萌宠小镇", true);
        // Tapping the row itself, not its button, starts the detail screen. Its KEY_PARAMS extra
        // is a GameInfo parcelable with id 103.
        tap(row(games, "萌宠小镇"));
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", ((GameInfo) detail.getParcelableExtra("KEY_PARAMS")).id);

        TextView button = row(games, "萌宠小镇").findViewById(R.id.btn_action);
        assertEquals("下载", button.getText().toString());
        // The server sends the package slowly: the download is under way until the test ends.
        DownloadRoutes.holdDownloads(true);
        tap(button);
        // Once progress is reported, the button label changes to a percentage.
        waitUntil(() -> button.getText().toString().endsWith("%"));
        // a second tap pauses it
        tap(button);
        waitUntil(() -> "继续".contentEquals(button.getText()));
    }

    @Test
    public void aBlankKeywordSearchesNothingAndShowsTheHotPanel() throws Exception {
        SearchActivity search = openFromHome();
        type(search, "星海");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_game_type).getVisibility());
        // Whitespace alone counts as a blank keyword: the game type bar hides, the hot panel
        // returns and the static search content goes back to empty.
        type(search, "   ");
        assertEquals(View.VISIBLE, search.findViewById(R.id.nested_scroll_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_game_type).getVisibility());
        assertEquals("", SearchActivity.mSearchContent);
    }

    @Test
    public void circleSearchListsCirclesToFollowAndUnfollow() throws Exception {
        // This test starts the screen directly with the CIRCLE mode extra instead of from home, so
        // it starts the portal itself first.
        Host.startPortal();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("KEY_ARG_PARAMETER", SearchActivity.CIRCLE);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        type(search, "青锋");
        View list = search.findViewById(R.id.recycler_view_search);
        waitFor(list, "青锋剑影", true);
        TextView follow = row(list, "青锋剑影").findViewById(R.id.tv_action);
        assertEquals("+ 关注", follow.getText().toString());

        // setUp left the user signed out, so this follow tap only shows a login prompt.
        tap(follow);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Taking the nanosecond clock modulo 10^8 leaves at most eight digits. This gives a new
        // account name each run, so registration doesn't collide with an earlier one.
        String account = "search" + System.nanoTime() % 100000000;
        Injection.provideSimpleRepository(search).register(account, "pw123456").blockingFirst();
        Host.signIn(account, "pw123456");
        tap(follow);
        waitFor(list, "已关注", true);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The new search's answer replaces the rows: the circle comes back followed.
        java.util.List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData();
        type(search, "青锋剑");
        // The old data list is held by reference. When the adapter holds a different list object,
        // the new search's answer has replaced the rows, so the next check reads the server's
        // state and not the row that was changed locally.
        Screen.waitUntil(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData() != rows);
        assertTrue(waitFor(list, "已关注", true).contains("青锋剑影"));

        // Tapping the button of the circle that is now followed unfollows it, and the label goes
        // back to the follow label.
        tap(row(list, "青锋剑影").findViewById(R.id.tv_action));
        waitFor(list, "+ 关注", true);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelClosesTheSearch() throws Exception {
        SearchActivity search = openFromHome();
        tap(search.findViewById(R.id.tv_cancel));
        // isFinishing turns true once finish() is called, so the cancel is seen without destroying
        // the activity.
        assertTrue(search.isFinishing());
    }

    /** The home screen's search bar, tapped: the search screen it starts. */
    private static SearchActivity openFromHome() throws Exception {
        // Waiting for a known game title shows that the home content has loaded before the search
        // bar is tapped.
        MainActivity home = Host.launch(MainActivity.class);
        Screen.waitFor(home, "青锋剑影");
        tap(home.findViewById(R.id.tv_search));
        // Robolectric records started activities instead of running them, so the test takes the
        // intent from the shadow and builds the search screen itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Waiting for this title ensures the screen's initial content has loaded before a test
        // reads it.
        Screen.waitFor(search, "萌宠小镇");
        return search;
    }

    /**
     * Sets the search box text, then advances the main looper clock by 200 ms, so the search
     * posted after the text change has run before the method returns.
     */
    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        // the search waits for typing to pause
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The game tab's result list (its hot searches sit above it). */
    private static View games(SearchActivity search) {
        return tab(search, GameFragment.class).findViewById(R.id.recycler_view);
    }

    private static View tab(SearchActivity search, Class<? extends Fragment> tab) {
        // Fragments are matched by exact class, so a subclass of the given tab is not found; the
        // first match wins.
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab) {
                return fragment.getView();
            }
        }
        // Failing at once with the class name makes a missing tab clear, where a null return would
        // fail later with no context.
        throw new AssertionError("no tab " + tab);
    }

    /** The list row (a direct child of a RecyclerView) that shows the text. */
    static View row(View list, String text) {
        // This is a depth-first search that matches a TextView only on its whole text. A view
        // whose text merely contains the target does not match.
        if (list instanceof TextView && text.contentEquals(((TextView) list).getText())) {
            return list;
        }
        if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View child = ((ViewGroup) list).getChildAt(i);
                View found = row(child, text);
                if (found != null) {
                    // When the match passes up through a RecyclerView, the direct child holding it
                    // is returned in place of the TextView. The caller gets the whole row and can
                    // find its buttons; outside any RecyclerView, the TextView itself is returned.
                    return list instanceof android.support.v7.widget.RecyclerView ? child : found;
                }
            }
        }
        // Returns null when no TextView in the tree shows exactly the text. Callers that chain
        // findViewById then fail with a NullPointerException.
        return null;
    }
}
