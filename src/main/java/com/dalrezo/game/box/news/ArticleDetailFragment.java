/*
 * Shows one news article in a WebView header above a paged list of its comments, with an input box
 * at the bottom for commenting or replying. afterCreate builds the header and input, renders the
 * passed article, then asks the presenter for the article and comment page 1, and results come
 * back through showItem, showList and the refresh callbacks. The presenter must be set before
 * afterCreate runs, since the refresh it triggers calls it at once. The input's tag holds the id
 * of the comment being replied to, and the two position fields hold the rows that later callbacks
 * change.
 */
package com.dalrezo.game.box.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.KeyboardUtil;
import com.amlzq.android.util.Share2;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.PlayPhotoActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.data.entity.NewsArticle;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleDetailFragment extends GameBoxRecycleViewFragment
    implements ArticleDetailContract.View {

  public static final String TAG = "ArticleDetailFragment";

  /**
   * Page number sent with the next comment request. It is reset to 1 on refresh and advanced only
   * when showList gets a non-null list.
   */
  private int mNextRequestPage = 1;
  /**
   * Data index of the last comment tapped. The like-comment callback acts on this row, so it must
   * still point there when its response arrives.
   */
  private int mCurrentPosition;
  /**
   * Data index of the comment being replied to. The reply callback acts on this row.
   */
  private int mReplyPosition;
  /**
   * The input's original hint, restored after a reply is sent.
   */
  private CharSequence mDefaultHint;
  private GlideRequests mGlide;
  private NewsArticle mItem;
  private ArticleDetailPresenter mPresenter;

  ArticleDetailAdapter mAdapter;
  TextView mTitle;
  TextView mSubTitle;
  TextView mLikeCount;
  WebView mContent;
  AppCompatImageButton mLike;
  EditText mInput;
  Button mSend;

  /**
   * The article is stored under KEY_ARG_PARAMETER, and onCreate reads it back into mItem.
   */
  public static ArticleDetailFragment newInstance(NewsArticle param) {
    ArticleDetailFragment fragment = new ArticleDetailFragment();
    Bundle args = new Bundle();
    args.putParcelable("KEY_ARG_PARAMETER", param);
    fragment.setArguments(args);
    return fragment;
  }

  public static ArticleDetailFragment newInstance(Bundle bundle) {
    ArticleDetailFragment fragment = new ArticleDetailFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mItem = getArguments().getParcelable("KEY_ARG_PARAMETER");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the WebView together with the fragment.
    mContent.destroy();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Subscribing on resume and unsubscribing on pause keeps the presenter active only while the
    // screen is visible.
    mPresenter.subscribe();
  }

  @Override
  public void onPause() {
    super.onPause();

    mPresenter.unsubscribe();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_article_detail;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
    // mGlide is set first because getAdapter builds the adapter only once, with whatever mGlide
    // holds at that moment.
    mGlide = GlideApp.with(this);
    super.afterCreate(savedInstanceState);
    setActivityTitle(R.string.news_detail);
    mRecyclerView.setNestedScrollingEnabled(true);

    View headView = getLayoutInflater().inflate(R.layout.content_article_detail_header,
        (ViewGroup) mRecyclerView.getParent(), false);
    mTitle = headView.findViewById(R.id.tv_title);
    mSubTitle = headView.findViewById(R.id.tv_sub_title);
    mLikeCount = headView.findViewById(R.id.tv_like_count);
    mContent = headView.findViewById(R.id.wv_content);
    mContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    mContent.getSettings().setJavaScriptEnabled(true);
    mContent.getSettings().setDomStorageEnabled(true);
    mContent.getSettings().setUseWideViewPort(true);
    mContent.getSettings().setLoadWithOverviewMode(true);
    mContent.getSettings().setSupportZoom(true);
    // Registers the bridge below under the name imagelistner, so scripts in the page can call
    // openImage with a clicked image's URL.
    mContent.addJavascriptInterface(new JavascriptInterface(getContext()),
        "imagelistner");
    mContent.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells the WebView the URL is handled, and because nothing else is done,
        // links tapped in the article are not followed.
        return true;
      }

      @Override
      public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // The script is added again after each page finishes, so every newly loaded document gets
        // it.
        addImageClickListner();
      }
    });
    mContent.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView webView, int i) {
      }
    });

    mLike = headView.findViewById(R.id.ib_like);
    mLike.setOnClickListener(this);
    // The article becomes the adapter's single header view, which is why adapter positions are one
    // ahead of data indexes.
    getAdapter().setHeaderView(headView);

    mInput = (EditText) findViewById(R.id.et_comment);
    mDefaultHint = mInput.getHint();
    mSend = (Button) findViewById(R.id.btn_action);
    mInput.setOnClickListener(this);
    mSend.setOnClickListener(this);

    // The article from the arguments is drawn at once, before the fresh copy requested next
    // arrives.
    showItem(mItem);
    onSwipeRefreshListener();
  }

  private void addImageClickListner() {
    if (mContent != null) {
      try {
        // 注入图片点击的js
        mContent.loadUrl(MyConstant.WEB_JS);
      } catch (Exception e) {
        Log.d("WebView注入Js失败");
        Log.d(Log.TAG, e);
      }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.et_comment:
        Util.editTextFocus(mInput);
        KeyboardUtil.showSoftInput(mActivity, mInput);
        break;
      case R.id.btn_action:
        if (ViewUtil.isFastDoubleClick()) {
          return;
        }
        if (!MyApplication.isLogin()) {
          showLoadingError(getString(R.string.go_login));
          return;
        }
        String content = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
          showToastShort(R.string.please_enter_comment);
          return;
        }
        // The tag is set only by a tap on a comment row; empty means a new comment on the article,
        // otherwise a reply to that comment id.
        String id = (String) mInput.getTag();
        if (TextUtils.isEmpty(id)) {
          mPresenter.sendComment(false, mItem.getId(), content);
        } else {
          mPresenter.replyComment(false, id, content);
        }
        break;
      case R.id.ib_like:
        if (ViewUtil.isFastDoubleClick()) {
          return;
        }
        if (!MyApplication.isLogin()) {
          showLoadingError(getString(R.string.go_login));
          return;
        }
        mPresenter.likeArticle(false, mItem.getId());
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onBackPressed() {
    Intent intent = new Intent();
    Bundle bundle = getArguments();
    // The caller gets the article back as RESULT_OK with its updated like state, like count and
    // comment count.
    bundle.remove("KEY_ARG_PARAMETER");
    bundle.putParcelable("KEY_ARG_PARAMETER", mItem);
    intent.putExtras(bundle);
    finishActivity(Activity.RESULT_OK, intent);
    return true;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    menu.clear();
    inflater.inflate(R.menu.share, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_share) {
      if (mItem == null) {
        return true;
      }
      // The shared link is built from the article id and the logged-in user's id.
      String url = String.format(RemoteAPIs.SHARE_NEWS, mItem.getId(), MyApplication.getLoginUserId());
      new Share2.Builder(mActivity).setContentType("text/plain").setTextContent(url)
          .setTitle(String.format(getString(R.string.share_to), mItem.getTitle())).build()
          .shareBySystem();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected ArticleDetailAdapter getAdapter() {
    if (mAdapter == null) {
      mAdapter = new ArticleDetailAdapter(mGlide);
      ArticleDetailFragment fragment = this;
      mAdapter.setOnItemClickListener((adapter, view, position) -> {
        if (ViewUtil.isFastDoubleClick()) {
          return;
        }
        CommentInfo item = fragment.getAdapter().getItem(position);
        // Rows whose item has no id are ignored, so only items with an id can be replied to.
        if (TextUtils.isEmpty(item.getId())) {
          return;
        }
        Util.editTextFocus(mInput);
        KeyboardUtil.showSoftInput(mActivity, mInput);
        mInput.setHint(getString(R.string.reply) + "  " + item.getUserNicknameWrapper());
        mInput.setTag(item.getId());
        // Recorded for refreshReply, which adds the reply to this row when the response arrives.
        mReplyPosition = position;
      });
      mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
        if (ViewUtil.isFastDoubleClick()) {
          return;
        }
        // Set before the switch, so it is updated even when the user is not logged in or taps a
        // view that is not handled.
        mCurrentPosition = position;
        CommentInfo item = fragment.getAdapter().getItem(position);
        switch (view.getId()) {
          case R.id.tv_like:
            if (MyApplication.isLogin()) {
              mPresenter.likeComment(false, item.getId());
            } else {
              showToastShort(R.string.go_login);
            }
            break;
          case R.id.ll_comment_container:
            Intent intent = new Intent(mContext, ActionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_ARG_PARAMETER", 1);
            bundle.putParcelable("KEY_ARG_PARAMETER_2", item);
            bundle.putString("KEY_FRAGMENT_TAG", "CommentDetailFragment");
            intent.putExtras(bundle);
            // Started from the activity with RequestCode.REPLY, so the result goes to the
            // activity, not this fragment.
            mActivity.startActivityForResult(intent, RequestCode.REPLY);
            break;
          default:
            break;
        }
      });
      mAdapter.setOnLoadMoreListener(() -> {
        Log.d(mNextRequestPage);
        // Requests whatever page mNextRequestPage holds now; showList advances it once the page
        // arrives.
        mPresenter.getList(false, mNextRequestPage, mItem.getId());
      }, mRecyclerView);
    }
    return mAdapter;
  }

  @Override
  protected RecyclerView.LayoutManager getLayoutManager() {
    return new LinearLayoutManager(mRecyclerView.getContext());
  }

  @Override
  protected RecyclerView.ItemAnimator getItemAnimator() {
    return new DefaultItemAnimator();
  }

  @Override
  protected RecyclerView.ItemDecoration getItemDecoration() {
    DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
        DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
    return itemDecoration;
  }

  @Override
  protected void onSwipeRefreshListener() {
    mNextRequestPage = 1;
    // Load-more stays off during a refresh. showList turns it back on when page 1 has rows or when
    // a request fails.
    getAdapter().setEnableLoadMore(false);
    mPresenter.getItem(true, mItem.getId());
    mPresenter.getList(true, mNextRequestPage, mItem.getId());
  }

  @Override
  protected void onEmptyClickListener() {
    // The loading view replaces the empty or error view while the same refresh is retried.
    getAdapter().setEmptyView(mVLoad);
    onSwipeRefreshListener();
  }

  @Override
  protected void onThrowableClickListener() {
    getAdapter().setEmptyView(mVLoad);
    onSwipeRefreshListener();
  }

  @Override
  public boolean isActive() {
    // Always reports the view as usable.
    return true;
  }

  @Override
  public void setLoadingIndicator(boolean active) {
    mSwipeRefresh.setRefreshing(active);
  }

  @Override
  public void showLoadingError(String message) {
    // Empty messages are dropped, so a failure can be reported silently.
    if (StringUtil.notEmpty(message)) {
      showToastShort(message);
    }
  }

  @Override
  public void setPresenter(ArticleDetailPresenter presenter) {
    mPresenter = presenter;
  }

  @Override
  @SuppressLint("CheckResult")
  public void showItem(NewsArticle data) {
    // mItem is replaced, so likes, sharing and onBackPressed use the newest copy of the article.
    mItem = data;

    mTitle.setText(data.getTitle());
    SpannableString string = new SpannableString(data.getPublishTime() + " " + data.getGameName());
    ForegroundColorSpan span = new ForegroundColorSpan(getColor(R.color.colorAccent));
    // The span runs from 0 to the full length, so the whole subtitle takes the accent color.
    string.setSpan(span, string.length() - string.length(), string.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mSubTitle.setText(string);

    int id = data.isLiked() ? R.drawable.icon_like_on : R.drawable.icon_like_off;
    mLike.setImageResource(id);
    mLikeCount.setText(data.getLikeCount());

    // If parsing fails, getNewContent returns the raw text, and both edits below still apply to
    // it.
    String html = getNewContent(data.getText());
    if (html != null) {
      Log.d("HTML原参:" + html);
      // Only the first video gets the width style. For example, "<video src=a></video>" becomes
      // "<video src=a style='width: 100%;'></video>", with the attribute added inside the opening
      // tag.
      int index = html.indexOf("></video>");
      if (index > 0) {
        String addTag = " style='width: 100%;'";
        StringBuilder builder = new StringBuilder(html);
        builder.insert(index, addTag);
        html = builder.toString();
      }
      // The style block goes just before the first "<body>", which Jsoup output contains because
      // Jsoup wraps parsed text in html, head and body.
      index = html.indexOf("<body>");
      if (index > 0) {
        String addTag = "<style>body{font-size: 28px!important;}  body a{font-size: 28px!important;}</style>";
        StringBuilder builder = new StringBuilder(html);
        builder.insert(index, addTag);
        html = builder.toString();
      }
      Log.d("HTML修改:" + html);
    }
    // With a null base URL, relative links in the article have nothing to resolve against.
    mContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
  }

  /**
   * Sets every img to width 100% and height auto, then returns the whole parsed document,
   * including the html wrapper Jsoup adds. On any exception it returns the input unchanged.
   */
  public String getNewContent(String htmltext) {
    try {
      Document doc = Jsoup.parse(htmltext);
      Elements elements = doc.getElementsByTag("img");
      for (Element element : elements) {
        element.attr("width", "100%").attr("height", "auto");
      }
      return doc.toString();
    } catch (Exception e) {
      return htmltext;
    }
  }

  /**
   * Opens a blocking HTTP connection, decodes the response stream into a Drawable, and returns
   * null if any step throws.
   */
  public Drawable getImageFromNetwork(String imageUrl) {
    Drawable drawable = null;
    try {
      URL myFileUrl = new URL(imageUrl);
      HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
      conn.setDoInput(true);
      conn.connect();
      InputStream is = conn.getInputStream();
      drawable = Drawable.createFromStream(is, null);
      is.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return drawable;
  }

  @Override
  public void showList(List<CommentInfo> data) {
    // A null list means the request failed. The page is not advanced, so a later load-more asks
    // for the same page again.
    if (data == null) {
      getAdapter().loadMoreFail();
      getAdapter().setEnableLoadMore(true);
      return;
    }
    // The page is read before it is advanced, so page 1 counts as a refresh that replaces the
    // list, and later pages are appended.
    boolean isRefresh = (mNextRequestPage == 1);
    mNextRequestPage = mNextRequestPage + 1;
    int newDataSize = data == null ? 0 : data.size();
    if (isRefresh && newDataSize == 0) { // 刷新，空数据
      getAdapter().setNewData(data);
      getAdapter().setEmptyView(mVEmpty); // 显示空数据界面
    } else {
      if (isRefresh) {
        getAdapter().setEnableLoadMore(true);
        getAdapter().setNewData(data);
      } else if (newDataSize > 0) {
        getAdapter().addData(data); // 加载更多
      }
      // A page of fewer than 20 rows ends paging. For example, 20 rows leaves load-more open for
      // the next page, and 7 rows ends it.
      if (newDataSize < 20) {
        getAdapter().loadMoreEnd(); // 没有更多数据
      } else {
        getAdapter().loadMoreComplete(); // 加载更多数据完成
      }
    }
  }

  @Override
  public void refreshLikeArticle(boolean isSuccess) {
    // On success the like state flips and the count moves one step: liked with 10 becomes unliked
    // with 9. The icon and count are redrawn even on failure.
    int count = mItem.getLikeCountInteger();
    if (isSuccess) {
      if (mItem.isLiked()) {
        mItem.setLiked(0);
        mItem.setLikeCount("" + (count - 1));
      } else {
        mItem.setLiked(1);
        mItem.setLikeCount("" + (count + 1));
      }
    }

    int id = mItem.isLiked() ? R.drawable.icon_like_on : R.drawable.icon_like_off;
    mLike.setImageResource(id);
    mLikeCount.setText(mItem.getLikeCount());
  }

  @Override
  public void refreshComment(CommentInfo item) {
    if (item == null) {
      showLoadingError(getString(R.string.comment_failed));
    } else {
      KeyboardUtil.hideSoftInput(mActivity, mInput);
      // The new comment goes in at data index 1 when the list has rows, leaving index 0 in place.
      getAdapter().addData(Math.min(1, getAdapter().getData().size()), item);
      int size = getAdapter().getData().size();
      // The comment count is taken from the adapter's row count after the insert: 5 rows become 6,
      // stored as "6".
      mItem.setCommentCount(size + "");
      // Scrolls to adapter position 1, which is data index 0 because of the header.
      mRecyclerView.smoothScrollToPosition(1);
      mRecyclerView.setFocusable(true);
      mRecyclerView.setFocusableInTouchMode(true);
      mInput.setText("");
    }
  }

  @Override
  public void refreshReply(CommentInfo item) {
    Log.d(mCurrentPosition);
    if (item == null) {
      showLoadingError(getString(R.string.reply_failed));
    } else {
      KeyboardUtil.hideSoftInput(mActivity, mInput);
      // mReplyPosition must still be the comment replied to. The reply count is raised locally,
      // and only that row is redrawn, if it is visible.
      getAdapter().getItem(mReplyPosition).addReply(item);
      int replyCount = getAdapter().getItem(mReplyPosition).getReplyCount();
      getAdapter().getItem(mReplyPosition).setReplyCount(replyCount + 1);
      getAdapter().updateReplyView(mReplyPosition);
      mInput.setText("");
      // Clearing the tag and restoring the hint makes the next send a new comment on the article
      // again.
      mInput.setTag(null);
      mInput.setHint(mDefaultHint);
    }
  }

  @Override
  public void refreshLikeComment(boolean isSuccess) {
    // Like refreshLikeArticle, a success flips the like state and moves the count by one, and only
    // the row at mCurrentPosition is redrawn, if it is visible.
    CommentInfo item = getAdapter().getItem(mCurrentPosition);
    int count = item.getLikeCount();
    if (isSuccess) {
      if (item.isLiked()) {
        item.setLiked("0");
        item.setLikeCount(count - 1);
      } else {
        item.setLiked("1");
        item.setLikeCount(count + 1);
      }
      getAdapter().updateLikeView(mCurrentPosition);
    }
  }

  /**
   * Bridge object exposed to page scripts. Only methods annotated with JavascriptInterface can be
   * called from the page.
   */
  public class JavascriptInterface {
    private Context context;

    public JavascriptInterface(Context context) {
      this.context = context;
    }

    @android.webkit.JavascriptInterface
    public void readImageUrl(String img) {

    }

    @android.webkit.JavascriptInterface
    public void openImage(String clickimg) {
      // The viewer gets a one-item list holding the clicked image's URL, with position 1.
      ArrayList<String> imagePaths = new ArrayList<>();
      imagePaths.add(clickimg);
      int position = 1;
      Intent intent = new Intent(context, PlayPhotoActivity.class);
      intent.putExtra("position", position);
      //imagePaths 图片集合
      intent.putStringArrayListExtra("imagePaths", imagePaths);
      // Uses the fragment's startActivity, while the Context field is used only to build the
      // intent.
      startActivity(intent);
    }
  }
}
