/*
 * Drives the welfare screens under Robolectric against the local portal. Each test first registers
 * and signs in a new account, so claims, check-ins and points start from nothing. Screens are
 * built with Host.launch or with open, which hosts the fragment named by an intent's
 * "KEY_FRAGMENT_TAG" extra in an ActionActivity. List rows are found by forcing a RecyclerView
 * layout and matching row titles. What the screens show is then cross-checked by calling
 * SimpleRepository directly and blocking on its first emission.
 */
package com.dalrezo.game.box.welfare;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.bean.ObjectBean;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.waitUntil;
import static com.dalrezo.game.box.Screen.forgetTaps;
import static com.dalrezo.game.box.Screen.tap;

/**
 * The welfare screens, each as a fresh signed-in user, against the portal stand-in: the Welfare tab,
 * gift lists and details, check-in, VIP, the points store and my gift bags.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    /**
     * The repository lets tests set up and check server state directly, without going through the
     * screens. It is rebuilt in each setUp.
     */
    private SimpleRepository mRepository;
    /** The account of the test's fresh user (password "pass1234"). */
    private String mAccount;

    @Before
    public void setUp() throws Exception {
        // The portal is started before the repository is built and before anything talks to the
        // server.
        Host.startPortal();
        mRepository = Injection.provideSimpleRepository(RuntimeEnvironment.getApplication());
        forgetTaps();
    }

    @Test
    public void theWelfareTabListsGiftsAndAClaimGivesACodeThatCopies() throws Exception {
        freshUser();
        MainActivity main = Host.launch(MainActivity.class);
        tap(main.findViewById(R.id.navigation_welfare));
        WelfareFragment welfare = fragment(main, WelfareFragment.class);
        RecyclerView list = welfare.getView().findViewById(R.id.recycler_view);
        // The gift list loads asynchronously, and adapterPosition returns -1 until a row with this
        // title is bound.
        waitUntil(() -> adapterPosition(list, "星海远航") >= 0);
        String screen = Screen.waitFor(main, "豪华礼包");
        assertTrue(screen, screen.contains("豪华礼包") && screen.contains("签到"));

        // Not every row can be claimed: this game's action button carries "预订" instead of the
        // claim label.
        View reservation = row(list, adapterPosition(list, "方块消消乐"));
        assertEquals("预订", text(reservation, R.id.btn_action));

        assertEquals("领取", text(row(list, adapterPosition(list, "星海远航")), R.id.btn_action));
        // The first tap claims the pack. Once the server answers, the same button changes to "复制",
        // and the second tap copies the code.
        tapRow(list, adapterPosition(list, "星海远航"), R.id.btn_action);
        waitUntil(() -> "复制".equals(text(row(list, adapterPosition(list, "星海远航")), R.id.btn_action)));
        tapRow(list, adapterPosition(list, "星海远航"), R.id.btn_action);
        // Runs the posted work so that the toast exists before it is read.
        idle();
        assertEquals("礼包码已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertTrue(clipboard().startsWith("XH-"));
        // The clipboard must hold the code the server now returns as this user's novice field for
        // pack 201, so the copied text is the claimed code.
        assertEquals(clipboard(), mRepository.getGiftDetails("201").blockingFirst().data.getNovice());

        // The header's shortcuts and the luxury section's title row.
        tap(row(list, 0).findViewById(R.id.tv_signin));
        // Each shortcut only starts an activity. getNextStartedActivity removes that intent from
        // Robolectric's queue, so each check sees only the intent from the tap just before it.
        assertEquals(CheckInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(row(list, 0).findViewById(R.id.tv_vip));
        assertEquals(VIPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(row(list, 0).findViewById(R.id.tv_burse));
        assertEquals("MineTaskFragment", shadowOf(main).getNextStartedActivity().getStringExtra("KEY_FRAGMENT_TAG"));
        tap(row(list, 0).findViewById(R.id.tv_gift_back));
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        // Row 1 is the luxury section's title row. A childId of 0 taps the whole row, which opens
        // the gift list with type "4".
        tapRow(list, 1, 0);
        assertEquals("4", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void anEmptyStockIsRefusedWithTheServersMessage() throws Exception {
        freshUser();
        // The exclusive pack has one code left: the first user takes it, the next one sees the list
        // still offering the pack and is refused.
        assertEquals(0, mRepository.getGiftOperation("205").blockingFirst().code);
        // The second freshUser call replaces the account and the signed-in user, so the list below
        // is seen by someone who has claimed nothing.
        freshUser();
        ActionActivity screen = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "GiftListFragment").putExtra("type", "3"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> adapterPosition(list, "萌宠小镇") >= 0);
        tapRow(list, adapterPosition(list, "萌宠小镇"), R.id.btn_action);
        // The refusal arrives as a toast that carries the server's message.
        waitUntil(() -> "礼包已被领完".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button keeps its claim label and does not turn into a copy button.
        assertEquals("领取", text(row(list, adapterPosition(list, "萌宠小镇")), R.id.btn_action));
    }

    @Test
    public void aGiftListOpensTheGiftsDetailsWhereItIsClaimedAndCopied() throws Exception {
        freshUser();
        ActionActivity hot = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "GiftListFragment").putExtra("type", "2"));
        String screen = Screen.waitFor(hot, "青锋剑影");
        assertTrue(screen, screen.contains("热门礼包") && screen.contains("星海远航"));
        // The type "2" list leaves out the game whose Welfare-tab row offered only a reservation.
        assertFalse(screen, screen.contains("方块消消乐"));
        RecyclerView list = hot.findViewById(R.id.recycler_view);
        // Tapping the row itself starts an intent for GiftDetailsFragment rather than claiming the
        // pack.
        tapRow(list, adapterPosition(list, "青锋剑影"), 0);
        Intent next = shadowOf(hot).getNextStartedActivity();
        assertEquals("GiftDetailsFragment", next.getStringExtra("KEY_FRAGMENT_TAG"));

        ActionActivity details = open(next);
        screen = Screen.waitFor(details, "江湖礼包");
        // The details show the pack contents, the sender name and the validity range, as the
        // portal serves them.
        assertTrue(screen, screen.contains("元宝x200") && screen.contains("礼包使者")
                && screen.contains("2024-01-01至2030-01-01"));
        TextView action = details.findViewById(R.id.mTvBtnAction);
        assertEquals("领取", action.getText().toString());
        tap(action);
        waitUntil(() -> "复制".equals(action.getText().toString()));
        tap(action);
        idle();
        // Each game's codes have their own prefix: "QF-" here and "XH-" in the Welfare tab test.
        assertTrue(clipboard().startsWith("QF-"));
    }

    @Test
    public void checkInSignsTodayForPointsAndASecondSignIsRefused() throws Exception {
        freshUser();
        CheckInActivity checkIn = openCheckIn();
        // DAY_OF_MONTH is 1-based while grid positions are 0-based, so on the 15th today's cell is
        // at position 14.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        View cell = row(checkIn.findViewById(R.id.mRlvSignData), today - 1);
        assertEquals("第" + today + "天", text(cell, R.id.mTvSignDay));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.mImgSignMark).getVisibility());
        // Tapping the state area of today's cell signs today. The screen confirms with a
        // CheckInSuccessDialog, which the next step polls for.
        tapRow(checkIn.findViewById(R.id.mRlvSignData), today - 1, R.id.mRlSignState);
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof CheckInSuccessDialog && dialog.isShowing();
        });
        assertEquals("1", ((TextView) checkIn.findViewById(R.id.mTvSignAccumulateNum)).getText().toString());
        assertEquals(View.VISIBLE, row(checkIn.findViewById(R.id.mRlvSignData), today - 1)
                .findViewById(R.id.mLlSignState).getVisibility());
        // One check-in earns 10 points, as the server reports back.
        assertEquals(10, mRepository.getIntegralOrBalance().blockingFirst().data.getPoints());

        // The repository check-in takes an empty first argument and today's date, and the server
        // refuses a second sign on the same day.
        ObjectBean<?> again = mRepository.checkIn("", day(0)).blockingFirst();
        assertEquals("今天已经签到过了", again.message);
        // day(1) is tomorrow, which the server also refuses, because only today can be signed.
        assertEquals("只能签到今天", mRepository.checkIn("", day(1)).blockingFirst().message);
    }

    @Test
    public void aMissedDayIsSignedRetroactivelyUntilTheMonthsSignsAreSpent() throws Exception {
        // assumeTrue skips the test rather than failing it before the 5th. Positions 0 to 3 (the
        // 1st to the 4th) must lie in the past, and monthDay(4) is the 5th.
        assumeTrue(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) >= 5);
        freshUser();
        CheckInActivity checkIn = openCheckIn();
        RecyclerView days = checkIn.findViewById(R.id.mRlvSignData);
        for (int i = 0; i < 3; i++) {
            // The loop index is copied into a final local so the lambda below can capture it.
            final int day = i;
            assertEquals(View.VISIBLE, row(days, day).findViewById(R.id.mLlRetroactiveSignState).getVisibility());
            tapRow(days, day, R.id.mLlRetroactiveSignState);
            waitUntil(() -> row(days, day).findViewById(R.id.mLlSignState).getVisibility() == View.VISIBLE);
            // Each retroactive sign shows a dialog, which is closed before the next tap.
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals("3", ((TextView) checkIn.findViewById(R.id.mTvSignAccumulateNum)).getText().toString());
        // A fourth retroactive sign is refused, so this month's allowance runs out after three.
        tapRow(days, 3, R.id.mLlRetroactiveSignState);
        idle();
        assertEquals("补签次数不足", ShadowToast.getTextOfLatestToast());

        assertEquals("补签次数不足", mRepository.retroactive("", monthDay(4)).blockingFirst().message);
        // After three retroactive signs, the sign data's check-in number reads 0.
        assertEquals(0, mRepository.getSignData().blockingFirst().data.getCheckInNum());
        // Three signed days at 10 points each give 30.
        assertEquals(30, mRepository.getIntegralOrBalance().blockingFirst().data.getPoints());
    }

    @Test
    public void vipShowsTheGradeOfThePointsAndItsHelpPage() throws Exception {
        freshUser();
        mRepository.checkIn("", day(0)).blockingFirst();
        // Signing in again returns a user that carries the 10 points just earned.
        UserInfo user = Host.signIn(mAccount, "pass1234");
        assertEquals(10, user.getPoints());
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        // With 10 points the current grade is 1 and the next is 2. The gap of 80 means grade 2
        // starts at 10 + 80 = 90 points.
        assertEquals("1", text(vip.getWindow().getDecorView(), R.id.tv_current_grade));
        assertEquals("2", text(vip.getWindow().getDecorView(), R.id.tv_future_grade));
        assertEquals("距下一等级还差80", text(vip.getWindow().getDecorView(), R.id.tv_integral));

        tap(vip.findViewById(R.id.iv_help));
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertEquals("VIPGradeHelpFragment", next.getStringExtra("KEY_FRAGMENT_TAG"));
        // Waits until "V8" appears, which marks that the help page's grade list has loaded.
        String help = Screen.waitFor(open(next), "V8");
        assertTrue(help, help.contains("会员等级说明") && help.contains("积分"));
    }

    @Test
    public void pointsBuyACouponThatShowsUnderTheUsersVouchers() throws Exception {
        freshUser();
        mRepository.checkIn("", day(0)).blockingFirst();
        Host.signIn(mAccount, "pass1234");
        ActionActivity store = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "IntegralStoreFragment"));
        String screen = Screen.waitFor(store, "满6元可用");
        assertTrue(screen, screen.contains("我的积分：10") && screen.contains("¥3"));
        RecyclerView coupons = store.findViewById(R.id.recycler_view);
        // Tapping the first coupon row starts the details screen. The coupon id and the user's
        // points are passed as string extras.
        tapRow(coupons, 0, 0);
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals("301", next.getStringExtra("coupon_id"));
        assertEquals("10", next.getStringExtra("integral"));

        ActionActivity details = open(next);
        Screen.waitFor(details, "10积分");
        View convert = details.findViewById(R.id.tv_conversion);
        // The convert button is shown while the points cover the coupon's price of 10.
        assertTrue(convert.isShown());
        tap(convert);
        waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        screen = Screen.text(details);
        // Once all 10 points are spent, the screen switches to the not-enough-points text and a
        // link to earn more, and hides the convert button.
        assertTrue(screen, screen.contains("积分不足") && screen.contains("去赚积分"));
        assertFalse(convert.isShown());

        assertEquals(0, mRepository.getIntegralOrBalance().blockingFirst().data.getPoints());
        // The bought coupon appears as the first voucher on page 1 (page size 1) of the user's
        // vouchers.
        assertEquals("301", mRepository.mineVoucher(1, 1).blockingFirst().data.get(0).getId());
        assertEquals("积分不足", mRepository.conversionVoucher("301", 10).blockingFirst().message);
    }

    @Test
    public void aSoldOutCouponShowsFinishedAndIsRefused() throws Exception {
        freshUser();
        // The details screen is opened directly from extras. Points "0" would hide converting
        // anyway, so the sold-out state is what is being checked.
        ActionActivity details = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "ConversionDetailsFragment")
                .putExtra("coupon_id", "303").putExtra("integral", "0"));
        String screen = Screen.waitFor(details, "已兑完");
        assertTrue(screen, screen.contains("已兑完"));
        assertFalse(details.findViewById(R.id.tv_conversion).isEnabled());
        // The server refuses with the sold-out message even when 60 is passed as the points
        // argument.
        assertEquals("代金券已兑完", mRepository.conversionVoucher("303", 60).blockingFirst().message);
    }

    @Test
    public void myGiftBagsShowTheClaimedAndTheExpiredPacks() throws Exception {
        freshUser();
        // The claim is made through the repository so that the claimed tab has exactly one row.
        mRepository.getGiftOperation("201").blockingFirst();
        ActionActivity mine = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "MineGiftBackFragment"));
        // Each tab loads on its own, and count returns -1 until a tab's view exists. The test
        // waits for one claimed pack and no expired packs, since a new user has none.
        waitUntil(() -> count(mine, AlreadyGetGiftBagFragment.class) == 1 && count(mine, OverdueGiftBagFragment.class) == 0);
        String screen = Screen.waitFor(mine, "星海远航");
        assertTrue(screen, screen.contains("我的礼包") && screen.contains("已领取") && screen.contains("已过期"));

        // The seed's first user has a pack that ended.
        Host.signIn("tester01", "pass1234");
        ActionActivity his = open(new Intent().putExtra("KEY_FRAGMENT_TAG", "MineGiftBackFragment"));
        // This account's expired tab lists one pack, whose title the next lines read.
        waitUntil(() -> count(his, OverdueGiftBagFragment.class) == 1);
        assertEquals("极速狂飙", text(row(fragment(his, OverdueGiftBagFragment.class).getView()
                .findViewById(R.id.recycler_view), 0), R.id.tv_title));
    }

    // ---- helpers ----

    /** Registers a new account and signs it in, so each test starts from a user of its own. */
    private UserInfo freshUser() throws Exception {
        // Uses the nine lowest decimal digits of nanoTime, giving names such as "wf123456789".
        mAccount = "wf" + System.nanoTime() % 1000000000L;
        // Registration must return code 0 before the new account is signed in.
        assertEquals(0, mRepository.register(mAccount, "pass1234").blockingFirst().code);
        return Host.signIn(mAccount, "pass1234");
    }

    private static ActionActivity open(Intent intent) throws Exception {
        Host.startPortal();
        Host.runStartedServices();
        // setClass replaces any component on the intent. Both intents recorded from other screens
        // and bare intents therefore open in ActionActivity, which picks its fragment from the
        // extra.
        intent.setClass(RuntimeEnvironment.getApplication(), ActionActivity.class);
        return Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
    }

    private static CheckInActivity openCheckIn() throws Exception {
        CheckInActivity checkIn = Host.launch(CheckInActivity.class);
        RecyclerView days = checkIn.findViewById(R.id.mRlvSignData);
        // At least 28 rows, the length of the shortest month, means the month's days have arrived
        // from the server.
        waitUntil(() -> days.getAdapter().getItemCount() >= 28);
        return checkIn;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager().getFragments(), type);
        // A missing fragment fails the test with its class name, instead of passing null on to the
        // caller.
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    /**
     * Searches depth first, checking each fragment before its children. Child managers are
     * searched only for fragments that are added.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The rows the gift bag tab of the type lists (-1 before its list is there). */
    private static int count(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment tab = find(activity.getSupportFragmentManager().getFragments(), type);
        if (tab == null || tab.getView() == null) {
            return -1;
        }
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // The adapter is cast to BaseQuickAdapter, and the count is of its data items, not of the
        // rows laid out on screen.
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter =
                (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        return adapter.getData().size();
    }

    /** The adapter position of the first row whose title is the text, or -1. */
    private static int adapterPosition(RecyclerView list, String title) {
        // row scrolls to and lays out each position in turn, so a long list is visited one row at
        // a time. Positions that come back null are skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && title.equals(text(row, R.id.tv_title))) {
                return i;
            }
        }
        return -1;
    }

    /** The view of the row at the adapter position, scrolled into sight. */
    public static View row(RecyclerView list, int position) {
        // Robolectric runs no layout pass by itself. Measuring and laying out at a fixed 480x1600
        // after scrolling makes the RecyclerView bind the holder for this position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null when no holder is bound, for example for a position past the end of the
        // list.
        return holder == null ? null : holder.itemView;
    }

    public static String text(View parent, int id) {
        // Returns null for a null parent, a missing id or a view that is not a TextView. Callers
        // write "复制".equals(text(...)) so that a null gives false rather than an exception.
        View view = parent == null ? null : parent.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Expects something to have been copied already, and reads the first item of the primary
        // clip as text.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Today plus the days, as the check-in list writes dates. */
    private static String day(int plus) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, plus);
        // Locale.US keeps the digits ASCII whatever the default locale is. At a month's end,
        // day(1) rolls over, so 31 January plus one gives February 1st of that year.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** The date of a day (0-based) of this month. */
    private static String monthDay(int index) {
        Calendar calendar = Calendar.getInstance();
        // Index 4 sets the 5th. The index must be below the month's length.
        calendar.set(Calendar.DAY_OF_MONTH, index + 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /** A tap on a row of a list (childId 0) or on a view of the row, a second after the last one. */
    /** A tap on a row of a list (childId 0) or on a view of the row, a second after the last one. */
    public static void tapRow(RecyclerView list, int position, int childId) {
        // idleFor moves the paused main looper's clock forward one second and runs every task that
        // falls due in that time before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View row = row(list, position);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        // Runs the work the click posted, such as showing a toast or starting a request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle() {
        // Runs only the tasks already due. Delayed tasks wait until the clock reaches them.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
