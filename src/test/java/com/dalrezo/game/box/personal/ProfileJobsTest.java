/*
 * Exercises the signed-in user's account screens under Robolectric against the portal started
 * through Host. Each test registers a unique account and signs in, either directly through signIn
 * or on the login screen through signInOnScreen, which also sets up IM. The screens under test are
 * ActionActivity instances chosen by the KEY_FRAGMENT_TAG extra. Screens opened for a result are
 * wrapped in Child, because Robolectric only records started activities, so each result is handed
 * back to the opener by hand. Assertions compare on-screen text and toasts with what the
 * repository later reads back from the server.
 */
package com.dalrezo.game.box.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.dalrezo.game.box.login.LoginActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;
import stubs.portal.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.forgetTaps;
import static com.dalrezo.game.box.Screen.waitUntil;

/**
 * The signed-in user's own account: signing out (from Settings and from the profile), the profile
 * and its rows (nickname, signature, gender, avatar), the phone binding and the real-name
 * authentication, against the portal server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Every account registered here uses this password, and registration must succeed because its
     * code is asserted to be zero.
     */
    private static final String PASSWORD = "pass123a";
    /**
     * Mixed into account names and phone numbers so that two calls within one clock tick still
     * differ. It is static and never reset, so it keeps counting across tests in the JVM.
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

    @Test
    public void signingOutFromSettingsForgetsTheUserAndTheTabsAskForLoginAgain() throws Exception {
        // The on-screen login is used here because sign-out must also end the IM session and clear
        // the push alias, and the direct signIn path does not set those up.
        UserInfo user = signInOnScreen();
        MainActivity main = Host.launch(MainActivity.class);
        main.findViewById(R.id.navigation_mine).performClick();
        Screen.waitFor(main, "玩家" + user.getUserId());
        tap(main.findViewById(R.id.rl_system_setting));
        // The settings row starts ActionActivity with the fragment tag in its extras. The test
        // checks that tag and builds the settings screen from the same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("SettingFragment", intent.getStringExtra("KEY_FRAGMENT_TAG"));
        ActionActivity settings = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        tap(settings.findViewById(R.id.tv_logout));
        waitUntil(settings::isFinishing);

        assertForgotten(user);
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("", JPushInterface.getAlias());
        // idle runs the main looper so that any dialog opened by the tap is showing before the
        // check. The mine tab must then raise a dialog and leave home as the checked tab instead
        // of switching.
        main.findViewById(R.id.navigation_mine).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.id.navigation_home, main.<android.widget.RadioGroup>findViewById(R.id.bottom_navigation_view).getCheckedRadioButtonId());
    }

    @Test
    public void signingOutFromTheProfileForgetsTheUser() throws Exception {
        UserInfo user = signInOnScreen();
        ActionActivity profile = openProfile();
        tap(profile.findViewById(R.id.tv_logout));
        waitUntil(profile::isFinishing);
        assertForgotten(user);
    }

    @Test
    public void onesOwnPageOpensTheProfileWhichSavesNicknameSignatureGenderAndAvatarAndTheMinePageShowsThem() throws Exception {
        UserInfo user = signIn();
        // Camera and storage permissions are granted up front for the avatar flow below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = Host.launch(MainActivity.class);
        main.findViewById(R.id.navigation_mine).performClick();
        tap(main.findViewById(R.id.iv_avatar));
        PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView edit = home.findViewById(R.id.tv_action);
        waitUntil(edit::isShown);
        // Opened from one's own avatar, the home page's action button offers profile editing
        // instead of following.
        assertEquals("编辑资料", edit.getText().toString());
        tap(edit);
        ActionActivity profile = Robolectric.buildActivity(ActionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Each row opens an edit screen for a result. open builds that screen, the test types, and
        // done taps Done and hands the result back, so the profile shows the new value before
        // anything is saved.
        tap(profile.findViewById(R.id.rl_nickname));
        Child nickname = open(profile);
        type(nickname.activity, R.id.et_text, "晚风");
        done(nickname, profile);
        tap(profile.findViewById(R.id.rl_signature));
        Child signature = open(profile);
        type(signature.activity, R.id.et_text, "只玩好游戏");
        done(signature, profile);
        tap(profile.findViewById(R.id.rl_gender));
        Child gender = open(profile);
        tap(gender.activity.findViewById(R.id.rl_girl));
        // The gender screen is handed back right after the row is picked, without a Done tap.
        gender.returnTo(profile);

        tap(profile.findViewById(R.id.rl_avatar));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.bt_choose_album));
        // The album choice starts an ACTION_PICK for a result. The test answers it with a file URI
        // to the small PNG written by picture().
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertTrue(Screen.text(profile).contains("晚风"));
        assertTrue(Screen.text(profile).contains("只玩好游戏"));

        // Toasts are cleared so that the save toast read below cannot be one left from an earlier
        // step.
        ShadowToast.reset();
        // Done saves every edited field in one go, and the profile finishes only after that save
        // completes.
        shadowOf(profile).clickMenuItem(R.id.action_done);
        waitUntil(profile::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        UserInfo saved = Injection.provideSimpleRepository(context()).getUserInfo().blockingFirst().data;
        assertEquals("晚风", saved.getNickName());
        assertEquals("只玩好游戏", saved.getSignature());
        assertEquals("女", saved.getGender());
        // Only the avatar path's prefix is checked: the upload folder, the user id and an
        // underscore. The rest of the name is left unchecked.
        assertTrue(saved.getAvatar(), saved.getAvatar().startsWith("upload/avatar/" + user.getUserId() + "_"));
        // The in-memory user must carry the same avatar, and the still-open mine page must pick up
        // the new nickname and signature.
        assertEquals(saved.getAvatar(), MyApplication.mUser.getAvatar());
        String mine = Screen.waitFor(main, "晚风");
        assertTrue(mine, mine.contains("晚风") && mine.contains("只玩好游戏"));
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        signIn();
        ActionActivity profile = openProfile();
        tap(profile.findViewById(R.id.rl_nickname));
        Child nickname = open(profile);
        // The delete button empties the nickname field, so Done hands back an empty nickname.
        // Saving must then show the empty-nickname toast and keep the profile open.
        tap(nickname.activity.findViewById(R.id.ib_delete));
        done(nickname, profile);
        ShadowToast.reset();
        shadowOf(profile).clickMenuItem(R.id.action_done);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aPhoneIsBoundWithACodeThenChangedForAnother() throws Exception {
        signIn();
        String phone = newPhone();
        String other = newPhone();
        ActionActivity profile = openProfile();
        TextView row = profile.findViewById(R.id.tv_phone_binding);
        assertEquals("未绑定", row.getText().toString());

        tap(profile.findViewById(R.id.rl_phone_binding));
        Child bind = open(profile);
        // With the phone field still empty, asking for a code only shows a prompt toast. toastOf
        // does not wait, so that toast appears on the click itself.
        assertEquals("请输入手机号", toastOf(bind.activity.findViewById(R.id.bt_dynamic_code)));
        bindWithCode(bind.activity, phone, true);
        waitUntil(bind.activity::isFinishing);
        bind.returnTo(profile);
        assertEquals(phone, row.getText().toString());

        tap(profile.findViewById(R.id.rl_phone_binding));
        Child change = open(profile);
        // With a phone already bound, the same screen opens in change mode showing the current
        // number. A code is requested for that number without typing it, and once it is confirmed
        // the screen offers the phone field for the new number.
        assertTrue(Screen.text(change.activity).contains("当前绑定的手机号：" + phone));
        bindWithCode(change.activity, phone, false);
        waitUntil(() -> change.activity.findViewById(R.id.et_phone).isShown());
        bindWithCode(change.activity, other, true);
        waitUntil(change.activity::isFinishing);
        change.returnTo(profile);
        assertEquals(other, row.getText().toString());
        // The change must reach both the profile row and the server's stored user.
        assertEquals(other, Injection.provideSimpleRepository(context()).getUserInfo().blockingFirst().data.getPhone());
    }

    @Test
    public void aPhoneOfAnotherAccountOrAWrongCodeIsRefused() throws Exception {
        signIn();
        // Opens the binding screen directly by its fragment tag, with the bound-phone extra
        // marking no phone as bound.
        Intent intent = new Intent(context(), ActionActivity.class)
                .putExtra("KEY_FRAGMENT_TAG", "ChangeOrBinDingPhoneFragment").putExtra("bindingphone", "未绑定");
        ActionActivity bind = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        // A nine-digit number is refused on the click itself, before any request is made.
        type(bind, R.id.et_phone, "138000000");
        assertEquals("请输入正确的手机号", toastOf(bind.findViewById(R.id.bt_dynamic_code)));
        // A code is typed without asking for one. A number already bound to another account is
        // refused first, and then a fresh number is refused for the wrong code. Both refusals come
        // back from the server, hence waitForToast.
        type(bind, R.id.et_code, "123456");
        type(bind, R.id.et_phone, "13800000001");
        assertEquals("该手机号已被其他账号绑定", waitForToast(bind.findViewById(R.id.tv_phone_binding)));
        type(bind, R.id.et_phone, newPhone());
        assertEquals("验证码错误", waitForToast(bind.findViewById(R.id.tv_phone_binding)));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void realNameAuthenticationChecksNameAndIdNumber() throws Exception {
        signIn();
        ActionActivity profile = openProfile();
        tap(profile.findViewById(R.id.rl_authentication));
        Child auth = open(profile);
        // Commit stays disabled at 17 ID characters and becomes enabled at 18. A name in Latin
        // letters is then refused before the ID is checked. With a Chinese name, the ID ending in
        // Y is refused and the one ending in X is accepted and saved.
        View commit = auth.activity.findViewById(R.id.tv_commit);
        type(auth.activity, R.id.et_name, "Li Lei");
        type(auth.activity, R.id.et_card, "11010519491231002");
        assertFalse(commit.isEnabled());
        type(auth.activity, R.id.et_card, "11010519491231002Y");
        assertTrue(commit.isEnabled());
        assertEquals("请输入正确的中文姓名", toastOf(commit));
        type(auth.activity, R.id.et_name, "李雷");
        assertEquals("身份证号码格式不正确", waitForToast(commit));

        type(auth.activity, R.id.et_card, "11010519491231002X");
        tap(commit);
        waitUntil(auth.activity::isFinishing);
        auth.returnTo(profile);
        assertEquals("已认证", profile.<TextView>findViewById(R.id.tv_authentication).getText().toString());
        UserInfo saved = Injection.provideSimpleRepository(context()).getUserInfo().blockingFirst().data;
        assertEquals("李雷", saved.getRealName());
        assertEquals("11010519491231002X", saved.getIdCard());
    }

    // ---- helpers

    /** A screen opened for a result, and the intent that opened it. */
    private static final class Child {
        /**
         * The intent the parent sent, kept so the result is delivered for that same request.
         */
        final Intent intent;
        final ActionActivity activity;

        Child(Intent intent, ActionActivity activity) {
            this.intent = intent;
            this.activity = activity;
        }

        /** Hands the screen's result back to the one that opened it. */
        void returnTo(Activity parent) {
            // Delivers the child's result code and data to the parent as if for the original
            // request. It then idles the main looper so the parent's result handling has updated
            // its views before the caller reads them.
            shadowOf(parent).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            idle();
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String newPhone() {
        // Builds "17" followed by nine digits: the current microseconds plus the counter, reduced
        // modulo 10^9 and zero-padded. For example, nanoTime 5,000,123,456,789 gives 5,000,123,456
        // microseconds, plus serial 3 gives 5,000,123,459, and modulo 10^9 gives 123,459, so the
        // result is "17000123459".
        return "17" + String.format("%09d", (System.nanoTime() / 1000 + sSerial++) % 1000000000L);
    }

    /** A fresh account, registered and signed in as SignInFragment keeps it (no IM or push). */
    private static UserInfo signIn() throws Exception {
        Host.startPortal();
        // The account name is "p", the nanoTime in base 36 and the counter. Registration must
        // return code zero, with the server's message shown if it does not.
        String account = "p" + Long.toString(System.nanoTime(), 36) + (sSerial++);
        ObjectBean<UserInfo> answer = Injection.provideSimpleRepository(context()).register(account, PASSWORD).blockingFirst();
        assertEquals(answer.message, 0, answer.code);
        return Host.signIn(account, PASSWORD);
    }

    /** A fresh account, registered, then signed in on the sign-in screen. */
    private static UserInfo signInOnScreen() throws Exception {
        Host.startPortal();
        String account = "s" + Long.toString(System.nanoTime(), 36) + (sSerial++);
        // The "s" prefix keeps these names apart from the accounts made by signIn.
        assertEquals(0, Injection.provideSimpleRepository(context()).register(account, PASSWORD).blockingFirst().code);
        LoginActivity login = Host.launch(LoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd_sure, PASSWORD);
        login.findViewById(R.id.btn_action).performClick();
        waitUntil(login::isFinishing);
        // Signing in on the screen also signs in to IM, with the user id as the IM user.
        assertEquals(MyApplication.mUser.getUserId(), EMClient.getInstance().getCurrentUser());
        return MyApplication.mUser;
    }

    private static ActionActivity openProfile() throws Exception {
        Host.startPortal();
        // The profile is opened directly by its fragment tag. Waiting for the user name to show
        // means its data has loaded before any row is tapped.
        Intent intent = new Intent(context(), ActionActivity.class).putExtra("KEY_FRAGMENT_TAG", "UserProfileFragment");
        ActionActivity profile = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        Screen.waitFor(profile, MyApplication.mUser.getUserName());
        return profile;
    }

    private static void assertForgotten(UserInfo user) {
        assertFalse(MyApplication.isLogin());
        assertEquals("", PrefsUtil.get(context(), MyConstant.SPKEY_USERID));
        assertNull(Injection.provideDatabase().getUserInfoDao().load(user.getUserId()));
        // The server took the token back.
        MyApplication.mUser = user;
        assertNotEquals(0, Injection.provideSimpleRepository(context()).getUserInfo().blockingFirst().code);
        MyApplication.mUser = new UserInfo();
    }

    /** On the phone screen: asks a code for the phone (typing it in unless it is the bound one), types the code, confirms. */
    private static void bindWithCode(ActionActivity screen, String phone, boolean typePhone) throws InterruptedException {
        View getCode = screen.findViewById(R.id.bt_dynamic_code);
        if (typePhone) {
            type(screen, R.id.et_phone, phone);
        }
        tap(getCode);
        // The code button turning disabled marks the request as sent. AccountRoutes.lastCode then
        // reads the code the portal issued for that phone.
        waitUntil(() -> !getCode.isEnabled());
        type(screen, R.id.et_code, AccountRoutes.lastCode(phone));
        tap(screen.findViewById(R.id.tv_phone_binding));
    }

    private static Child open(Activity parent) {
        // Takes the latest activity started for a result and fails unless it targets
        // ActionActivity. It then builds that activity from the same intent, so Child can later
        // answer it.
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(ActionActivity.class.getName(), intent.getComponent().getClassName());
        return new Child(intent, Robolectric.buildActivity(ActionActivity.class, intent).setup().get());
    }

    /** Taps Done on an edit screen and hands its result back to the profile. */
    private static void done(Child child, Activity profile) {
        shadowOf(child.activity).clickMenuItem(R.id.action_done);
        // Done on these edit screens finishes them at once, so no wait is needed before the result
        // is handed back.
        assertTrue(child.activity.isFinishing());
        child.returnTo(profile);
    }

    private static File picture() throws Exception {
        // Writes an 8x8 ARGB bitmap as a PNG to the cache directory, overwriting the file on each
        // call. The quality argument is ignored for PNG.
        File file = new File(context().getCacheDir(), "avatar_pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Used for checks made on the click itself. The toast is read right after the tap, and null
     * comes back if none was shown.
     */
    private static String toastOf(View view) {
        ShadowToast.reset();
        tap(view);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Used where the toast follows a server reply: it polls until a toast appears after the tap.
     */
    private static String waitForToast(View view) throws InterruptedException {
        ShadowToast.reset();
        tap(view);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
