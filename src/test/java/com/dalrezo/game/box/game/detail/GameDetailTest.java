/*
 * Drives the game detail activity under Robolectric. Each test builds the activity through open,
 * which fetches the game's info from the repository and passes it in the launch intent under
 * KEY_PARAMS. The test then waits for the screen to load and asserts on rows, started intents,
 * toasts and the clipboard. The static helpers fragment, list, rowWith, tapRow and waitForText
 * find fragments and adapter rows and run the main looper, and GameReviewTest and HomeFeedTest
 * reuse them. Tests that change what the server stores sign in a freshly registered account first,
 * so their effects start from an empty state.
 */
package com.dalrezo.game.box.game.detail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.PlayPhotoActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.entity.GameInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;
import static com.dalrezo.game.box.Screen.tap;

/**
 * The game detail screen: its header, the detail tab (game/index), share, feedback, follow, the
 * gift-pack tab (game/giftbag) and the screenshot preview.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    @Before
    public void forgetTheLastTap() throws Exception {
        forgetTaps();
    }

    @Test
    public void theDetailTabShowsTheGameAndItsLinksOpenFeedbackAndShare() throws Exception {
        GameDetailActivity activity = open("101");
        // The text that waitFor returns is checked for the header's name, type and size line,
        // description and follow label, all taken from one snapshot.
        String screen = Screen.waitFor(activity, "游戏截图");
        assertTrue(screen, screen.contains("星海远航") && screen.contains("策略 | 86.3MB")
                && screen.contains("驾驶你的舰队") && screen.contains("关注"));
        RecyclerView list = list(activity, GameDetailFragment.class);
        // rowWith throws an AssertionError when no row ever shows the text. These calls are
        // therefore the checks that the version row, the also-downloaded row and a related game
        // appear.
        rowWith(list, "当前版本");
        assertTrue(Screen.text(activity).contains("2.3.0"));
        rowWith(list, "还下载了");
        rowWith(list, "极速狂飙");

        // Taps the feedback button inside the version row. The started intent targets
        // ActionActivity and names the screen through KEY_FRAGMENT_TAG, the same routing the other
        // tests check.
        tapRow(list, "当前版本", R.id.btn_feedback);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("FeedBackFragment", feedback.getStringExtra("KEY_FRAGMENT_TAG"));

        Host.signIn("tester01", "pass1234");
        // The share menu item starts a chooser, and the actual share intent sits inside it as
        // EXTRA_INTENT. Its text must end with the game id and id=1.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/game?game_id=101&id=1"));
    }

    @Test
    public void followingTheGameTogglesOnTheServer() throws Exception {
        // A brand-new account follows nothing, so the first label is 关注 no matter what earlier
        // runs left on the server.
        signInAsNewUser();
        GameDetailActivity activity = open("102");
        Screen.waitFor(activity, "游戏截图");
        TextView follow = activity.findViewById(R.id.btn_action);
        assertEquals("关注", follow.getText().toString());
        tap(follow);
        // waitForText polls up to 200 times at 50 ms, giving each server round trip about ten
        // seconds to flip the label.
        assertEquals("取消关注", waitForText(follow, "取消关注"));
        tap(follow);
        assertEquals("关注", waitForText(follow, "关注"));
    }

    @Test
    public void aClaimedPackTurnsToCopyWhichCopiesItsCode() throws Exception {
        signInAsNewUser();
        GameDetailActivity activity = open("101");
        Screen.waitFor(activity, "游戏截图");
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(3).select();
        RecyclerView list = list(activity, GameGiftpackFragment.class);
        View row = rowWith(list, "金币x5000");
        assertEquals("领取", ((TextView) row.findViewById(R.id.btn_action)).getText().toString());
        // The sub-title has the form 57人已领取. Stripping the suffix leaves the claim count, 57 here,
        // which must read 58 after the claim.
        int claimed = Integer.parseInt(((TextView) row.findViewById(R.id.tv_sub_title)).getText().toString().replace("人已领取", ""));

        tapRow(list, "金币x5000", R.id.btn_action);
        String screen = Screen.waitFor(activity, "复制");
        assertTrue(screen, screen.contains("复制") && screen.contains((claimed + 1) + "人已领取"));
        // Reads the packs back from the repository to learn the code the server assigned. The
        // first pack of game 101 is expected to be the one just claimed.
        String code = Injection.provideSimpleRepository(activity).getGiftpackByGameId(1, "101").blockingFirst().data.getGiftpack().get(0).getCode();
        assertTrue(code.startsWith("XH-"));

        // A second tap on the same button, now labelled 复制, copies instead of claiming. It shows
        // the copy tip and puts the code on the clipboard.
        tapRow(list, "金币x5000", R.id.btn_action);
        assertEquals(activity.getString(R.string.welfare_gift_code_copy_tip), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A viewId of 0 taps the whole row, which opens the gift details screen with the pack's
        // gift_id.
        tapRow(list, "金币x5000", 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("GiftDetailsFragment", details.getStringExtra("KEY_FRAGMENT_TAG"));
        assertEquals("201", details.getStringExtra("gift_id"));
    }

    @Test
    public void aScreenshotOpensThePreviewAtItsIndexAndPagesThroughTheOthers() throws Exception {
        GameDetailActivity activity = open("101");
        Screen.waitFor(activity, "游戏截图");
        // The first child of the detail list holds the nested screenshot RecyclerView. Tapping its
        // second child must open the preview at index 1, shown as 2/2.
        RecyclerView shots = (RecyclerView) list(activity, GameDetailFragment.class).getChildAt(0).findViewById(R.id.recycler_view);
        tap(shots.getChildAt(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayPhotoActivity.class.getName(), intent.getComponent().getClassName());

        // The preview is built from the started intent, so it receives the same extras. Paging to
        // item 0 then turns the counter to 1/2.
        PlayPhotoActivity preview = Robolectric.buildActivity(PlayPhotoActivity.class, intent).setup().get();
        assertTrue(Screen.text(preview).contains("2/2"));
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertTrue(Screen.text(preview).contains("1/2"));

        // Another game's detail, opened over this one, leaves this one's two screenshots shown.
        Screen.waitFor(open("103"), "游戏截图");
        assertEquals(2, shots.getAdapter().getItemCount());
    }

    @Test
    public void aLongDescriptionShowsFiveLinesUntilExpandedAndARefreshCutOffByAPauseComesAgain() throws Exception {
        // Kept as a controller so the activity can be paused and resumed while a refresh is
        // running.
        ActivityController<GameDetailActivity> controller = Robolectric.buildActivity(GameDetailActivity.class, intent("107")).setup();
        GameDetailActivity activity = controller.get();
        Screen.waitFor(activity, "游戏截图");
        GameDetailFragment detail = (GameDetailFragment) fragment(activity, GameDetailFragment.class);
        // Starts a pull-to-refresh by hand and pauses and resumes at once. The wait below ends
        // only when the swipe indicator stops, which needs the cut-off refresh to run again and
        // finish.
        detail.onSwipeRefreshListener();
        controller.pause().resume();
        SwipeRefreshLayout swipe = detail.getView().findViewById(R.id.swipe_refresh);
        Screen.waitUntil(() -> !swipe.isRefreshing());

        View row = rowWith(list(activity, GameDetailFragment.class), "关卡难度随进度提升");
        TextView desc = row.findViewById(R.id.tv_desc);
        TextView more = row.findViewById(R.id.tv_more);
        // Game 107's description runs to seven lines. Collapsed, it shows five lines with the
        // expand link; expanded, it shows all seven with the collapse label.
        Screen.waitFor(more, "展开全部", true);
        assertTrue(more.isShown());
        assertEquals(5, desc.getLineCount());

        tap(more);
        assertEquals("收起", more.getText().toString());
        assertEquals(7, desc.getLineCount());
        // maxLines must be at least 7 after expanding, so the full text is not clipped.
        assertTrue(desc.getMaxLines() >= 7);
    }

    /**
     * Every call builds and sets up a new activity, so callers must read views from the instance
     * returned and not from an earlier one.
     */
    public static GameDetailActivity open(String gameId) throws Exception {
        return Robolectric.buildActivity(GameDetailActivity.class, intent(gameId)).setup().get();
    }

    /**
     * After Host.startPortal and Host.runStartedServices, fetches the game's detail synchronously
     * with blockingFirst. The activity receives the full GameInfo under KEY_PARAMS, not just the
     * id.
     */
    static Intent intent(String gameId) throws Exception {
        Host.startPortal();
        Host.runStartedServices();
        Context context = RuntimeEnvironment.getApplication();
        GameInfo game = Injection.provideSimpleRepository(context).getGameDetail(gameId).blockingFirst().data.getInfo();
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("KEY_PARAMS", game);
        return intent;
    }

    static void signInAsNewUser() throws Exception {
        Host.startPortal();
        // The account name is jd plus the nanosecond clock modulo 10^9. For example, nanoTime
        // 12345678901234 gives jd678901234, so each call registers an account with no follows or
        // claims yet.
        String account = "jd" + System.nanoTime() % 1000000000L;
        Injection.provideSimpleRepository(RuntimeEnvironment.getApplication()).register(account, "pw123456").blockingFirst();
        Host.signIn(account, "pw123456");
    }

    /**
     * Returns the first attached fragment of the given type. Throwing instead of returning null
     * makes a missing tab fail the test at once with the type's name.
     */
    static Fragment fragment(GameDetailActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Idles the main looper before the lookup, so work the fragments posted has run before their
     * view is read.
     */
    public static RecyclerView list(GameDetailActivity activity, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(activity, type).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Polls every 50 ms for at most 200 rounds, idling the looper each time. It returns whatever
     * text is shown at the end, so on timeout the caller's assertEquals reports the actual value.
     */
    static String waitForText(TextView view, String expected) throws InterruptedException {
        for (int i = 0; i < 200 && !expected.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return view.getText().toString();
    }

    /** A tap on the row that shows the text (or on its view of the id, when not 0), found after the pause between taps. */
    public static void tapRow(RecyclerView list, String text, int viewId) throws InterruptedException {
        // Advances the looper clock by 600 ms before finding the row, so this tap is not taken as
        // a repeat of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View row = rowWith(list, text);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list (not its header) that shows the text, scrolled into view. */
    public static View rowWith(RecyclerView list, String text) throws InterruptedException {
        // Makes up to 100 passes, about 50 ms apart. Each pass scrolls to every position in turn,
        // so that row is bound and laid out before the visible children are checked.
        for (int tries = 0; tries < 100; tries++) {
            // The header count is read again on every pass because it can change between passes. A
            // child whose adapter position is below it is a header and is skipped; with one
            // header, position 0 is never returned.
            int headers = ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount();
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getChildAdapterPosition(list.getChildAt(i)) >= headers && Screen.text(list.getChildAt(i)).contains(text)) {
                        return list.getChildAt(i);
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no row shows " + text);
    }

}
