/*
 * Drives the news screen reached from the home screen's news entry, the article screen it opens
 * and that article's comments, under Robolectric. The helpers open NewsActivity on a chosen tab
 * and find a category's RecyclerView through the NewsType argument of its NewsListFragment. They
 * also scroll lists one row at a time so later pages load. openArticle stores the started intent
 * in sArticleIntent, so a test can deliver the article's result back to the news screen. Each test
 * starts signed out; tests that need a user register a new account, and like counts are read
 * before a tap rather than assumed, since earlier tests may have changed them.
 */
package com.dalrezo.game.box.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.MainActivity;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.PlayPhotoActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.source.SimpleRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;
import static com.dalrezo.game.box.Screen.tap;
import static com.dalrezo.game.box.Screen.waitFor;
import static com.dalrezo.game.box.Screen.text;

/**
 * News, articles and article comments, from the home screen's news entry, against the portal
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        // Clearing the user before every test is what the "please log in" checks depend on;
        // Screen's tap record is reset in the same step.
        MyApplication.mUser = null;
        forgetTaps();
    }

    // ---- news ----

    @Test
    public void theNewsScreenShowsTheCategoriesRecommendFirst() throws Exception {
        NewsActivity news = openNews();
        TextView firstTab = (TextView) tabs(news).get(0);
        assertEquals("推荐", firstTab.getText().toString());
        String screen = Screen.text(news);
        System.out.println("---- news ----\n" + screen);
        // In the screen text, the recommend tab must come before the news tab, and the review tab
        // must be present.
        assertTrue(screen, screen.indexOf("推荐") < screen.indexOf("新闻") && screen.contains("评测"));
        waitFor(list(news, "推荐"), "星海远航新赛季开启", true);
        String recommended = allText((RecyclerView) list(news, "推荐"));
        assertTrue(recommended.contains("萌宠小镇夏日活动") && recommended.contains("青锋剑影连招攻略"));
        // That article belongs to another category, so the recommend list must not include it.
        assertFalse(recommended.contains("极速狂飙漂移入门"));
    }

    @Test
    public void eachCategoryListsItsOwnPagesAndAnEmptyOneSaysSo() throws Exception {
        NewsActivity news = openNews();
        ((ViewPager) news.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitFor(list(news, "攻略"), "青锋剑影连招攻略", true);
        String guides = allText((RecyclerView) list(news, "攻略"));
        assertTrue(guides.contains("极速狂飙漂移入门"));
        assertFalse(guides.contains("萌宠小镇夏日活动"));

        ((ViewPager) news.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView latest = (RecyclerView) list(news, "新闻");
        waitFor(latest, "星海远航新赛季开启", true);
        // scrolling to the end loads the next page: the 21st, oldest article
        assertTrue(scrollTo(latest, "青锋剑影每日快讯 第1期") != null);

        ((ViewPager) news.findViewById(R.id.view_pager)).setCurrentItem(4);
        // The review category has no articles, so its list shows the empty-list text.
        String none = waitFor(list(news, "评测"), "暂无资讯", true);
        assertTrue(none, none.contains("暂无资讯"));
    }

    @Test
    public void aListLikeNeedsLoginAndTogglesTheCount() throws Exception {
        NewsActivity news = openNews();
        RecyclerView list = (RecyclerView) list(news, "推荐");
        tap(scrollTo(list, "萌宠小镇夏日活动").findViewById(R.id.ib_like));
        // Liking while signed out shows the login toast and changes nothing.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        signInAFreshUser();
        news = openNews();
        list = (RecyclerView) list(news, "推荐");
        scrollTo(list, "萌宠小镇夏日活动");
        // The count is read first because it is shared on the server and earlier tests may already
        // have liked this article.
        int count = likeCount(row(list, "萌宠小镇夏日活动"));
        tap(row(list, "萌宠小镇夏日活动").findViewById(R.id.ib_like));
        // The row is looked up again on each use, since the list may rebind its views after the
        // like answer arrives.
        waitFor(row(list, "萌宠小镇夏日活动").findViewById(R.id.tv_like_count), String.valueOf(count + 1), true);
        assertEquals(count + 1, likeCount(row(list, "萌宠小镇夏日活动")));

        // the server keeps it: the list read again shows it
        news = openNews();
        list = (RecyclerView) list(news, "推荐");
        scrollTo(list, "萌宠小镇夏日活动");
        assertEquals(count + 1, likeCount(row(list, "萌宠小镇夏日活动")));
        tap(row(list, "萌宠小镇夏日活动").findViewById(R.id.ib_like));
        // The second tap withdraws the like: here the wait is for the count to move away from
        // count + 1, and it must return to the starting value.
        waitFor(row(list, "萌宠小镇夏日活动").findViewById(R.id.tv_like_count), String.valueOf(count + 1), false);
        assertEquals(count, likeCount(row(list, "萌宠小镇夏日活动")));
    }

    // ---- an article ----

    @Test
    public void anArticleShowsItsHeaderAndBodySharesAndOpensAPicture() throws Exception {
        NewsActivity news = openNews();
        ActionActivity article = openArticle(news, "青锋剑影连招攻略");
        String screen = Screen.waitFor(article, "2024-06-18 09:30 青锋剑影");
        System.out.println("---- article ----\n" + screen);
        assertTrue(screen, screen.contains("资讯详情") && screen.contains("青锋剑影连招攻略"));
        WebView body = article.findViewById(R.id.wv_content);
        // The body is loaded into the WebView as data with a base URL; its HTML must contain the
        // article's text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("三段连招的出手时机与取消技巧。"));

        Host.signIn("tester01", "pass1234");
        shadowOf(article).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(article).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // Accepts the share whether it was sent directly or wrapped in a chooser's EXTRA_INTENT.
        String text = (sent == null ? share : sent).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("/share/news?n_id=302&id=1"));

        // the page's script hands the tapped picture's address to the app
        Object pictures = shadowOf(body).getJavascriptInterface("imagelistner");
        // The interface object is of a class the app registers with the WebView, so openImage is
        // called by reflection, just as the page's script would call it.
        Method open = pictures.getClass().getMethod("openImage", String.class);
        open.invoke(pictures, "http://127.0.0.1/uploads/news/302a.jpg");
        Intent preview = shadowOf(article).getNextStartedActivity();
        assertEquals(PlayPhotoActivity.class.getName(), preview.getComponent().getClassName());
        PlayPhotoActivity photo = Robolectric.buildActivity(PlayPhotoActivity.class, preview).setup().get();
        // A single picture was handed over, so the indicator reads 1/1.
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void aLikeInTheArticleComesBackToTheListRow() throws Exception {
        signInAFreshUser();
        NewsActivity news = openNews();
        RecyclerView list = (RecyclerView) list(news, "推荐");
        scrollTo(list, "星海远航新赛季开启");
        int count = likeCount(row(list, "星海远航新赛季开启"));
        ActionActivity article = openArticle(news, "星海远航新赛季开启");
        Screen.waitFor(article, "星海远航新赛季开启");
        tap(article.findViewById(R.id.ib_like));
        TextView header = article.findViewById(R.id.tv_like_count);
        // The header count must rise by one from the count the list row showed.
        waitFor(header, String.valueOf(count + 1), true);
        assertEquals(String.valueOf(count + 1), header.getText().toString());

        article.onBackPressed();
        // The activity was started for a result, so the back press sets a result. Delivering it to
        // the news screen with the saved intent, then idling the looper, must update the list row
        // to count + 1.
        shadowOf(news).receiveResult(sArticleIntent, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 1, likeCount(row(list, "星海远航新赛季开启")));
    }

    // ---- article comments ----

    @Test
    public void commentingNeedsLoginAndText() throws Exception {
        ActionActivity article = openArticle(openNews(), "萌宠小镇夏日活动");
        tap(article.findViewById(R.id.btn_action));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        signInAFreshUser();
        ((EditText) article.findViewById(R.id.et_comment)).setText("   ");
        tap(article.findViewById(R.id.btn_action));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentAReplyAndALikeShowAndStay() throws Exception {
        signInAFreshUser();
        // nanoTime makes the comment text unique, so rows from other runs cannot match it.
        String comment = "评论" + System.nanoTime();
        ActionActivity article = openArticle(openNews(), "萌宠小镇夏日活动");
        RecyclerView comments = article.findViewById(R.id.recycler_view);
        waitFor(comments, "全部评论", true);
        ((EditText) article.findViewById(R.id.et_comment)).setText(comment);
        tap(article.findViewById(R.id.btn_action));
        waitFor(comments, comment, true);
        // A comment that was sent clears the input box.
        assertEquals("", ((EditText) article.findViewById(R.id.et_comment)).getText().toString());

        // read again from the server: the comment is there; reply to it and like it
        article = openArticle(openNews(), "萌宠小镇夏日活动");
        comments = article.findViewById(R.id.recycler_view);
        assertTrue(waitFor(comments, comment, true).contains(comment));
        tap(row(comments, comment));
        EditText input = article.findViewById(R.id.et_comment);
        // Tapping a comment switches the input into reply mode, which its hint shows.
        assertTrue(input.getHint().toString(), input.getHint().toString().startsWith("回复"));
        input.setText("回复" + comment);
        tap(article.findViewById(R.id.btn_action));
        waitFor(comments, "回复" + comment, true);
        TextView like = row(comments, comment).findViewById(R.id.tv_like);
        int likes = Integer.parseInt(like.getText().toString());
        tap(like);
        waitFor(like, String.valueOf(likes + 1), true);
        assertEquals(String.valueOf(likes + 1), ((TextView) row(comments, comment).findViewById(R.id.tv_like)).getText().toString());

        // its replies open in the reply detail
        tap(row(comments, comment).findViewById(R.id.ll_comment_container));
        // The comment's container starts the reply detail for a result, so the intent is taken
        // from the for-result queue.
        Intent detail = shadowOf(article).getNextStartedActivityForResult().intent;
        assertEquals("CommentDetailFragment", detail.getStringExtra("KEY_FRAGMENT_TAG"));
        ActionActivity replies = Robolectric.buildActivity(ActionActivity.class, detail).setup().get();
        String screen = Screen.waitFor(replies, "回复" + comment);
        System.out.println("---- replies ----\n" + screen);
        assertTrue(screen, screen.contains("回复详情") && screen.contains(comment));
    }

    @Test
    public void moreCommentsLoadWithTheArticlesOwnId() throws Exception {
        signInAFreshUser();
        SimpleRepository repository = Injection.provideSimpleRepository(RuntimeEnvironment.getApplication());
        String first = "第一条" + System.nanoTime();
        // Posts the first comment and then 20 more to article 304, 21 in all, so the list needs a
        // second page.
        repository.comment(1, "304", first).blockingFirst();
        for (int i = 0; i < 20; i++) {
            repository.comment(1, "304", "又一条" + i).blockingFirst();
        }
        ActionActivity article = openArticle(openNews(2), "极速狂飙漂移入门");
        RecyclerView comments = article.findViewById(R.id.recycler_view);
        waitFor(comments, "又一条19", true);
        // The first comment, being the oldest, is not on the first page; scrolling to the end must
        // load it.
        assertFalse(text(comments).contains(first));
        assertTrue(scrollTo(comments, first) != null);
        String shown = allText(comments);
        // The comments header must appear only once, so loading the second page must not add
        // another header or the no-comments text.
        assertEquals(shown, shown.indexOf("全部评论"), shown.lastIndexOf("全部评论"));
        assertFalse(shown, shown.contains("暂无评论"));
    }

    // ---- helpers ----

    /** The intent of the article screen last opened from the news screen. */
    private static Intent sArticleIntent;

    private static NewsActivity openNews() throws Exception {
        return openNews(0);
    }

    /** The home screen's news entry, tapped: the news screen, on the given tab. */
    private static NewsActivity openNews(int tab) throws Exception {
        MainActivity home = Host.launch(MainActivity.class);
        // Waiting for home content before the tap makes sure the news entry is ready.
        Screen.waitFor(home, "青锋剑影");
        tap(home.findViewById(R.id.tv_information));
        Intent intent = shadowOf(home).getNextStartedActivity();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // The review tab title is waited for before switching tabs, so the category tabs have
        // loaded.
        Screen.waitFor(news, "评测");
        ((ViewPager) news.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // Idling lets the pager attach the chosen page before callers look for its list.
        shadowOf(Looper.getMainLooper()).idle();
        return news;
    }

    /** Taps the article's row in the shown category: the article screen it starts. */
    private static ActionActivity openArticle(NewsActivity news, String title) throws Exception {
        int tab = ((ViewPager) news.findViewById(R.id.view_pager)).getCurrentItem();
        // The shown tab's title is the category name, which picks the list to search.
        RecyclerView list = (RecyclerView) list(news, ((TextView) tabs(news).get(tab)).getText().toString());
        tap(scrollTo(list, title));
        // The news screen starts articles for a result, so the intent is taken from the for-result
        // queue.
        Intent intent = shadowOf(news).getNextStartedActivityForResult().intent;
        sArticleIntent = intent;
        assertEquals("ArticleDetailFragment", intent.getStringExtra("KEY_FRAGMENT_TAG"));
        ActionActivity article = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        Screen.waitFor(article, title);
        return article;
    }

    private static void signInAFreshUser() throws Exception {
        Host.startPortal();
        // Keeps the low eight digits of nanoTime: for example, 123456789012345 % 100000000 gives
        // "news89012345".
        String account = "news" + System.nanoTime() % 100000000;
        Injection.provideSimpleRepository(RuntimeEnvironment.getApplication()).register(account, "pw123456").blockingFirst();
        Host.signIn(account, "pw123456");
    }

    /** The tab titles' views. */
    private static ArrayList<View> tabs(Activity activity) {
        ArrayList<View> titles = new ArrayList<>();
        collectTabs(activity.findViewById(R.id.tab_layout), titles);
        return titles;
    }

    /**
     * Walks the tab layout depth first and collects every TextView in layout order.
     */
    private static void collectTabs(View view, ArrayList<View> titles) {
        if (view instanceof TextView) {
            titles.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTabs(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    /** The article list of the category with that name. */
    private static View list(NewsActivity news, String category) {
        // Idling first lets pager pages that were just selected attach before the fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : news.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsListFragment && fragment.getArguments() != null
                    && category.equals(((com.dalrezo.game.box.data.entity.NewsType)
                    fragment.getArguments().getParcelable("KEY_ARG_PARAMETER")).getName())) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        // Fails rather than returning null when no page carries a category with this name.
        throw new AssertionError("no category " + category);
    }

    private static int likeCount(View row) {
        // Throws NumberFormatException if the count shown is not a plain number.
        return Integer.parseInt(((TextView) row.findViewById(R.id.tv_like_count)).getText().toString());
    }

    /** Scrolls the list down, a row at a time (its next pages load at the end), to the row showing the text. */
    static View scrollTo(RecyclerView list, String text) throws InterruptedException {
        int position = 0;
        // Each try idles, looks for the row and then moves down one position. Once at the last row
        // it sleeps 50 ms instead, giving the next page time to arrive. After 300 tries it returns
        // null.
        for (int tries = 0; tries < 300; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            View found = row(list, text);
            if (found != null) {
                return found;
            }
            if (position < list.getAdapter().getItemCount() - 1) {
                position++;
            } else {
                Thread.sleep(50);
            }
            list.scrollToPosition(position);
        }
        return null;
    }

    /** What the list shows from top to end, scrolled through. */
    static String allText(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        // Every position is scrolled into view and bound before being read, so rows off screen are
        // included; a position with no bound holder is skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                all.append(text(holder.itemView));
            }
        }
        return all.toString();
    }

    /** The list row (a direct child of the RecyclerView) that shows the text. */
    static View row(View list, String text) {
        // A TextView whose text contains the target matches on its own.
        if (list instanceof TextView && ((TextView) list).getText().toString().contains(text)) {
            return list;
        }
        if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View child = ((ViewGroup) list).getChildAt(i);
                View found = row(child, text);
                if (found != null) {
                    // When a match is found beneath a RecyclerView, the whole row (its direct
                    // child) is returned; at any other level, the matching view found below is
                    // passed up.
                    return list instanceof RecyclerView ? child : found;
                }
            }
        }
        // Null means nothing currently attached shows the text; scrollTo relies on this to keep
        // scrolling.
        return null;
    }
}
