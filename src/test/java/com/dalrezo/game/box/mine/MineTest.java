/*
 * Drives the app's Mine tab under Robolectric: each test signs a user in through Host, launches
 * MainActivity and switches to the Mine tab. It then either checks the intent a tap starts or
 * builds the ActionActivity from that intent and reads its text through Screen. Some tests
 * register a new account so counts, balances and orders start empty; others sign into a seeded
 * account whose followers, orders, vouchers and gift bags are known. Direct repository calls, made
 * blocking, set up or check server state, and MineRoutes.markPaid turns a new order into a paid
 * one. The before-step advances the main looper's clock and drains late answers so that one test's
 * taps and requests don't leak into the next.
 */
package com.dalrezo.game.box.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.bean.MyOrderBean;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.dalrezo.game.box.personal.PersonalHomeActivity;
import com.dalrezo.game.box.welfare.VIPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubs.portal.MineRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.text;

/**
 * The Mine tab and the screens it opens, signed in, against the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Counts the accounts newUser has made in this class; it keeps two accounts created within the
     * same millisecond from getting the same name.
     */
    private static int sUsers;

    /**
     * The clock starts again with each test while the app's double-tap guard keeps the time of the
     * last tap: moving the clock on keeps an earlier test's taps from swallowing this one's.
     */
    @Before
    public void moveTheClockOn() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        // Answers to an earlier test's requests (they set MyApplication.mUser) land now, before
        // this test signs its own user in.
        for (int i = 0; i < 5; i++) {
            // Each round first gives background threads time to answer, then runs whatever they
            // posted to the main looper; five rounds wait about half a second in all.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Every direct server call in these tests goes through this repository, bypassing the screens,
     * so state can be prepared or checked independently of the UI.
     */
    private static SimpleRepository repository() {
        return Injection.provideSimpleRepository(RuntimeEnvironment.getApplication());
    }

    /** A new account of its own, signed in. */
    private static UserInfo newUser() throws Exception {
        Host.startPortal();
        // The name mixes the low eight digits of the clock with the counter. For example,
        // 1700000123456 % 100000000 gives 123456, so the first call makes "mine123456x1".
        String account = "mine" + System.currentTimeMillis() % 100000000 + "x" + (++sUsers);
        // blockingFirst waits for the registration to be answered, so the sign-in on the next line
        // finds the account already there.
        repository().register(account, "pw123456").blockingFirst();
        return Host.signIn(account, "pw123456");
    }

    /**
     * Tests call this again after changing state on the server, so a new MainActivity reads the
     * counts and balance afresh.
     */
    private static MainActivity mine() throws Exception {
        MainActivity main = Host.launch(MainActivity.class);
        tap(main.findViewById(R.id.navigation_mine));
        return main;
    }

    /** Taps the view and opens the ActionActivity screen the tap asked for. */
    private static ActionActivity open(Activity from, View view) {
        tap(view);
        // getNextStartedActivity takes the intent out of the queue; a null here means the tap
        // started nothing, so the failure message shows the latest toast and the screen text to
        // explain why.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast() + "\n" + Screen.text(from), intent);
        assertEquals(ActionActivity.class.getName(), intent.getComponent().getClassName());
        // The new screen receives the same intent, so its fragment-tag extra decides which
        // fragment ActionActivity shows; setup runs it through create, start and resume.
        return Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
    }

    private static ActionActivity open(Activity from, int id) {
        return open(from, from.findViewById(id));
    }

    /**
     * Formats a resource string with arguments, as in default_nickname filled with a user id.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The shown row of the screen's list that holds the text. */
    private static View row(Activity activity, String text) {
        // Only the children currently attached to the list are searched, so a row that has been
        // scrolled out of view is not found and the call fails.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + Screen.text(activity));
    }

    /** A recharge of the platform balance the user made and a test paid. */
    private static void paidRecharge(String amount) {
        // Places a recharge order for the amount; the key is taken from nanoTime so that it
        // differs on every call.
        repository().getOrder(null, "1", amount, "k" + System.nanoTime()).blockingFirst();
        // The list must hold exactly one order on each call. When this runs 21 times in a row,
        // that proves each order marked paid has left this list before the next order is placed.
        List<MyOrderBean> unpaid = repository().getOrderDate(1, 1).blockingFirst().data;
        assertEquals(1, unpaid.size());
        MineRoutes.markPaid(unpaid.get(0).getOrder_id());
    }

    @Test
    public void theMinePageShowsTheUserAndOpensEachScreen() throws Exception {
        // The seeded account has a known nickname, signature, balance of 36.50, two fans and one
        // follow, which the assertions below expect.
        Host.signIn("tester01", "pass1234");
        MainActivity main = mine();
        String screen = Screen.waitFor(main, "每天签到的小鹿");
        for (String shown : new String[]{"小鹿", "每天签到的小鹿", "36.50"}) {
            assertTrue(screen, screen.contains(shown));
        }
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_fans_number)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_follow_number)).getText().toString());

        // rows and tags are parallel arrays: tapping rows[i] must start ActionActivity with
        // tags[i] as its fragment tag. Both the wallet entry and the platform-balance entry lead
        // to NotecaseFragment.
        int[] rows = {R.id.ll_fans, R.id.ll_follow, R.id.bt_rechargeable, R.id.rl_mine_notecase, R.id.ll_platform_money,
                R.id.rl_integral_conversion, R.id.tv_card_volume, R.id.tv_gift_back, R.id.tv_order_form,
                R.id.rl_mine_task, R.id.rl_feedback, R.id.rl_system_setting};
        String[] tags = {"FansFragment", "PersonalCircleFragment", "RechargeableFragment", "NotecaseFragment",
                "NotecaseFragment", "IntegralConversionFragment", "MineCardVolumeFragment", "MyBagsFragment",
                "MyOrderFragment", "MineTaskFragment", "FeedBackFragment", "SettingFragment"};
        for (int i = 0; i < rows.length; i++) {
            tap(main.findViewById(rows[i]));
            // Reading the queued intent right after each tap keeps every tag paired with its own
            // tap.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(tags[i], intent.getStringExtra("KEY_FRAGMENT_TAG"));
        }
        tap(main.findViewById(R.id.tv_vip_welfare));
        assertEquals(VIPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.iv_avatar));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalHomeActivity.class.getName(), home.getComponent().getClassName());
        // With no KEY_PARAMS extra, the avatar opens the signed-in user's own home page rather
        // than another user's.
        assertFalse(home.hasExtra("KEY_PARAMS"));
    }

    @Test
    public void aUserWithoutNicknameShowsTheDefaultNicknameWithTheId() throws Exception {
        UserInfo user = newUser();
        MainActivity main = mine();
        // A new account has no nickname, so the default nickname formatted with its id is shown.
        // The trailing newline in the next check proves that this text fills its whole line.
        String screen = Screen.waitFor(main, string(R.string.default_nickname, user.getUserId()));
        assertTrue(screen, screen.contains(string(R.string.default_nickname, user.getUserId()) + "\n"));
        assertTrue(screen, screen.contains("0.00"));
    }

    @Test
    public void aFanIsFollowedBackAndThenUnfollowed() throws Exception {
        UserInfo fan = newUser();
        UserInfo user = newUser();
        // The fan follows the user directly through the server; signing back in as the user then
        // makes that follow appear as one fan.
        Host.signIn(fan.getUserName(), "pw123456");
        assertEquals(0, repository().addFollow(user.getUserId()).blockingFirst().code);
        Host.signIn(user.getUserName(), "pw123456");
        String fanName = string(R.string.default_nickname, fan.getUserId());

        MainActivity main = mine();
        Screen.waitFor(main, "玩家" + user.getUserId());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_fans_number)).getText().toString());
        ActionActivity fans = open(main, R.id.ll_fans);
        Screen.waitFor(fans, fanName);
        tap(row(fans, fanName).findViewById(R.id.tv_follow));
        // Waiting for a text no screen is expected to show gives the follow-back request time to
        // be answered before the toast is read.
        Screen.waitFor(fans, "@never");
        assertEquals(string(R.string.add_success), ShadowToast.getTextOfLatestToast());

        main = mine();
        Screen.waitFor(main, "1\n关注\n");
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_follow_number)).getText().toString());
        ActionActivity follows = open(main, R.id.ll_follow);
        Screen.waitFor(follows, fanName);
        // Tapping the same button in the follow list unfollows the user; the empty-list text must
        // then show, and the server's follow list must also come back empty.
        tap(row(follows, fanName).findViewById(R.id.tv_follow));
        String screen = Screen.waitFor(follows, string(R.string.no_followed));
        assertFalse(screen, screen.contains(fanName));
        assertTrue(repository().getFollow(1).blockingFirst().data.isEmpty());
    }

    @Test
    public void aRechargeMakesAnOrderThatStaysUnpaidUnderMyOrders() throws Exception {
        newUser();
        MainActivity main = mine();
        ActionActivity recharge = open(main, R.id.bt_rechargeable);
        String screen = Screen.waitFor(recharge, "648" + string(R.string.yuan));
        for (String amount : new String[]{"6", "30", "98", "198", "328", "488", "648"}) {
            assertTrue(screen, screen.contains(amount + string(R.string.yuan)));
        }
        // Selects the 30 tile; tapping recharge then places an order that stays unpaid, which the
        // toast reports.
        tap(row(recharge, "30" + string(R.string.yuan)));
        tap(recharge.findViewById(R.id.tv_recharge));
        Screen.waitFor(recharge, "@never");
        assertEquals(string(R.string.recharge_order_unpaid), ShadowToast.getTextOfLatestToast());

        ActionActivity orders = open(mine(), R.id.tv_order_form);
        Screen.waitFor(orders, "平台币充值\n");
        String[] pages = orderPages(orders);
        // Between the order's name and its 30.00 amount, the (.*) matches one line of any content.
        // The (?s) in the checks below lets the outer .* span several lines, so the order may sit
        // anywhere in a page.
        String unpaid = "平台币充值\n" + "(.*)\n30.00\n" + string(R.string.order_state_unpaid);
        assertTrue(pages[0], pages[0].matches("(?s).*" + unpaid + ".*"));
        assertTrue(pages[1], pages[1].matches("(?s).*" + unpaid + ".*"));
        assertTrue(pages[2], pages[2].contains(string(R.string.my_order_no_data_tip)));
        tap(orders.findViewById(R.id.tab_paid_order));
        // The paid tab is page 2 of the pager, after all orders (0) and unpaid orders (1).
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
        ActionActivity detail = open(orders, row(orders, "平台币充值"));
        screen = Screen.waitFor(detail, string(R.string.order_pay_way_alipay));
        assertTrue(screen, screen.contains(string(R.string.order_state_unpaid)));
        assertTrue(screen, screen.contains("GB"));
        // Because the order was never paid, the balance stays 0.00.
        assertEquals("0.00", repository().getUserInfo().blockingFirst().data.getBalance());
    }

    @Test
    public void myOrdersAndMyVouchersShowAgainAfterTheScreenIsRecreated() throws Exception {
        Host.signIn("tester01", "pass1234");
        int[] entries = {R.id.tv_order_form, R.id.tv_card_volume};
        String[] rows = {"平台币充值", "满30元可用"};
        for (int i = 0; i < entries.length; i++) {
            MainActivity main = mine();
            tap(main.findViewById(entries[i]));
            // An ActivityController is kept here, rather than the activity alone, so the same
            // screen can be recreated and its list checked again.
            ActivityController<ActionActivity> screen = Robolectric.buildActivity(ActionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            Screen.waitFor(screen.get(), rows[i]);
            screen.recreate();
            String shown = Screen.waitFor(screen.get(), rows[i]);
            assertTrue(shown, shown.contains(rows[i]));
        }
    }

    /** What the order tabs show, all, unpaid and paid, with all three pages made. */
    private static String[] orderPages(ActionActivity orders) throws Exception {
        // Selecting the middle page makes ViewPager keep the page on each side of it, so all three
        // page fragments exist before their text is read.
        tap(orders.findViewById(R.id.tab_unpaid_order));
        Screen.waitFor(orders, "@never");
        String[] pages = new String[3];
        // The first fragment of the activity is the orders screen, and its child fragments are the
        // pages. Their order in that list is not relied on: the page type decides the index, and
        // any page that is neither all nor unpaid counts as paid.
        for (Fragment page : orders.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            int index = page instanceof MyAllOrderFragment ? 0 : page instanceof MyUnPaidOrderFragment ? 1 : 2;
            pages[index] = text(page.getView());
        }
        return pages;
    }

    @Test
    public void aGamesRechargeTaskFixesTheGameAndAmount() throws Exception {
        newUser();
        Host.runStartedServices();
        // KEY_PARAMS and PARAMS2 fix the game and the amount. The screen must then offer a single
        // amount and show the platform-balance payment option, which is hidden in the plain
        // recharge screen (see rechargeNeedsAnAmount).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class)
                .putExtra("KEY_FRAGMENT_TAG", "RechargeableFragment").putExtra("KEY_PARAMS", "101").putExtra("PARAMS2", "98");
        ActionActivity recharge = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        assertEquals(1, ((RecyclerView) recharge.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.rb_pay_terrace).getVisibility());
        tap(recharge.findViewById(R.id.tv_recharge));
        Screen.waitFor(recharge, "@never");
        // The newest order of the first list holds the fixed game, the amount 98.00 and pay status
        // "0".
        MyOrderBean order = repository().getOrderDate(0, 1).blockingFirst().data.get(0);
        assertEquals("星海远航", order.getGame_name());
        assertEquals("98.00", order.getPay_amount());
        assertEquals("0", order.getPay_status());
    }

    @Test
    public void rechargeNeedsAnAmount() throws Exception {
        newUser();
        ActionActivity recharge = open(mine(), R.id.bt_rechargeable);
        assertEquals(View.GONE, recharge.findViewById(R.id.rb_pay_terrace).getVisibility());
        // With no amount chosen, the tap only shows a toast, and no order reaches the server.
        tap(recharge.findViewById(R.id.tv_recharge));
        assertEquals(string(R.string.choose_recharge_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(repository().getOrderDate(0, 1).blockingFirst().data.isEmpty());
        // The server also refuses a negative amount, and refuses the "0" type for this call, each
        // with its own message.
        assertEquals("充值金额有误", repository().getOrder(null, "1", "-5", "k1").blockingFirst().message);
        assertEquals("平台币不能充值平台币", repository().getOrder(null, "0", "6", "k2").blockingFirst().message);
    }

    @Test
    public void theWalletShowsThePaidBalanceAndItsHistoryPageByPage() throws Exception {
        newUser();
        // Twenty-one paid recharges of 1 bring the balance to 21.00 and give the history one row
        // more than its first page holds.
        for (int i = 0; i < 21; i++) {
            paidRecharge("1");
        }
        MainActivity main = mine();
        Screen.waitFor(main, "21.00");
        ActionActivity wallet = open(main, R.id.rl_mine_notecase);
        assertTrue(Screen.text(wallet).contains("21.00"));
        tap(wallet.findViewById(R.id.bt_recharge));
        assertEquals("RechargeableFragment", shadowOf(wallet).getNextStartedActivity().getStringExtra("KEY_FRAGMENT_TAG"));

        // 平台币 has no entry of its own in the app; its tag opens it the same way.
        Intent platformMoney = new Intent(wallet, ActionActivity.class).putExtra("KEY_FRAGMENT_TAG", "PlatformMoneyFragment");
        ActionActivity coins = Robolectric.buildActivity(ActionActivity.class, platformMoney).setup().get();
        assertTrue(Screen.text(coins).contains("21.00"));
        tap(coins.findViewById(R.id.bt_recharge));
        assertEquals("RechargeableFragment", shadowOf(coins).getNextStartedActivity().getStringExtra("KEY_FRAGMENT_TAG"));

        ActionActivity history = open(wallet, R.id.rl_balance_detail);
        String screen = Screen.waitFor(history, "+1.00");
        assertTrue(screen, screen.contains("平台币充值"));
        RecyclerView list = history.findViewById(R.id.recycler_view);
        BalanceDetailAdapter adapter = (BalanceDetailAdapter) list.getAdapter();
        // The first page of the history holds 20 rows; the 21st comes only after scrolling to the
        // end.
        assertEquals(20, adapter.getData().size());
        long end = System.currentTimeMillis() + 10000;
        // Keeps scrolling to the last row until the next page adds the 21st entry, giving up after
        // ten seconds so that the assertion below reports the failure.
        while (adapter.getData().size() < 21 && System.currentTimeMillis() < end) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Screen.waitFor(history, "@never-quick".substring(0, 0) + "+1.00");
            Thread.sleep(100);
        }
        assertEquals(21, adapter.getData().size());
    }

    @Test
    public void pointsTurnIntoPlatformCoinsAndShowInThePointsHistory() throws Exception {
        newUser();
        paidRecharge("30");
        MainActivity main = mine();
        Screen.waitFor(main, "30.00");
        ActionActivity conversion = open(main, R.id.rl_integral_conversion);
        // In this setup, a paid recharge of 30 left the account with 300 points.
        assertEquals("300", ((TextView) conversion.findViewById(R.id.tv_integral)).getText().toString());
        tap(row(conversion, "300" + string(R.string.my_bags_details_integral)));
        tap(conversion.findViewById(R.id.tv_conversion));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The conversion waits for the dialog to be confirmed; tapping its positive button starts
        // the request.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Screen.waitFor(conversion, "@never");
        assertEquals(string(R.string.conversion_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) conversion.findViewById(R.id.tv_integral)).getText().toString());
        UserInfo user = repository().getUserInfo().blockingFirst().data;
        // The 300-point tile adds 10 to the balance: 30.00 + 10 = 40.00, and the points drop from
        // 300 to 0.
        assertEquals("40.00", user.getBalance());
        assertEquals(0, user.getPoints());

        shadowOf(conversion).clickMenuItem(R.id.integral_detail);
        Intent intent = shadowOf(conversion).getNextStartedActivity();
        ActionActivity history = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        String screen = Screen.waitFor(history, "-300");
        assertTrue(screen, screen.contains("兑换平台币"));
        // Each history row must show a time in yyyy-MM-dd HH:mm form.
        assertTrue(screen, screen.matches("(?s).*\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));
    }

    @Test
    public void aConversionNeedsATileAndEnoughPoints() throws Exception {
        newUser();
        paidRecharge("30");
        ActionActivity conversion = open(mine(), R.id.rl_integral_conversion);
        tap(conversion.findViewById(R.id.tv_conversion));
        // With no tile chosen, the button only shows a toast.
        assertEquals(string(R.string.choose_platform_money_conversion), ShadowToast.getTextOfLatestToast());
        tap(row(conversion, "500" + string(R.string.my_bags_details_integral)));
        tap(conversion.findViewById(R.id.tv_conversion));
        // The 500-point tile is more than the 300 points held, so the app refuses before calling
        // the server.
        assertEquals(string(R.string.insufficient_integral), ShadowToast.getTextOfLatestToast());
        // The server keeps the rule too, whatever the app believes the points are.
        assertEquals("积分不足", repository().integralConversion(30).blockingFirst().message);
        // Neither refusal spends points: 300 remain.
        assertEquals(300, repository().getUserInfo().blockingFirst().data.getPoints());
    }

    @Test
    public void myVouchersShowTheReceivedAndTheExpiredOnes() throws Exception {
        Host.signIn("tester01", "pass1234");
        ActionActivity vouchers = open(mine(), R.id.tv_card_volume);
        Screen.waitFor(vouchers, "满60元可用");
        // Page 0 holds the received vouchers and page 1 the expired ones; each page's text must
        // hold its own voucher and not the other's.
        List<Fragment> pages = vouchers.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        String received = text(pages.get(0).getView());
        assertTrue(received, received.contains("满30元可用\n2026-01-01至2030-12-31\n¥5\n" + string(R.string.welfare_voucher_use)));
        assertFalse(received, received.contains("满60元可用"));
        String expired = text(pages.get(1).getView());
        assertTrue(expired, expired.contains("满60元可用\n2024-01-01至2024-06-30\n¥10\n" + string(R.string.welfare_voucher_have_expired)));
        assertFalse(expired, expired.contains("满30元可用"));
        tap(vouchers.findViewById(R.id.tab_over_time));
        // The expired tab selects page 1 of the pager.
        assertEquals(1, ((ViewPager) vouchers.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aGiftBagsCodeIsCopiedFromItsDetail() throws Exception {
        Host.signIn("tester01", "pass1234");
        ActionActivity bags = open(mine(), R.id.tv_gift_back);
        String screen = Screen.waitFor(bags, "签到礼包");
        assertTrue(screen, screen.contains("星海远航 新手礼包"));
        ActionActivity detail = open(bags, row(bags, "星海远航 新手礼包"));
        Screen.waitFor(detail, "加速卡x3");
        // The detail's action button copies the bag's code to the clipboard, and a toast reports
        // the copy.
        tap(detail.findViewById(R.id.tv_bags_action));
        assertEquals(string(R.string.welfare_gift_code_copy_tip), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XH-7Q2M-K9PA", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theAppsLinkGoesToTheShareSheet() throws Exception {
        Host.signIn("tester01", "pass1234");
        MainActivity main = mine();
        tap(main.findViewById(R.id.rl_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT; its text must end with the
        // app-share path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/appshare"));
    }
}
