/*
 * Launches MainActivity, whose home tab shows a RecyclerView feed with a banner ViewPager. The
 * tests check the feed's sections, paging, refresh and banner order, the links that start other
 * screens, and the double back press. Started activities are read from Robolectric's shadow
 * instead of being run, so each link check asserts only on the intent's class and extras. Waiting
 * is done either by idling the main looper in 50 ms steps (idleFor) or through GameDetailTest's
 * row helpers.
 */
package com.dalrezo.game.box.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.detail.GameDetailActivity;
import com.dalrezo.game.box.game.detail.GameDetailTest;
import com.dalrezo.game.box.game.fresh.NewGameActivity;
import com.dalrezo.game.box.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.text;

/**
 * The Home tab: the feed of native/index with its banner and sections, its links, and leaving the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void forgetTheLastTap() throws Exception {
        Screen.forgetTaps();
    }

    @Test
    public void theFeedShowsItsSectionsLoadsNoSecondCopyAndOpensTheTappedGame() throws Exception {
        MainActivity activity = Host.launch(MainActivity.class);
        String screen = Screen.waitFor(activity, "热门游戏");
        assertTrue(screen, screen.contains("热门游戏") && screen.contains("青锋剑影"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The row count before any paging or refresh. Both later steps must leave it unchanged.
        int rows = list.getAdapter().getItemCount();

        // Scrolling to the end asks for the next page: it adds nothing, the feed is one page.
        list.scrollToPosition(rows - 1);
        idleFor(1);
        // The second scroll goes to the last row as it stands after the first, so a page appended
        // by the first scroll would be asked for again.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(1);
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        // Counts rows whose type name equals popular_game. A duplicated page would make this 2, so
        // exactly 1 shows nothing was appended.
        int headers = 0;
        for (GameInfo row : adapter.getData()) {
            headers += activity.getString(R.string.popular_game).equals(row.getItemTypeName()) ? 1 : 0;
        }
        assertEquals(1, headers);
        // Pulling to refresh loads the feed again in place of the shown one.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        home.onSwipeRefreshListener();
        idleFor(1);
        // A refresh that appended instead of replacing would raise this count.
        assertEquals(rows, list.getAdapter().getItemCount());
        assertTrue(GameDetailTest.rowWith(list, "礼包推荐").isShown());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager banner = activity.findViewById(R.id.view_pager);
        // A banner that comes back in another order shows its own game on the current page.
        List<GameInfo> banners = new ArrayList<>(home.mBannerAdapter.getData());
        Collections.rotate(banners, -1);
        home.showBanner(banners);
        shadowOf(Looper.getMainLooper()).idle();
        View current = null;
        // The displayed page is the child whose view_pager_current_page tag equals the current
        // item. The modulo maps an item past the list size back onto it; for example, item 4 with
        // 3 banners names banners.get(1).
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (Integer.valueOf(banner.getCurrentItem()).equals(banner.getChildAt(i).getTag(R.id.view_pager_current_page))) {
                current = banner.getChildAt(i);
            }
        }
        assertTrue(text(current).contains(banners.get(banner.getCurrentItem() % banners.size()).getAppName()));
        // Rotating right by one restores the first order before the banner is tapped below.
        Collections.rotate(banners, 1);
        home.showBanner(banners);
        shadowOf(Looper.getMainLooper()).idle();

        // The banner's first page and a game row open that game's detail.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (text(banner.getChildAt(i)).contains("星海远航")) {
                tap(banner.getChildAt(i));
            }
        }
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("星海远航", ((GameInfo) detail.getParcelableExtra("KEY_PARAMS")).getAppName());

        GameDetailTest.tapRow(list, "青锋剑影", 0);
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", ((GameInfo) detail.getParcelableExtra("KEY_PARAMS")).getId());
    }

    @Test
    public void theShortcutsAndMoreLinksOpenTheirScreensAndCheckInAsksToLogIn() throws Exception {
        MainActivity activity = Host.launch(MainActivity.class);
        Screen.waitFor(activity, "热门游戏");
        // Each tap is followed by next, which takes the started intent off the queue, so each
        // check sees only the intent from its own tap.
        tap(activity.findViewById(R.id.tv_new_game));
        assertEquals(NewGameActivity.class.getName(), next(activity).getComponent().getClassName());
        tap(activity.findViewById(R.id.tv_classification));
        Intent intent = next(activity);
        assertEquals(ActionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("GameTypeFragment", intent.getStringExtra("KEY_FRAGMENT_TAG"));
        tap(activity.findViewById(R.id.tv_information));
        // NewsActivity is compared by its class name as a string.
        assertEquals("com.dalrezo.game.box.news.NewsActivity", next(activity).getComponent().getClassName());
        tap(activity.findViewById(R.id.tv_check_in));
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Each section's tv_more view opens that section's full screen. The gift list is started
        // with type 1.
        GameDetailTest.tapRow(list, "热门资讯", R.id.tv_more);
        assertEquals("com.dalrezo.game.box.news.NewsActivity", next(activity).getComponent().getClassName());
        GameDetailTest.tapRow(list, "新游推荐", R.id.tv_more);
        assertEquals(NewGameActivity.class.getName(), next(activity).getComponent().getClassName());
        GameDetailTest.tapRow(list, "礼包推荐", R.id.tv_more);
        intent = next(activity);
        assertEquals("GiftListFragment", intent.getStringExtra("KEY_FRAGMENT_TAG"));
        assertEquals("1", intent.getStringExtra("type"));
    }

    @Test
    public void theFirstBackPressWarnsAndASecondOneWithinTwoSecondsLeaves() throws Exception {
        MainActivity activity = Host.launch(MainActivity.class);
        // The first back press only shows the toast. The second, made right after, finishes the
        // activity well inside the two-second window.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_to_exit_the_program), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idleFor(int seconds) throws InterruptedException {
        // Runs seconds × 20 rounds, each an idle plus a 50 ms sleep. idleFor(1) is 20 rounds,
        // about one second of wall time for background answers to arrive.
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

}
