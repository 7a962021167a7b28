/*
 * Drives sign-in, registration, code sign-in, password reset and social sign-in through the views
 * of LoginActivity and ActionActivity. Results are checked on screen (toasts, finished activities,
 * checked tabs) and in state: MyApplication.mUser, saved prefs, the user table, and the IM and
 * push clients. newAccount and newPhone make names and numbers unique per call, and
 * AccountRoutes.lastCode supplies the verification codes. Input is set with type, a button is
 * clicked, and the main looper is idled until the activity finishes or a toast appears. Static
 * state is reset in setUp and tearDown.
 */
package com.dalrezo.game.box.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.amlzq.android.bean.ObjectBean;
import com.amlzq.android.io.PrefsUtil;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.lib.easemob.IMHelper;
import com.dalrezo.game.box.data.source.SimpleRepository;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import stubs.portal.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;
import static com.dalrezo.game.box.Screen.waitUntil;

/**
 * Signing in (account and password, SMS code, WeChat), registering, resetting a forgotten
 * password, and the signed-in user kept over a restart, through the login screens against the
 * portal server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Satisfies the registration rules checked below: at least six characters, with both letters
     * and digits.
     */
    private static final String PASSWORD = "pass123a";
    /**
     * Added to every generated name and phone number, so two calls within the same clock tick
     * still differ. Being static, it keeps rising across tests in one JVM.
     */
    private static int sSerial;

    @Before
    public void setUp() throws Exception {
        // A fresh start: nobody signed in to IM, ButterKnife's debounced clicks enabled, and no tap
        // remembered by ViewUtil's double-tap guard (all static: they outlive a test in this JVM,
        // whose clock starts again at each test).
        IMHelper.getInstance().logout();
        forgetTaps();
    }

    @After
    public void tearDown() {
        // Clears the social authorization that some tests set, so a later test starts without it.
        UMShareAPI.authorizeForTest(null, null);
    }

    @Test
    public void signingInFromATabsLoginPromptOpensCircleWelfareAndMine() throws Exception {
        // The account is registered through the repository, then signed in through the UI from the
        // prompt the mine tab shows to a signed-out user.
        UserInfo account = register();
        MainActivity main = Host.launch(MainActivity.class);
        main.findViewById(R.id.navigation_mine).performClick();
        idle();
        // Confirms the latest dialog, the login prompt, which starts LoginActivity. start then
        // checks that intent and builds the activity from it.
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvConfirm).performClick();
        LoginActivity login = start(main, LoginActivity.class);

        type(login, R.id.et_account, account.getUserName());
        type(login, R.id.et_pwd_sure, PASSWORD);
        login.findViewById(R.id.btn_action).performClick();
        waitUntil(login::isFinishing);

        // After sign-in, the user id must be saved in prefs, stored in the user table, and set as
        // both the IM user and the push alias.
        String id = account.getUserId();
        assertEquals(id, PrefsUtil.get(context(), MyConstant.SPKEY_USERID));
        assertNotNull(Injection.provideDatabase().getUserInfoDao().load(id));
        assertEquals(id, EMClient.getInstance().getCurrentUser());
        assertEquals(id, JPushInterface.getAlias());
        RadioGroup tabs = main.findViewById(R.id.bottom_navigation_view);
        // The prompt is captured before the tab clicks and must stay hidden on each of the three
        // tabs now that a user is signed in.
        Dialog prompt = ShadowDialog.getLatestDialog();
        for (int tab : new int[]{R.id.navigation_circle, R.id.navigation_welfare, R.id.navigation_mine}) {
            main.findViewById(tab).performClick();
            idle();
            assertEquals(tab, tabs.getCheckedRadioButtonId());
            assertFalse(prompt.isShowing());
        }
        assertTrue(Screen.waitFor(main, "玩家" + id).contains("玩家" + id));
    }

    @Test
    public void signInChecksTheInputAndShowsTheServersRefusal() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class);
        // The cases run in order on one screen, each overwriting both fields. The server's 密码错误
        // can come only from the last case, after every local check passes.
        assertEquals("请输入账号", signIn(login, "", ""));
        assertEquals("账号不能少于6位", signIn(login, "abc", ""));
        assertEquals("账号只能由字母、数字和下划线组成", signIn(login, "tester-01", ""));
        assertEquals("请输入密码", signIn(login, "tester01", ""));
        assertEquals("密码不能少于6位", signIn(login, "tester01", "pass"));
        assertEquals("密码错误", signIn(login, "tester01", "pass9999"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signingInWithAnSmsCodeCountsDownTheCodeButtonAndSignsIn() throws Exception {
        String phone = newPhone();
        LoginActivity login = Host.launch(LoginActivity.class);
        login.findViewById(R.id.tv_quick_signin).performClick();
        idle();
        Button getCode = login.findViewById(R.id.btn_retrieve_code);
        // The label before counting starts, compared at the end to show the button was fully
        // reset.
        String getCodeText = getCode.getText().toString();

        type(login, R.id.et_account, phone);
        getCode.performClick();
        waitUntil(() -> !getCode.isEnabled());
        // While counting down, the label is digits followed by s.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+s"));
        // lastCode(phone) gives the code this sign-in should accept.
        type(login, R.id.et_pwd, AccountRoutes.lastCode(phone));
        type(login, R.id.et_pwd_sure, PASSWORD);
        login.findViewById(R.id.btn_action).performClick();
        waitUntil(login::isFinishing);
        assertEquals(phone, MyApplication.mUser.getPhone());
        assertTrue(MyApplication.isLogin());
        assertEquals(MyApplication.mUser.getUserId(), EMClient.getInstance().getCurrentUser());

        assertFalse(getCode.isEnabled());
        // Advancing the looper by 61 s re-enables the button and restores its label, even though
        // the activity has already finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals(getCodeText, getCode.getText().toString());
    }

    @Test
    public void theSmsCodeScreenRefusesABadPhoneAndAWrongOrStaleCode() throws Exception {
        String phone = newPhone();
        LoginActivity login = Host.launch(LoginActivity.class);
        login.findViewById(R.id.tv_quick_signin).performClick();
        idle();
        Button getCode = login.findViewById(R.id.btn_retrieve_code);
        assertEquals("请输入手机号", toastOf(getCode));
        // A ten-digit number is refused locally with its own toast.
        type(login, R.id.et_account, "2380000000");
        assertEquals("请输入正确的手机号", toastOf(getCode));

        type(login, R.id.et_account, phone);
        getCode.performClick();
        waitUntil(() -> !getCode.isEnabled());
        String first = AccountRoutes.lastCode(phone);
        // Picks a code sure to differ from the one sent: 111111 if the sent code happens to be
        // 000000, otherwise 000000.
        type(login, R.id.et_pwd, first.equals("000000") ? "111111" : "000000");
        type(login, R.id.et_pwd_sure, PASSWORD);
        assertEquals("验证码错误", waitForToast(login.findViewById(R.id.btn_action), "验证码错误"));

        // The refusal gave the button back; a second code makes the first one stale.
        getCode.performClick();
        // Either a new code or a disabled button shows the second request went through; after
        // that, the first code no longer works.
        waitUntil(() -> !AccountRoutes.lastCode(phone).equals(first) || !getCode.isEnabled());
        type(login, R.id.et_pwd, first);
        assertEquals("验证码错误", waitForToast(login.findViewById(R.id.btn_action), "验证码错误"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aRegisteredAccountSignsInAndATakenOneIsRefused() throws Exception {
        String account = newAccount();
        LoginActivity register = Host.launch(LoginActivity.class);
        register.findViewById(R.id.tv_register).performClick();
        idle();
        // The taken account is refused first. Only the account field is retyped afterwards, so the
        // passwords from that call are reused.
        assertEquals("该账号已被注册", register(register, "tester01", PASSWORD, PASSWORD));
        type(register, R.id.et_account, account);
        register.findViewById(R.id.btn_action).performClick();
        waitUntil(register::isFinishing);
        String id = MyApplication.mUser.getUserId();

        // Clearing the in-memory user makes the second sign-in start signed out, so the matching
        // id must come from the server.
        MyApplication.mUser = new UserInfo();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd_sure, PASSWORD);
        login.findViewById(R.id.btn_action).performClick();
        waitUntil(login::isFinishing);
        assertEquals(id, MyApplication.mUser.getUserId());
        assertEquals(account, MyApplication.mUser.getUserName());
    }

    @Test
    public void registrationChecksThePasswords() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        idle();
        assertEquals("请输入账号", register(login, "", "", ""));
        assertEquals("账号不能少于6位", register(login, "abc", "", ""));
        // Each case changes one thing. With abcdef, pass1/pass1 fails on length, password/password
        // on having no digit, and pass123a/pass123b on the mismatch.
        assertEquals("请输入密码", register(login, "abcdef", PASSWORD, ""));
        assertEquals("密码不能少于6位", register(login, "abcdef", "pass1", "pass1"));
        assertEquals("密码必须同时包含字母和数字", register(login, "abcdef", "password", "password"));
        assertEquals("两次输入的密码不一致", register(login, "abcdef", PASSWORD, "pass123b"));
    }

    @Test
    public void aForgottenPasswordIsResetWithACodeSentToThePhone() throws Exception {
        String phone = newPhone();
        // Creates the phone's account through code sign-in, so the reset has an account bound to
        // that number.
        UserInfo user = phoneUser(phone);
        LoginActivity login = Host.launch(LoginActivity.class);
        login.findViewById(R.id.tv_goto_retrieve_password).performClick();
        ActionActivity reset = start(login, ActionActivity.class);
        assertTrue(Screen.text(reset).contains("找回密码"));

        type(reset, R.id.et_phone, phone);
        reset.findViewById(R.id.btn_retrieve_code).performClick();
        waitUntil(() -> !reset.findViewById(R.id.btn_retrieve_code).isEnabled());
        type(reset, R.id.et_code, AccountRoutes.lastCode(phone));
        type(reset, R.id.et_pwd, "newpass9");
        reset.findViewById(R.id.btn_action).performClick();
        waitUntil(reset::isFinishing);

        SimpleRepository repository = Injection.provideSimpleRepository(context());
        // After the reset, the new password signs in as the same user, while the old one gets
        // 密码错误.
        ObjectBean<UserInfo> answer = repository.login(user.getUserName(), "newpass9").blockingFirst();
        assertEquals(answer.message, 0, answer.code);
        assertEquals(user.getUserId(), answer.data.getUserId());
        assertEquals("密码错误", repository.login(user.getUserName(), PASSWORD).blockingFirst().message);
    }

    @Test
    public void resettingChecksThePasswordAndRefusesAPhoneWithoutAccount() throws Exception {
        String phone = newPhone();
        // Opens the reset screen straight from its fragment tag. The phone is new and bound to no
        // account, so the server refuses it once the local password check passes.
        Intent intent = new Intent(context(), ActionActivity.class).putExtra("KEY_FRAGMENT_TAG", "RetrievePwdFragment");
        Host.startPortal();
        ActionActivity reset = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        type(reset, R.id.et_phone, phone);
        type(reset, R.id.et_code, "123456");
        type(reset, R.id.et_pwd, "password");
        assertEquals("密码必须同时包含字母和数字", toastOf(reset.findViewById(R.id.btn_action)));
        type(reset, R.id.et_pwd, "newpass9");
        assertEquals("该手机号未绑定账号", waitForToast(reset.findViewById(R.id.btn_action), "该手机号未绑定账号"));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void withoutWeChatTheWeChatButtonAsksToInstallIt() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class);
        // No authorization is set in this test, so the button only shows a toast and stays on the
        // screen.
        assertEquals("请先安装微信", toastOf(login.findViewById(R.id.acib_wechat)));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneAndThenSignsInStraightAway() throws Exception {
        // The social id is a fresh account name prefixed with wx, so the server has never seen it
        // and asks for a phone to bind.
        String uid = "wx" + newAccount();
        String phone = newPhone();
        UMShareAPI.authorizeForTest(SHARE_MEDIA.WEIXIN, uid);
        LoginActivity login = Host.launch(LoginActivity.class);
        Dialog dialog = openBindPhoneDialog(login);

        ((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
        Button getCode = dialog.findViewById(R.id.btn_retrieve_code);
        getCode.performClick();
        waitUntil(() -> !getCode.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_code)).setText(AccountRoutes.lastCode(phone));
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(PASSWORD);
        dialog.findViewById(R.id.btn_action).performClick();
        waitUntil(login::isFinishing);
        String id = MyApplication.mUser.getUserId();
        assertEquals(uid, MyApplication.mUser.getWechat());
        assertEquals(phone, MyApplication.mUser.getPhone());

        // After the user is cleared, the same authorized id signs in directly, without the dialog,
        // and gets the same user id back.
        MyApplication.mUser = new UserInfo();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.acib_wechat).performClick();
        waitUntil(again::isFinishing);
        assertEquals(id, MyApplication.mUser.getUserId());
        assertTrue(MyApplication.isLogin());
    }

    @Test
    public void theBindPhoneDialogCountsDownAgainWhenCancelledAndReopened() throws Exception {
        UMShareAPI.authorizeForTest(SHARE_MEDIA.WEIXIN, "wx" + newAccount());
        LoginActivity login = Host.launch(LoginActivity.class);
        // Runs two rounds, so cancelling must leave the button able to count down again when the
        // dialog reopens.
        for (int round = 0; round < 2; round++) {
            Dialog dialog = openBindPhoneDialog(login);
            ((EditText) dialog.findViewById(R.id.et_phone)).setText(newPhone());
            Button getCode = dialog.findViewById(R.id.btn_retrieve_code);
            getCode.performClick();
            waitUntil(() -> !getCode.isEnabled());
            dialog.findViewById(R.id.btn_cancel).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void theSignedInUserIsRestoredWhenTheAppStartsAgain() throws Exception {
        UserInfo user = register();
        Host.signIn(user.getUserName(), PASSWORD);

        // Nulling the user and calling onCreate again imitates a restart, after which the
        // signed-in user must be restored.
        MyApplication.mUser = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(user.getUserId(), MyApplication.mUser.getUserId());

        MainActivity main = Host.launch(MainActivity.class);
        main.findViewById(R.id.navigation_mine).performClick();
        idle();
        assertEquals(R.id.navigation_mine, ((RadioGroup) main.findViewById(R.id.bottom_navigation_view)).getCheckedRadioButtonId());
        assertTrue(Screen.waitFor(main, "玩家" + user.getUserId()).contains("玩家" + user.getUserId()));
    }

    // ---- helpers

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String newAccount() {
        // The name is u, then nanoTime in base 36, then the serial. For example, nanoTime 1295
        // with serial 3 gives uzz3.
        return "u" + Long.toString(System.nanoTime(), 36) + (sSerial++);
    }

    /** A phone number no other test uses. */
    private static String newPhone() {
        // The number is 19 followed by nine digits: microseconds plus the serial, modulo 10^9,
        // zero-padded. For example, 5,000,000,042 ns with serial 0 gives 5,000,000, so the phone
        // is 19005000000.
        return "19" + String.format("%09d", (System.nanoTime() / 1000 + sSerial++) % 1000000000L);
    }

    /** A fresh account, registered through the repository (not signed in here). */
    private static UserInfo register() throws Exception {
        Host.startPortal();
        // A code of 0 means success; otherwise the server's message becomes the assertion text.
        ObjectBean<UserInfo> answer = Injection.provideSimpleRepository(context()).register(newAccount(), PASSWORD).blockingFirst();
        assertEquals(answer.message, 0, answer.code);
        return answer.data;
    }

    /** A fresh account of the phone, made by signing in with a code sent to it. */
    private static UserInfo phoneUser(String phone) throws Exception {
        Host.startPortal();
        SimpleRepository repository = Injection.provideSimpleRepository(context());
        assertEquals(0, repository.getVerifyCode(phone).blockingFirst().code);
        ObjectBean<UserInfo> answer = repository.loginByCode(phone, AccountRoutes.lastCode(phone), PASSWORD).blockingFirst();
        assertEquals(answer.message, 0, answer.code);
        return answer.data;
    }

    /** Taps the WeChat button of a new WeChat account, and returns the bind-phone dialog it brings. */
    private static Dialog openBindPhoneDialog(LoginActivity login) throws InterruptedException {
        // The dialog shown before the tap is remembered so an older dialog is not mistaken for the
        // new one. The wait also requires et_phone, which only the bind-phone layout has.
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.acib_wechat).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_phone) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends Activity> T start(Activity from, Class<T> activityClass) {
        // Takes the next started intent off the queue, checks its target class, and builds that
        // activity from it so its extras are kept.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String signIn(LoginActivity login, String account, String password) throws InterruptedException {
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd_sure, password);
        return waitForToast(login.findViewById(R.id.btn_action), null);
    }

    private static String register(LoginActivity login, String account, String password, String again) throws InterruptedException {
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd, password);
        type(login, R.id.et_pwd_sure, again);
        return waitForToast(login.findViewById(R.id.btn_action), null);
    }

    /** Taps the view and returns the toast it shows at once. */
    private static String toastOf(android.view.View view) {
        // Clears earlier toasts, so a null result means the tap showed none.
        ShadowToast.reset();
        view.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the view and runs the main looper until a toast shows (the given one, when not null),
     * for at most ten seconds; returns the latest toast's text.
     */
    private static String waitForToast(android.view.View view, String expected) throws InterruptedException {
        ShadowToast.reset();
        view.performClick();
        // The deadline is ten seconds of wall time, checked every 20 ms. A null expected accepts
        // the first toast, as for local checks; a non-null one skips toasts shown before the
        // server's answer.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && (expected == null || expected.equals(toast))) {
                return toast;
            }
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
