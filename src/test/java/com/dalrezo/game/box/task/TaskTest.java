/*
 * Robolectric tests for the task screens. setUp registers and signs in a new account for each
 * test, so the points balance starts at zero and claims from other tests can't leak in. Each
 * screen is an ActionActivity chosen by the KEY_FRAGMENT_TAG extra and built through controller. A
 * test taps a task row's action to see where it leads, then completes the task through
 * SimpleRepository or MineRoutes. Next it reopens or resumes the screen so the list reloads,
 * claims the points and checks the row label and the balance that points reads. The row helpers
 * come from WelfareTest.
 */
package com.dalrezo.game.box.task;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.portal.MineRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.waitUntil;
import static com.dalrezo.game.box.Screen.forgetTaps;
import static com.dalrezo.game.box.welfare.WelfareTest.row;
import static com.dalrezo.game.box.welfare.WelfareTest.text;
import static com.dalrezo.game.box.welfare.WelfareTest.tapRow;

/**
 * The tasks, each as a fresh signed-in user against the portal stand-in: the task centre,
 * newcomer tasks, download-a-game, recharge-in-game and daily share tasks, and their points.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * The repository sets up server state (registering, binding the ID, placing orders) and reads
     * task and points status outside the UI.
     */
    private SimpleRepository mRepository;

    @Before
    public void setUp() throws Exception {
        Host.startPortal();
        mRepository = Injection.provideSimpleRepository(RuntimeEnvironment.getApplication());
        forgetTaps();
        // Taking nanoTime modulo 10^9 gives "tk" plus up to nine digits and a different account
        // for each test. Code 0 is taken as success throughout.
        String account = "tk" + System.nanoTime() % 1000000000L;
        assertEquals(0, mRepository.register(account, "pass1234").blockingFirst().code);
        Host.signIn(account, "pass1234");
    }

    @Test
    public void newcomerTasksLeadToTheirScreensAndAFinishedOnesPointsAreClaimedOnce() throws Exception {
        ActionActivity centre = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "MineTaskFragment"));
        String screen = Screen.waitFor(centre, "新手任务");
        assertTrue(screen, screen.contains("我的任务") && screen.contains("积分商城"));
        // Tapping the second row of the task centre opens the newcomer list. Its controller is
        // kept so the screen can be paused and resumed later.
        tapRow(centre.findViewById(R.id.recycler_view), 1, 0);
        ActivityController<ActionActivity> controller = controller(shadowOf(centre).getNextStartedActivity());
        ActionActivity newcomer = controller.get();
        RecyclerView tasks = newcomer.findViewById(R.id.recycler_view);
        // The list loads from the server, so the test waits for all five newcomer tasks before
        // checking that each shows the to-do label.
        waitUntil(() -> tasks.getAdapter().getItemCount() == 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("做任务", text(row(tasks, i), R.id.tv_action));
        }
        tapRow(tasks, 0, R.id.tv_action);
        // Rows lead to different results: row 0 opens phone binding, row 1 shows an install hint
        // toast, and row 3's share fails here.
        assertEquals("ChangeOrBinDingPhoneFragment", shadowOf(newcomer).getNextStartedActivity().getStringExtra("KEY_FRAGMENT_TAG"));
        tapRow(tasks, 1, R.id.tv_action);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        tapRow(tasks, 3, R.id.tv_action);
        waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        // The real name is given (on the screen the task leads to); coming back reloads the tasks.
        tapRow(tasks, 2, R.id.tv_action);
        assertEquals("RealNameAuthenticationFragment", shadowOf(newcomer).getNextStartedActivity().getStringExtra("KEY_FRAGMENT_TAG"));
        // Binding the ID card through the repository completes the real-name task on the server
        // without going through its screen.
        assertEquals(0, mRepository.bindIdCard("张三", "11010519491231002X", "").blockingFirst().code);
        // Pausing and resuming the controller makes the screen reload the tasks, and row 2's label
        // turns into the claim label.
        controller.pause().resume();
        waitUntil(() -> "领积分".equals(text(row(tasks, 2), R.id.tv_action)));
        tapRow(tasks, 2, R.id.tv_action);
        waitUntil(() -> "已完成".equals(text(row(tasks, 2), R.id.tv_action)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // After one claim, the balance on screen and the balance from the server both read 20.
        assertEquals("我的积分：20", ((TextView) newcomer.findViewById(R.id.tv_integral_number)).getText().toString());
        assertEquals(20, points());

        // Asking the server directly, one task reports its points as already claimed and another
        // reports itself unfinished, so a second claim is refused.
        assertEquals("积分已领取", mRepository.getNewsHandIntegralOrTask(3, 1).blockingFirst().message);
        assertEquals("任务未完成", mRepository.getNewsHandIntegralOrTask(1, 1).blockingFirst().message);
    }

    @Test
    public void aDownloadTaskLeadsToItsGameAndPaysOnceTheGameIsInstalled() throws Exception {
        ActionActivity download = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "TaskDownloadGameFragment"));
        String screen = Screen.waitFor(download, "萌宠小镇");
        assertTrue(screen, screen.contains("方块消消乐") && screen.contains("30积分") && screen.contains("做任务"));
        RecyclerView tasks = download.findViewById(R.id.recycler_view);
        tapRow(tasks, 0, R.id.tv_action);
        Intent detail = shadowOf(download).getNextStartedActivity();
        GameInfo game = detail.getExtras().getParcelable("KEY_PARAMS");
        // The first download task leads to the game with id 103.
        assertEquals("103", game.getId());
        // Before the install is reported, claiming the task returns the unfinished message.
        assertEquals("任务未完成", mRepository.getIntegralOrTask(1, 1, "401").blockingFirst().message);

        // Reporting the package as installed completes the task, and a newly opened screen then
        // offers the claim on row 0.
        assertEquals(0, mRepository.postInstalled("com.example.pettown").blockingFirst().code);
        download = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "TaskDownloadGameFragment"));
        RecyclerView again = download.findViewById(R.id.recycler_view);
        waitUntil(() -> "领积分".equals(text(row(again, 0), R.id.tv_action)));
        tapRow(again, 0, R.id.tv_action);
        waitUntil(() -> "已完成".equals(text(row(again, 0), R.id.tv_action)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(30, points());
    }

    @Test
    public void aRechargeTaskLeadsToRechargeAndPaysOnceTheGameIsRecharged() throws Exception {
        ActionActivity recharge = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "RechargeGameFragment"));
        String screen = Screen.waitFor(recharge, "星海远航单笔充值满30元");
        assertTrue(screen, screen.contains("青锋剑影单笔充值满98元") && screen.contains("50积分"));
        RecyclerView tasks = recharge.findViewById(R.id.recycler_view);
        tapRow(tasks, 0, R.id.tv_action);
        Intent next = shadowOf(recharge).getNextStartedActivity();
        assertEquals("RechargeableFragment", next.getStringExtra("KEY_FRAGMENT_TAG"));
        // The recharge screen gets the game id 101 and the amount 30 as string extras.
        assertEquals("101", next.getStringExtra("KEY_PARAMS"));
        assertEquals("30", next.getStringExtra("PARAMS2"));

        // An order for game 101 with amount 30 and a unique key is placed. Its id is then read
        // back from the order list, and marking it paid completes the recharge task.
        assertEquals(0, mRepository.getOrder("101", "1", "30", "task" + System.nanoTime()).blockingFirst().code);
        MineRoutes.markPaid(mRepository.getOrderDate(1, 1).blockingFirst().data.get(0).getOrder_id());
        // The balance is read before the claim, so the check depends only on the 50 points gained.
        int before = points();
        recharge = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "RechargeGameFragment"));
        RecyclerView again = recharge.findViewById(R.id.recycler_view);
        waitUntil(() -> "领积分".equals(text(row(again, 0), R.id.tv_action)));
        // Only the recharged game's row becomes claimable; the other row stays on the to-do label.
        assertEquals("做任务", text(row(again, 1), R.id.tv_action));
        tapRow(again, 0, R.id.tv_action);
        waitUntil(() -> "已完成".equals(text(row(again, 0), R.id.tv_action)));
        assertEquals(before + 50, points());
    }

    @Test
    public void aDailyShareIsTriedFromItsRowAndPaysOnceADay() throws Exception {
        ActionActivity share = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "EveryDayShareFragment"));
        String screen = Screen.waitFor(share, "分享玩转APP到朋友圈");
        assertTrue(screen, screen.contains("分享玩转APP QQ空间") && screen.contains("10积分"));
        tapRow(share.findViewById(R.id.recycler_view), 0, R.id.tv_action);
        waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        // What the share's success reports, then the claim.
        assertEquals("任务未完成", mRepository.getIntegralOrTask(3, 1, "421").blockingFirst().message);
        // A call with 0 reports the share as done and one with 1 claims it. Repeating the claim
        // returns the already-claimed message, and the balance stays at 10.
        assertEquals(0, mRepository.getIntegralOrTask(3, 0, "421").blockingFirst().code);
        assertEquals(0, mRepository.getIntegralOrTask(3, 1, "421").blockingFirst().code);
        assertEquals("积分已领取", mRepository.getIntegralOrTask(3, 1, "421").blockingFirst().message);
        assertEquals(10, points());
        share = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "EveryDayShareFragment"));
        RecyclerView again = share.findViewById(R.id.recycler_view);
        // A reopened screen shows the daily share as finished, so the claim is not offered twice.
        waitUntil(() -> "已完成".equals(text(row(again, 0), R.id.tv_action)));
    }

    // ---- helpers ----

    private int points() {
        // Reads the balance from the server, so it does not depend on any screen.
        return mRepository.getIntegralOrBalance().blockingFirst().data.getPoints();
    }

    private static ActionActivity open(Intent intent) throws Exception {
        return controller(intent).get();
    }

    private static ActivityController<ActionActivity> controller(Intent intent) throws Exception {
        // Before each screen is set up, the portal is started and any services the app started are
        // run.
        Host.startPortal();
        Host.runStartedServices();
        // setClass turns a bare intent that carries only the fragment tag extra into one that
        // targets ActionActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), ActionActivity.class);
        return Robolectric.buildActivity(ActionActivity.class, intent).setup();
    }
}
