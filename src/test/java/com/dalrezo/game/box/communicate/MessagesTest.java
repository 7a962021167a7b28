package com.dalrezo.game.box.communicate;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.communicate.chat.ChatActivity;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.lib.easemob.IMHelper;
import com.dalrezo.game.box.login.LoginActivity;
import com.dalrezo.game.box.personal.PersonalHomeActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;
import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.waitUntil;

/**
 * The message centre, conversations, friends, chat, reply/like/system notifications, the unread
 * badge and push, signed in against the portal stand-in. Messages from other users come in through
 * the IM stand-in's deliverMessages, the way the SDK hands them to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void setUp() {
        forgetTaps();
    }

    @After
    public void tearDown() throws Exception {
        Collections.reverse(mControllers);
        for (ActivityController<?> controller : mControllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        IMHelper.getInstance().logout();
    }

    @Test
    public void theMessageCentreOpensFromTheHomeTopBarWithItsTwoTabs() throws Exception {
        signIn("tester01", "pass1234");
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.ib_message));
        Intent next = nextStarted(main, MessageActivity.class);

        MessageActivity centre = start(MessageActivity.class, next);
        TabLayout tabs = centre.findViewById(R.id.tab_layout);
        String screen = Screen.waitFor(centre, "点赞");
        assertTrue(screen, screen.contains("消息") && screen.contains("通知") && screen.contains("好友") && screen.contains("评论"));
        System.out.println("---- message centre ----\n" + screen);
        tabs.getTabAt(1).select();
        screen = Screen.waitFor(centre, "实名认证提醒");
        assertEquals(1, ((android.support.v4.view.ViewPager) centre.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(screen, screen.contains("系统维护通知") && screen.contains("欢迎来到玩赚游戏盒"));
    }

    @Test
    public void conversationsListThePeersNewestFirstWithUnreadCountsAndOpenTheChat() throws Exception {
        signInNew();
        long now = System.currentTimeMillis();
        deliver("2", "晚上一起开黑吗", now - 60000);
        deliver("1", "新人礼包领了吗", now - 1000);
        deliver("1", "来福利中心看看", now);

        MessageActivity centre = start(MessageActivity.class, new Intent());
        String screen = Screen.waitFor(centre, "夜行者");
        System.out.println("---- conversations ----\n" + screen);
        assertTrue(screen, screen.indexOf("小鹿") < screen.indexOf("夜行者"));
        RecyclerView list = list(centre);
        View first = row(list, 3);
        assertEquals("小鹿", text(first, R.id.tv_title));
        assertEquals("2", text(first, R.id.tv_unread_count));
        assertEquals("来福利中心看看", text(first, R.id.tv_sub_title));
        assertEquals("upload/avatar/1.jpg", ((ConversationAdapter) list.getAdapter()).getItem(3).user.getAvatar());
        assertEquals("1", text(row(list, 4), R.id.tv_unread_count));

        tap(first);
        Intent chat = nextStarted(centre, ChatActivity.class);
        assertEquals("1", ((UserInfo) chat.getParcelableExtra("KEY_PARAMS")).getUserId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.tv_unread_count).getVisibility());
    }

    @Test
    public void theConversationsComeAfterAPauseDuringTheFirstLoadAndAfterARecreation() throws Exception {
        signInNew();
        ActivityController<MessageActivity> centre = controller(MessageActivity.class, new Intent());
        centre.pause().resume();
        Screen.waitFor(centre.get(), "暂无聊天消息");
        centre.recreate();
        String screen = Screen.waitFor(centre.get(), "暂无聊天消息");
        assertTrue(screen, screen.contains("点赞"));
    }

    @Test
    public void withoutConversationsTheListShowsTheNoChatRowWhichOpensNothing() throws Exception {
        signInNew();
        MessageActivity centre = start(MessageActivity.class, new Intent());
        Screen.waitFor(centre, "暂无聊天消息");
        View empty = row(list(centre), 3);
        assertEquals("暂无聊天消息", text(empty, R.id.tv_content_message));
        tap(empty);
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void friendsOpenFromTheConversationsAndEachOpensAChat() throws Exception {
        signIn("tester01", "pass1234");
        MessageActivity centre = start(MessageActivity.class, new Intent());
        Screen.waitFor(centre, "好友");
        tap(row(list(centre), 0));
        Intent next = nextStarted(centre, ActionActivity.class);
        assertEquals("ContactFragment", next.getStringExtra("KEY_FRAGMENT_TAG"));

        ActionActivity friends = start(ActionActivity.class, next);
        String screen = Screen.waitFor(friends, "夜行者");
        System.out.println("---- friends ----\n" + screen);
        assertTrue(screen, screen.contains("好友"));
        RecyclerView list = list(friends);
        tap(rowTitled(list, "夜行者"));
        Intent chat = nextStarted(friends, ChatActivity.class);
        assertEquals("2", ((UserInfo) chat.getParcelableExtra("KEY_PARAMS")).getUserId());
    }

    @Test
    public void aChatSendsAndReceivesAndItsDetailsShowThePeerAndClearTheHistory() throws Exception {
        signInNew();
        deliver("1", "你好呀", System.currentTimeMillis());
        ActivityController<ChatActivity> chatController = controller(ChatActivity.class, chatIntent("1", "小鹿"));
        ChatActivity chat = chatController.get();
        String screen = Screen.waitFor(chat, "你好呀");
        assertTrue(screen, screen.contains("小鹿"));

        first(chat.findViewById(R.id.fragment_container), EditText.class).setText("好的，马上来");
        tap(first(chat.findViewById(R.id.fragment_container), Button.class));
        screen = Screen.waitFor(chat, "好的，马上来");
        assertTrue(screen, screen.contains("好的，马上来"));
        assertEquals(2, EMClient.getInstance().chatManager().getAllConversations().get("1").getAllMessages().size());
        deliver("1", "我在副本门口等你", System.currentTimeMillis());
        screen = Screen.waitFor(chat, "我在副本门口等你");
        System.out.println("---- chat ----\n" + screen);
        assertTrue(screen, screen.contains("我在副本门口等你"));

        MessageActivity centre = start(MessageActivity.class, new Intent());
        screen = Screen.waitFor(centre, "我在副本门口等你");
        assertTrue(screen, screen.contains("小鹿"));

        shadowOf(chat).clickMenuItem(R.id.action_chat_detail);
        Intent next = nextStarted(chat, ChatActivity.class);
        ChatActivity detail = start(ChatActivity.class, next);
        screen = Screen.waitFor(detail, "浙江杭州");
        System.out.println("---- chat details ----\n" + screen);
        assertTrue(screen, screen.contains("聊天详情") && screen.contains("小鹿"));

        tap(detail.findViewById(R.id.rl_user_info));
        Intent home = nextStarted(detail, PersonalHomeActivity.class);
        assertEquals("1", home.getStringExtra("KEY_PARAMS"));

        tap(detail.findViewById(R.id.tv_clear));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        chatController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        screen = Screen.text(chat);
        assertFalse(screen, screen.contains("你好呀") || screen.contains("好的，马上来"));
    }

    @Test
    public void aBlankTextIsNotSent() throws Exception {
        signInNew();
        ChatActivity chat = start(ChatActivity.class, chatIntent("2", "夜行者"));
        first(chat.findViewById(R.id.fragment_container), EditText.class).setText("   ");
        tap(first(chat.findViewById(R.id.fragment_container), Button.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EMClient.getInstance().chatManager().getConversation("2", null, false).getAllMessages().isEmpty());
    }

    @Test
    public void replyNotificationsShowTheReplyAndOpenTheMomentOrCommentTheyAreAbout() throws Exception {
        signIn("tester01", "pass1234");
        ActionActivity replies = start(ActionActivity.class, fromTheConversations(1, "ReplyMessageFragment"));
        String screen = Screen.waitFor(replies, "算我一个，八点见！");
        System.out.println("---- replies ----\n" + screen);
        assertTrue(screen, screen.contains("评论") && screen.contains("回复了你的评论") && screen.contains("有人一起组队刷副本吗？晚上八点上线。"));
        assertTrue(screen.indexOf("算我一个，八点见！") < screen.indexOf("同意，第二关确实难。"));
        RecyclerView list = list(replies);

        tap(row(list, 0));
        Intent moment = nextStarted(replies, ActionActivity.class);
        assertEquals("MomentDetailFragment", moment.getStringExtra("KEY_FRAGMENT_TAG"));
        assertEquals("2", moment.getStringExtra("KEY_ARG_PARAMETER"));

        tap(row(list, 1));
        Intent comment = nextStarted(replies, ActionActivity.class);
        assertEquals("CommentDetailFragment", comment.getStringExtra("KEY_FRAGMENT_TAG"));
        assertEquals(1, comment.getIntExtra("KEY_ARG_PARAMETER", 0));
        assertEquals("7001", ((CommentInfo) comment.getParcelableExtra("KEY_ARG_PARAMETER_2")).getId());
    }

    @Test
    public void likeNotificationsComeInPagesOfTwentyAndOpenTheMomentLiked() throws Exception {
        signIn("player02", "game5678");
        ActionActivity likes = start(ActionActivity.class, fromTheConversations(2, "LikesMessageFragment"));
        String screen = Screen.waitFor(likes, "点赞21：");
        System.out.println("---- likes ----\n" + screen);
        assertTrue(screen, screen.contains("点赞") && screen.contains("赞了你的圈子动态") && screen.contains("小鹿"));
        RecyclerView list = list(likes);
        assertEquals(20, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitForRows(list, 21));
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点赞1：分享一段精彩操作，看到最后。", text(row(list, 20), R.id.tv_sub_title));

        tap(row(list, 20));
        Intent moment = nextStarted(likes, ActionActivity.class);
        assertEquals("MomentDetailFragment", moment.getStringExtra("KEY_FRAGMENT_TAG"));
        assertEquals("3", moment.getStringExtra("KEY_ARG_PARAMETER"));
    }

    @Test
    public void anotherAccountsRepliesToAndLikesOfMyCommentsShowInMyReplyAndLikeTabsNewestFirst() throws Exception {
        UserInfo author = signInNew();
        assertEquals(0, repository().comment(1, "303", "夏日活动几号结束？").blockingFirst().code);
        assertEquals(0, repository().comment(3, "5", "求漂移过弯技巧").blockingFirst().code);

        signIn("player02", "game5678");
        ActionActivity article = start(ActionActivity.class, actionIntent("ArticleDetailFragment")
                .putExtra("KEY_ARG_PARAMETER", repository().getNewsDetail("303").blockingFirst().data));
        replyAndLike(article, author, "夏日活动几号结束？", "月底结束");
        ActionActivity moment = start(ActionActivity.class, actionIntent("MomentDetailFragment")
                .putExtra("KEY_ARG_PARAMETER", "5").putExtra("KEY_ARG_PARAMETER_2", "2"));
        replyAndLike(moment, author, "求漂移过弯技巧", "入弯前松油");

        signIn(author.getUserName(), "pw123456");
        ActionActivity replies = start(ActionActivity.class, fromTheConversations(1, "ReplyMessageFragment"));
        String screen = Screen.waitFor(replies, "月底结束");
        System.out.println("---- my replies ----\n" + screen);
        assertTrue(screen, screen.contains("夜行者") && screen.contains("回复了你的评论") && screen.contains("夏日活动几号结束？"));
        assertTrue(screen, screen.contains("入弯前松油") && screen.indexOf("入弯前松油") < screen.indexOf("月底结束"));

        ActionActivity likes = start(ActionActivity.class, fromTheConversations(2, "LikesMessageFragment"));
        screen = Screen.waitFor(likes, "夏日活动几号结束？");
        System.out.println("---- my likes ----\n" + screen);
        assertTrue(screen, screen.contains("夜行者") && screen.contains("赞了你的评论"));
        assertTrue(screen, screen.contains("求漂移过弯技巧") && screen.indexOf("求漂移过弯技巧") < screen.indexOf("夏日活动几号结束？"));
    }

    @Test
    public void aSystemNotificationLosesItsUnreadDotOnceReadAndStaysRead() throws Exception {
        signInNew();
        MessageActivity centre = start(MessageActivity.class, new Intent());
        ((TabLayout) centre.findViewById(R.id.tab_layout)).getTabAt(1).select();
        String screen = Screen.waitFor(centre, "系统维护通知");
        System.out.println("---- system notifications ----\n" + screen);
        assertFalse("a notice for another user", screen.contains("实名认证提醒"));
        RecyclerView list = notificationList(centre);
        assertEquals("系统维护通知", text(row(list, 0), R.id.tv_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_unread).getVisibility());

        tap(row(list, 0));
        long end = System.currentTimeMillis() + 10000;
        while (row(list, 0).findViewById(R.id.iv_unread).getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_unread).getVisibility());

        MessageActivity again = start(MessageActivity.class, new Intent());
        Screen.waitFor(again, "系统维护通知");
        RecyclerView reread = notificationList(again);
        assertEquals(View.GONE, row(reread, 0).findViewById(R.id.iv_unread).getVisibility());
        assertEquals(View.VISIBLE, row(reread, 1).findViewById(R.id.iv_unread).getVisibility());
    }

    @Test
    public void theHomeMessageButtonCountsUnreadMessagesAndReadingTheChatClearsIt() throws Exception {
        signInNew();
        ActivityController<MainActivity> mainController = controller(MainActivity.class, null);
        MainActivity main = mainController.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(badgeText(main));

        deliver("1", "在吗", System.currentTimeMillis());
        deliver("1", "来组队", System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", badgeText(main));

        mainController.pause();
        ChatActivity chat = start(ChatActivity.class, chatIntent("1", "小鹿"));
        Screen.waitFor(chat, "来组队");
        chat.finish();
        mainController.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(badgeText(main));
    }

    @Test
    public void aPushNotificationIsShownWithTheBadgeAndOpeningItOpensItsUrl() throws Exception {
        signInNew();
        MainActivity main = start(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();

        RuntimeEnvironment.getApplication().sendBroadcast(push(JPushMessageReceiver.EVENT_NOTIFICATION_ARRIVED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", badgeText(main));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("冬季活动开启", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("登录即送限定皮肤", shadowOf(shown.get(0)).getContentText().toString());

        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.example.com/event/winter"), opened.getData());
        assertEquals("冬季活动开启", opened.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
    }

    @Test
    public void thePushAliasFollowsSignInAndSignOut() throws Exception {
        Host.startPortal();
        com.dalrezo.game.box.MyApplication.mUser = new UserInfo();
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_account)).setText("player02");
        ((EditText) login.findViewById(R.id.et_pwd_sure)).setText("game5678");
        tap(login.findViewById(R.id.btn_action));
        long end = System.currentTimeMillis() + 10000;
        while (!"2".equals(JPushInterface.getAlias()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("2", JPushInterface.getAlias());
        assertEquals("2", EMClient.getInstance().getCurrentUser());

        ActionActivity settings = start(ActionActivity.class, actionIntent("SettingFragment"));
        tap(settings.findViewById(R.id.tv_logout));
        end = System.currentTimeMillis() + 10000;
        while (!"".equals(JPushInterface.getAlias()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("", JPushInterface.getAlias());
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    // ---- helpers ----

    /** On an article's or moment's screen, taps the author's comment, replies to it and likes it, each once the screen shows the last. */
    private static void replyAndLike(ActionActivity screen, UserInfo author, String comment, String reply) throws Exception {
        assertTrue(Screen.waitFor(screen, comment).contains(comment));
        RecyclerView list = list(screen);
        tap(rowTitled(list, author.getNicknameWrapper()));
        ((EditText) screen.findViewById(R.id.et_comment)).setText(reply);
        tap(screen.findViewById(R.id.btn_action));
        assertTrue(Screen.waitFor(screen, reply).contains(reply));
        tap(rowTitled(list, author.getNicknameWrapper()).findViewById(R.id.tv_like));
        waitUntil(() -> "1".equals(text(rowTitled(list, author.getNicknameWrapper()), R.id.tv_like)));
    }

    private static com.dalrezo.game.box.data.source.SimpleRepository repository() {
        return Injection.provideSimpleRepository(RuntimeEnvironment.getApplication());
    }

    /** Signs in to the portal and to IM the way SignInPresenter does (the IM name is the user id). */
    private static UserInfo signIn(String account, String password) throws Exception {
        UserInfo user = Host.signIn(account, password);
        IMHelper.getInstance().logout();
        IMHelper.getInstance().login(user.getUserId(), user.getPassWord());
        return user;
    }

    /** A fresh account of this test's own, signed in. */
    private static UserInfo signInNew() throws Exception {
        Host.startPortal();
        String account = "msg" + System.nanoTime() % 1000000000L;
        assertEquals(0, repository().register(account, "pw123456").blockingFirst().code);
        return signIn(account, "pw123456");
    }

    private static void deliver(String from, String text, long time) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new EMTextMessageBody(text));
        message.setMsgTime(time);
        assertTrue(EMClient.getInstance().chatManager().deliverMessages(Collections.singletonList(message)));
    }

    private static Intent push(String event) {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        return new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(app)
                .addCategory(app)
                .putExtra(JPushMessageReceiver.EXTRA_EVENT, event)
                .putExtra(JPushMessageReceiver.EXTRA_NOTIFICATION_TITLE, "冬季活动开启")
                .putExtra(JPushMessageReceiver.EXTRA_ALERT, "登录即送限定皮肤")
                .putExtra(JPushMessageReceiver.EXTRA_EXTRA, "{\"url\":\"https://www.example.com/event/winter\"}");
    }

    private static Intent chatIntent(String userId, String nickname) {
        UserInfo peer = new UserInfo();
        peer.setUserId(userId);
        peer.setNickName(nickname);
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("KEY_PARAMS", peer);
    }

    /** Taps the fixed row of the conversations (0 friends, 1 replies, 2 likes): the screen it opens. */
    private Intent fromTheConversations(int position, String tag) throws Exception {
        MessageActivity centre = start(MessageActivity.class, new Intent());
        Screen.waitFor(centre, "点赞");
        tap(row(list(centre), position));
        Intent next = nextStarted(centre, ActionActivity.class);
        assertEquals(tag, next.getStringExtra("KEY_FRAGMENT_TAG"));
        return next;
    }

    private static Intent actionIntent(String tag) {
        return new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class)
                .putExtra("TARGET_VIEW", "ActionActivity")
                .putExtra("KEY_FRAGMENT_TAG", tag);
    }

    private <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) throws Exception {
        Host.startPortal();
        Host.runStartedServices();
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        mControllers.add(controller);
        return controller.setup();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        return controller(cls, intent).get();
    }

    private static Intent nextStarted(Activity activity, Class<?> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static RecyclerView list(Activity activity) {
        return first(activity.getWindow().getDecorView(), RecyclerView.class);
    }

    /** The list of the notification tab (the second page of the message centre). */
    private static RecyclerView notificationList(MessageActivity centre) {
        List<RecyclerView> lists = new ArrayList<>();
        all(centre.getWindow().getDecorView(), RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            if (list.getAdapter() instanceof NotificationAdapter) {
                return list;
            }
        }
        throw new AssertionError("no notification list");
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static View rowTitled(RecyclerView list, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.tv_title);
            if (view != null && title.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean waitForRows(RecyclerView list, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= rows) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the badge over the home top bar's message button; null when none shows. */
    private static String badgeText(MainActivity main) throws Exception {
        ViewGroup container = (ViewGroup) main.findViewById(R.id.ib_message).getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof QBadgeView) {
                Field text = QBadgeView.class.getDeclaredField("mBadgeText");
                text.setAccessible(true);
                return (String) text.get(container.getChildAt(i));
            }
        }
        return null;
    }

    private static <T extends View> T first(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        all(root, type, found);
        assertFalse("no " + type.getSimpleName(), found.isEmpty());
        return found.get(0);
    }

    private static <T extends View> void all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
