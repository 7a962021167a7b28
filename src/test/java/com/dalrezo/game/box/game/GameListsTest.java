/*
 * Opens each game list screen against the portal started by Host.startPortal, checks what its
 * lists show and which screen a tap starts. New games are checked on both tabs of NewGameActivity
 * and again after the activity is recreated. Categories are checked through ActionActivity with
 * the GameTypeFragment tag, a category switch, a section tile and GameTypeActivity. More
 * recommendations are reached from a detail page's 猜你喜欢 link. Started intents are read from the
 * shadow activity, and where the next screen matters it is built from the captured intent.
 */
package com.dalrezo.game.box.game;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.GameSection;
import com.dalrezo.game.box.game.classify.GameTypeActivity;
import com.dalrezo.game.box.game.detail.GameDetailActivity;
import com.dalrezo.game.box.game.detail.GameDetailFragment;
import com.dalrezo.game.box.game.detail.GameDetailTest;
import com.dalrezo.game.box.game.fresh.FeaturedFragment;
import com.dalrezo.game.box.game.fresh.NewGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dalrezo.game.box.game.detail.GameDetailTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game lists: new games (native/xin, native/start), categories (native/gametype, native/game,
 * native/hot) and more recommended games (game/like).
 */
@RunWith(RobolectricTestRunner.class)
public class GameListsTest {

    @Before
    public void forgetTheLastTap() throws Exception {
        // Screen's remembered taps are cleared before each test, so nothing tapped in an earlier
        // test carries into this one.
        Screen.forgetTaps();
    }

    @Test
    public void newGamesShowTheFeaturedListAndTheLatestDaysWithTheirGallery() throws Exception {
        // The portal is started before the activity is built, so the activity's first requests
        // have an answer.
        Host.startPortal();
        NewGameActivity activity = Robolectric.buildActivity(NewGameActivity.class).setup().get();
        String screen = Screen.waitFor(activity, "新游风向标");
        assertTrue(screen, screen.contains("新游风向标"));
        // The featured list lives in a fragment, so each attached fragment is checked and rowWith
        // is run on the FeaturedFragment's own list.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeaturedFragment) {
                rowWith((RecyclerView) fragment.getView().findViewById(R.id.recycler_view), "方块消消乐");
            }
        }

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The second tab lists games by day, headed by a date label.
        screen = Screen.waitFor(activity, "2024-06-01上线");
        assertTrue(screen, screen.contains("2024-06-01上线"));
        View galleryList = null;
        // The gallery is the list whose layout manager scrolls horizontally; if several do, the
        // last one found in tree order is kept.
        for (RecyclerView list : lists(activity.getWindow().getDecorView())) {
            if (list.getLayoutManager().canScrollHorizontally()) {
                galleryList = list;
            }
        }
        // The last argument is 0 here, where the recommendations test passes R.id.tv_more as the
        // view inside the row to tap.
        GameDetailTest.tapRow((RecyclerView) galleryList, "星海远航", 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped game reaches the detail screen as a GameInfo parcelable under KEY_PARAMS; its
        // id must be 101.
        assertEquals("101", ((GameInfo) detail.getParcelableExtra("KEY_PARAMS")).getId());
    }

    @Test
    public void newGamesShowAgainAfterTheScreenIsRecreated() throws Exception {
        Host.startPortal();
        // Services the app started are run before the activity is built.
        Host.runStartedServices();
        ActivityController<NewGameActivity> controller = Robolectric.buildActivity(NewGameActivity.class).setup();
        Screen.waitFor(controller.get(), "方块消消乐");
        // recreate destroys and rebuilds the activity, so the loop reads the fragments of the new
        // instance and checks the featured list was filled again.
        controller.recreate();
        for (android.support.v4.app.Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeaturedFragment) {
                rowWith((RecyclerView) fragment.getView().findViewById(R.id.recycler_view), "方块消消乐");
            }
        }
    }

    @Test
    public void categoriesShowTheirGamesAndASectionTileOpensItsList() throws Exception {
        ActionActivity activity = action("GameTypeFragment");
        // Waiting for 热门榜 lets the sections load before the whole screen is checked.
        String screen = Screen.waitFor(activity, "热门榜");
        assertTrue(screen, screen.contains("推荐") && screen.contains("角色扮演") && screen.contains("热门榜")
                && screen.contains("新游推荐") && screen.contains("方块消消乐"));

        RecyclerView types = activity.findViewById(R.id.rv_category);
        RecyclerView games = activity.findViewById(R.id.recycler_view);
        // A tap on a category replaces the games list: 极速狂飙 must appear and 方块消消乐 must be gone.
        GameDetailTest.tapRow(types, "竞速", 0);
        screen = Screen.waitFor(activity, "极速狂飙");
        assertTrue(screen, screen.contains("极速狂飙") && !screen.contains("方块消消乐"));

        GameDetailTest.tapRow(types, "推荐", 0);
        Screen.waitFor(activity, "热门榜");
        // A tap on the 热门榜 section tile starts ActionActivity with the PopularGameFragment tag and
        // the section, id 1, as a parcelable extra.
        GameDetailTest.tapRow(games, "热门榜", 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("PopularGameFragment", intent.getStringExtra("KEY_FRAGMENT_TAG"));
        assertEquals("1", ((GameSection) intent.getParcelableExtra("KEY_ARG_PARAMETER")).getId());

        // The captured intent is built into an activity to check the section's own screen and its
        // 人气推荐 row.
        ActionActivity section = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        screen = Screen.waitFor(section, "青锋剑影");
        assertTrue(screen, screen.contains("热门榜") && screen.contains("本周热门") && screen.contains("青锋剑影"));
        rowWith((RecyclerView) section.findViewById(R.id.recycler_view), "人气推荐");

        // GameTypeActivity shows the same category screen without going through ActionActivity.
        GameTypeActivity typeActivity = Robolectric.buildActivity(GameTypeActivity.class).setup().get();
        screen = Screen.waitFor(typeActivity, "热门榜");
        assertTrue(screen, screen.contains("角色扮演") && screen.contains("热门榜"));
    }

    @Test
    public void moreRecommendedGamesListTheGamesOfTheDetailsTypes() throws Exception {
        GameDetailActivity detail = GameDetailTest.open("103");
        // Waiting for 游戏截图 ensures the detail list has loaded before its rows are searched.
        Screen.waitFor(detail, "游戏截图");
        RecyclerView list = GameDetailTest.list(detail, GameDetailFragment.class);
        // R.id.tv_more is the view tapped inside the 猜你喜欢 row, which starts the more-games screen.
        GameDetailTest.tapRow(list, "猜你喜欢", R.id.tv_more);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("MoreGamesFragment", intent.getStringExtra("KEY_FRAGMENT_TAG"));

        ActionActivity more = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        String screen = Screen.waitFor(more, "萌宠小镇");
        // The more-games list must hold 萌宠小镇 and not 极速狂飙 for game 103.
        assertTrue(screen, screen.contains("推荐游戏") && screen.contains("萌宠小镇") && !screen.contains("极速狂飙"));
    }

    /**
     * Starts the portal and the started services, builds ActionActivity showing the fragment named
     * by the tag, and idles the main looper so posted work runs before the activity is returned.
     */
    private static ActionActivity action(String tag) throws Exception {
        Host.startPortal();
        Host.runStartedServices();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ActionActivity.class);
        intent.putExtra("KEY_FRAGMENT_TAG", tag);
        ActionActivity activity = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first walk that collects every RecyclerView, the given view included, each parent
     * before its children.
     */
    private static java.util.List<RecyclerView> lists(View view) {
        java.util.List<RecyclerView> found = new java.util.ArrayList<>();
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
