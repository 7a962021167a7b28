/*
 * Drives MainActivity's circle tab through Host and Screen against the test portal. Each test
 * signs in or registers a fresh account, opens the tab and finds the child fragment of the wanted
 * feed. It then scrolls, taps or pulls, and runs the main looper until the adapter data or the
 * screen changes. Server answers arrive on other threads, so checks wait via waitUntil or
 * Screen.waitFor instead of asserting at once. Results are cross-checked against the repository
 * directly, for example the feed size counted page by page or a moment's like count.
 */
package com.dalrezo.game.box.circle;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.data.bean.CirclePage;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.data.source.SimpleRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.waitUntil;

/**
 * The circle tab (hot and follow feeds, likes, shares), run the way a user runs it against the
 * portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Runs before and after each test so the static double-tap guards left by one test do not
     * swallow the next test's first tap.
     */
    @Before
    @After
    public void freshStart() throws Exception {
        forgetTaps();
    }

    @Test
    public void theHotFeedShowsItsBannerAndPagesOnceEachThenRefreshes() throws Exception {
        Host.signIn("tester01", "pass1234");
        MainActivity activity = openCircleTab();
        CircleHotFragment hot = page(activity, CircleHotFragment.class);
        String screen = Screen.waitFor(activity, "大家的昵称都好有创意");
        assertTrue(screen, screen.contains("大家的昵称都好有创意") && screen.contains("星海远航"));
        assertTrue(hot.mPresenter.mBanners.size() == 3);

        // Counts the feed through the repository, apart from the UI, so the loop below knows when
        // paging has reached the end. More than 20 means at least two pages.
        int total = hotFeedSize();
        assertTrue(total > 20);
        // The first load holds 20 articles, the same page size hotFeedSize relies on.
        waitUntil(() -> hot.mAdapter.getData().size() == 20);
        // Each scroll to the last row should load one more page. Waiting for growth before
        // scrolling again keeps the same page from being requested twice.
        while (hot.mAdapter.getData().size() < total) {
            int before = hot.mAdapter.getData().size();
            scrollToEnd(list(hot));
            waitUntil(() -> hot.mAdapter.getData().size() > before);
        }
        // One more scroll after the last page checks that reaching the end loads nothing further.
        scrollToEnd(list(hot));
        idle();
        // Equal distinct and total counts show that no page was appended twice.
        assertEquals(total, distinctMoments(hot.mAdapter.getData()));
        assertEquals(total, hot.mAdapter.getData().size());

        // A pull starts at the top of the list.
        list(hot).scrollToPosition(0);
        layout(list(hot));
        pullToRefresh((SwipeRefreshLayout) hot.getView().findViewById(R.id.swipe_refresh));
        // After the refresh the list holds only the first page again, not that page appended to
        // the old data.
        waitUntil(() -> hot.mAdapter.getData().size() == 20);
        assertEquals(20, distinctMoments(hot.mAdapter.getData()));
    }

    @Test
    public void theFollowFeedShowsTheFollowedCirclesAndTheirMoments() throws Exception {
        Host.signIn("tester01", "pass1234");
        MainActivity activity = openCircleTab();
        activity.findViewById(R.id.follow).performClick();
        FollowFragment follow = page(activity, FollowFragment.class);
        waitUntil(() -> follow.mAdapter.getData().size() > 0);
        for (Article article : follow.mAdapter.getData()) {
            assertEquals("11", article.getGroupTypeId());
        }
        String screen = Screen.waitFor(activity, "我的圈子");
        assertTrue(screen, screen.contains("我的圈子") && screen.contains("星海远航"));
    }

    @Test
    public void aLikeFollowsTheServerAndARefusalChangesNothing() throws Exception {
        // A fresh account has liked nothing, so the first tap is a like rather than an unlike.
        newUser();
        MainActivity activity = openCircleTab();
        CircleHotFragment hot = page(activity, CircleHotFragment.class);
        waitUntil(() -> hot.mAdapter.getData().size() > 0);
        Article first = hot.mAdapter.getData().get(0);
        int likes = first.getLikeCountInteger();

        // Row 1 shows data item 0, because the adapter puts one row before the data.
        TextView like = row(list(hot), 1).findViewById(R.id.tv_like);
        tap(like);
        waitUntil(() -> first.isLiked());
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // Checks the server's count as well as the label, so a like shown only locally would fail.
        assertEquals(likes + 1, serverMoment(first.getaId()).getClickNum());

        tap(like);
        waitUntil(() -> !first.isLiked());
        assertEquals(String.valueOf(likes), like.getText().toString());
        assertEquals(likes, serverMoment(first.getaId()).getClickNum());

        // The same account signs in elsewhere: the app's token goes stale and the server refuses.
        repository().login(MyApplication.mUser.getUserName(), "pw123456").blockingFirst();
        tap(like);
        idle();
        // The refused request finishes on another thread. Sleeping between two idles gives it time
        // to post its result before the checks.
        Thread.sleep(300);
        idle();
        assertTrue(!first.isLiked());
        assertEquals(String.valueOf(likes), like.getText().toString());
    }

    @Test
    public void shareOpensTheSystemShareSheetWithTheMomentsLink() throws Exception {
        Host.signIn("tester01", "pass1234");
        MainActivity activity = openCircleTab();
        CircleHotFragment hot = page(activity, CircleHotFragment.class);
        waitUntil(() -> hot.mAdapter.getData().size() > 0);
        Article first = hot.mAdapter.getData().get(0);
        tap(row(list(hot), 1).findViewById(R.id.tv_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the base URL plus share/group, with the moment's aId and the
        // article's id as query parameters.
        assertEquals(RemoteAPIs.BASE_URL + "share/group?a_id=" + first.getaId() + "&id=" + first.getId(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- helpers ----

    public static SimpleRepository repository() {
        return Injection.provideSimpleRepository(RuntimeEnvironment.getApplication());
    }

    /** Registers a new account and signs it in. */
    public static UserInfo newUser() throws Exception {
        Host.startPortal();
        // nanoTime keeps account names unique across tests in one JVM, where the portal is started
        // once and keeps its accounts.
        String account = "circle" + System.nanoTime();
        repository().register(account, "pw123456").blockingFirst();
        return Host.signIn(account, "pw123456");
    }

    public static MainActivity openCircleTab() throws Exception {
        MainActivity activity = Host.launch(MainActivity.class);
        activity.findViewById(R.id.navigation_circle).performClick();
        idle();
        return activity;
    }

    public static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // Feeds are child fragments of the fragment tagged "CircleFragment". The first child of
        // the requested class is returned.
        Fragment circle = activity.getSupportFragmentManager().findFragmentByTag("CircleFragment");
        for (Fragment fragment : circle.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static List<Article> hotData(CircleHotFragment hot) {
        return hot.mAdapter.getData();
    }

    public static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Fetches hot-feed pages from 1 until a page holds fewer than 20 articles. For example, pages
     * of 20, 20 and 7 give 47. A feed of exactly 40 stops only at an empty third page.
     */
    static int hotFeedSize() {
        int total = 0;
        for (int page = 1; ; page++) {
            CirclePage data = repository().getCircleHost(page, "-1").blockingFirst().data;
            total += data.getArticles().size();
            if (data.getArticles().size() < 20) {
                return total;
            }
        }
    }

    public static com.dalrezo.game.box.data.bean.Moment serverMoment(String aId) {
        return repository().getMoment(aId, "").blockingFirst().data;
    }

    public static int distinctMoments(List<Article> articles) {
        Set<String> ids = new HashSet<>();
        for (Article article : articles) {
            ids.add(article.getaId());
        }
        return ids.size();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out again at the size it has (or a phone's screen before its first layout). */
    public static void layout(View view) {
        // Falls back to 1080 by 1920 when the view has not been laid out yet and reports a width
        // or height of 0.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        // EXACTLY specs force the given size, so the RecyclerView lays out the rows that should
        // show after a scrollToPosition.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Keeps the view's current position and applies the new size.
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
        idle();
    }

    public static void scrollToEnd(RecyclerView recyclerView) {
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        layout(recyclerView);
    }

    /** The row at the adapter position, scrolled into view. */
    public static View row(RecyclerView recyclerView, int position) {
        // scrollToPosition only records the target. The layout call creates the holder, so
        // findViewHolderForAdapterPosition can return it.
        recyclerView.scrollToPosition(position);
        layout(recyclerView);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** What a pull on the list does: the layout's refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field by reflection and calls onRefresh directly, skipping
        // the swipe gesture and its spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
