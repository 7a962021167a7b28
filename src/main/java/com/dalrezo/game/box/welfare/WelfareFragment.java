/*
 * Runs the welfare tab, where a header with an auto-playing banner and four shortcut entries sits
 * above a paged list of gift packs supplied by WelfarePresenter. Pull-to-refresh and the empty and
 * error retries all reset mNextRequestPage to 1 and call getData. The presenter answers through
 * showBanner and showData, which either replace the list or append a page to it. Tapping a gift's
 * action button stores its id in mPendingGiftIds under the row position and asks the presenter for
 * the claim; updateGiftState later uses that position to find the gift by id and mark it taken.
 * All navigation goes out through the shared mInteraction bundle and mListener.
 */
package com.dalrezo.game.box.welfare;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.youth.banner.Banner;
import com.dalrezo.game.box.GameBoxRecycleViewFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.GiftOperationBean;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.lib.banner.BannerGlideImageLoader;
import com.dalrezo.game.box.search.SearchActivity;

import java.util.List;

/**
 * 福利
 */
public class WelfareFragment extends GameBoxRecycleViewFragment implements WelfareContract.View {

    public static final String TAG = "WelfareFragment";
    private WelfarePresenter mPresenter;
    private WelfareAdapter mAdapter;
    private Banner mBanner;
    private TextView mTVGiftBag;
    private TextView mTVBurse;
    private TextView mTVSignin;
    private TextView mTVVip;
    private View mHeaderView;
    private ImageButton mMessage;
    private TextView mTvSearch;
    /** Gift id of each pending claim, keyed by the position sent with the request. */
    private final SparseArray<String> mPendingGiftIds = new SparseArray<>();

    public static WelfareFragment newInstance() {
        WelfareFragment fragment = new WelfareFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // subscribe and unsubscribe are paired with onResume and onPause, so the presenter is
        // subscribed only between the two.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner auto-play runs only between onStart and onStop.
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_welfare;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setActivityTitle(R.string.welfare);

        // Inflated against the RecyclerView's parent with attachToRoot false, so the header's
        // layout params resolve without it being added there; it is attached as an adapter header
        // further down.
        mHeaderView = getLayoutInflater().inflate(R.layout.content_welfare_header, (ViewGroup) mRecyclerView.getParent(), false);
        mBanner = (Banner) mHeaderView.findViewById(R.id.iv_banner);
        mTVGiftBag = (TextView) mHeaderView.findViewById(R.id.tv_gift_back);
        mTVBurse = (TextView) mHeaderView.findViewById(R.id.tv_burse);
        mTVSignin = (TextView) mHeaderView.findViewById(R.id.tv_signin);
        mTVVip = (TextView) mHeaderView.findViewById(R.id.tv_vip);

        mMessage = (ImageButton) findViewById(R.id.ib_message);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mTVGiftBag.setOnClickListener(this);
        mTVBurse.setOnClickListener(this);
        mTVSignin.setOnClickListener(this);
        mTVVip.setOnClickListener(this);
        mBanner.setImageLoader(new BannerGlideImageLoader());
        mBanner.setDelayTime(5000);
        //设置banner点击事件
        mBanner.setOnBannerListener(position -> {
            // Fast repeated taps are dropped, so one tap opens only one screen.
            if (ViewUtil.isFastDoubleClick()) {
                return;
            }
            // The banner position is used as an index into the presenter's mBanners list, so that
            // list has to keep the same order as the images passed to showBanner.
            GameInfo gameInfo = mPresenter.mBanners.get(position);
            // Every navigation in this fragment reuses mInteraction, so it is cleared first to
            // keep keys such as gift_id or type from an earlier request out of this one.
            mInteraction.clear();
            mInteraction.putString("TARGET_VIEW", "GameDetailActivity");
            mInteraction.putParcelable("KEY_PARAMS", gameInfo);
            mListener.onFragmentInteraction(mInteraction);
        });
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // ViewPager states are 0 idle, 1 dragging and 2 settling. Swipe refresh is off
                // while the banner is dragged, so a sideways swipe is not read as pull-to-refresh.
                // It comes back once the pager settles or goes idle.
                switch (arg0) {
                    case 0:// 什么都没做
                        mSwipeRefresh.setEnabled(true);
                        break;
                    case 1:// 开始滑动
                        mSwipeRefresh.setEnabled(false);
                        break;
                    case 2:// 滑动结束
                        mSwipeRefresh.setEnabled(true);
                        break;
                }
            }
        });

        // Because the header is added here, it counts in adapter positions, which is why the
        // adapter's updateItemView adds getHeaderLayoutCount.
        getAdapter().addHeaderView(mHeaderView);

        // Starts the first load; mPresenter must already be set through setPresenter at this
        // point, or the call throws a NullPointerException.
        onSwipeRefreshListener();
    }


    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected WelfareAdapter getAdapter() {
        // Built lazily on first use, so both listeners are attached exactly once to the single
        // adapter instance.
        if (mAdapter == null) {
            mAdapter = new WelfareAdapter();
            mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                int id = view.getId();
                // Only the action button is handled here, and position is used directly as an
                // index into getData().
                if (id == R.id.btn_action) {
                    if (ViewUtil.isFastDoubleClick()) {
                        return;
                    }
                    // A logged-out user gets the go_login toast and no request is sent. For a
                    // claimable gift (isOrder 0), status 0 sends a claim and any other status
                    // copies the stored code. For a reservation gift, status 0 sends the request
                    // and any other status does nothing.
                    if (MyApplication.isLogin()) {
                        if (mAdapter.getData().get(position).getIsOrder() == 0) {
                            if (mAdapter.getData().get(position).getStatus() == 0) {
                                // The id is stored before the call so it is already in place when
                                // the reply reaches updateGiftState; a second tap on the same row
                                // before the reply just writes the same id again.
                                mPendingGiftIds.put(position, mAdapter.getData().get(position).getId());
                                mPresenter.getGiftOperation(mAdapter.getData().get(position).getId(), position);
                            } else {
                                // The toast shows only when the clipboard write returned true.
                                if (copy(mAdapter.getData().get(position).getCode())) {
                                    showToastShort(R.string.welfare_gift_code_copy_tip);
                                }
                            }
                        } else {
                            if (mAdapter.getData().get(position).getStatus() == 0) {
                                mPendingGiftIds.put(position, mAdapter.getData().get(position).getId());
                                mPresenter.getGiftOperation(mAdapter.getData().get(position).getId(), position);
                            }
                        }
                    } else {
                        showToastShort(R.string.go_login);
                    }

                }
            });
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                Giftpack item = mAdapter.getData().get(position);
                // Section rows (type 0) open the gift list with type "4", and gift rows (type 1)
                // open the details for that gift id; any other type does nothing.
                if (item.getItemType() == 0) {
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "ActionActivity");
                    mInteraction.putString("KEY_FRAGMENT_TAG", "GiftListFragment");
                    mInteraction.putString("type", 4 + "");
                    mListener.onFragmentInteraction(mInteraction);
                } else if (item.getItemType() == 1) {
                    mInteraction.clear();
                    mInteraction.putString("TARGET_VIEW", "ActionActivity");
                    mInteraction.putString("KEY_FRAGMENT_TAG", "GiftDetailsFragment");
                    mInteraction.putString("gift_id", mAdapter.getData().get(position).getId());
                    mListener.onFragmentInteraction(mInteraction);

                }
            });
        }
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected RecyclerView.ItemAnimator getItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Rows are separated by a vertical-list divider drawn with the shape_divider_empty_line
        // drawable.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getDrawable(R.drawable.shape_divider_empty_line));
        return dividerItemDecoration;
    }

    @Override
    protected void onSwipeRefreshListener() {
        // The page counter is reset and load-more is turned off, so scrolling to the bottom cannot
        // request page 2 while page 1 is reloading; showData turns load-more back on.
        mNextRequestPage = 1;
        getAdapter().setEnableLoadMore(false);
        mPresenter.getData(true, mNextRequestPage);
    }

    @Override
    protected void onEmptyClickListener() {
        // Puts the loading view in place as the empty view, then reloads from page 1.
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
        return true;
    }

    @Override
    public void setPresenter(WelfarePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean show) {
        // A request to show the spinner while it is already running is ignored, but requests to
        // hide it always go through.
        if (show && mSwipeRefresh.isRefreshing()) {
            return;
        }
        mSwipeRefresh.setRefreshing(show);
    }

    @Override
    public void showLoadingError(String msg) {
        // If StringUtil.notEmpty rejects the message, no toast is shown.
        if (StringUtil.notEmpty(msg)) {
            showToastShort(msg);
        }
    }

    @Override
    public void showBanner(List<GameInfo> data) {
        // Replaces the banner's images with the new list and restarts it.
        mBanner.setImages(data).start();
    }

    @Override
    public void showData(List<Giftpack> data) {
        // A null list means the request failed: the load-more footer shows its failure state and
        // mNextRequestPage stays unchanged, so the next load asks for the same page again.
        if (data == null) {
            //error
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }
        // Whether this is a refresh is read before the counter moves. Right after
        // onSwipeRefreshListener the counter is 1, so this reply replaces the list and the counter
        // becomes 2; later replies are appended.
        boolean refresh = mNextRequestPage == 1;
        mNextRequestPage += 1;
        final int size = data.size();
        if (refresh) {
            getAdapter().setEnableLoadMore(true);
            getAdapter().setNewData(data);
        } else {
            if (size > 0) {
                getAdapter().addData(data);
            }
        }
        // A page with fewer than 20 items marks the end of the list. For pages of 20, 20 and 7
        // items, the first two call loadMoreComplete and the third calls loadMoreEnd, after which
        // load-more stops asking for pages.
        if (size < 20) {
            // the end of the list
            getAdapter().loadMoreEnd();
        } else {
            getAdapter().loadMoreComplete();
        }
    }

    @Override
    public void getGiftBagResult(String id) {
        // Only the first row with a matching id is changed: its status becomes 1 in the data,
        // updateItemView rewrites the visible button text, and then the received toast shows.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).getId().equals(id)) {
                mAdapter.getData().get(i).setStatus(1);
                mAdapter.updateItemView(i);
                showToastShort(R.string.received);
                break;
            }
        }
    }

    @Override
    public void updateGiftState(int position, GiftOperationBean data) {
        // The item is found by the gift id recorded when it was tapped. The local count goes up by
        // one, and the full notify rebinds the subtitle and button.
        String giftId = mPendingGiftIds.get(position);
        // The entry is removed before the lookup, so each position answers only one reply, and a
        // reply with no recorded id is dropped.
        mPendingGiftIds.remove(position);
        if (giftId == null) {
            return;
        }
        // The lookup goes by id rather than by position because a refresh or an appended page
        // since the tap may have moved the gift.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (giftId.equals(mAdapter.getData().get(i).getId())) {
                // The code from the reply is stored so that a later tap on the now-taken gift
                // copies it.
                mAdapter.getData().get(i).setCode(data.getNovice());
                mAdapter.getData().get(i).setStatus(1);
                mAdapter.getData().get(i).setCurrentOffset(mAdapter.getData().get(i).getCurrentOffset() + 1);
                getAdapter().notifyDataSetChanged();
                break;
            }
        }

    }


    @Override
    public void onClick(View v) {
        // This handler serves the header entries, the message button and the search box; only the
        // search box is guarded against fast double taps.
        if (v == mTVGiftBag) {
            mInteraction.clear();
            mInteraction.putString("TARGET_VIEW", "ActionActivity");
            mInteraction.putString("KEY_FRAGMENT_TAG", "GiftListFragment");
            mInteraction.putString("type", 2 + "");
            mListener.onFragmentInteraction(mInteraction);
        } else if (v == mTVBurse) {
            mInteraction.clear();
            mInteraction.putString("TARGET_VIEW", "ActionActivity");
            mInteraction.putString("KEY_FRAGMENT_TAG", "MineTaskFragment");
            mListener.onFragmentInteraction(mInteraction);
        } else if (v == mTVSignin) {
            startActivity(new Intent(mContext, CheckInActivity.class));

        } else if (v == mTVVip) {
            startActivity(new Intent(mContext, VIPActivity.class));

        } else if (v == mMessage) {
            mInteraction.clear();
            mInteraction.putString("TARGET_VIEW", "MessageActivity");
            mListener.onFragmentInteraction(mInteraction);

        } else if (v == mTvSearch) {
            if (ViewUtil.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.putExtra("KEY_ARG_PARAMETER", 0);
            startActivity(intent);
        }

    }

    private boolean copy(String code) {
        try {
            // Any exception while getting the clipboard service or writing to it makes the method
            // return false, and the caller then skips the success toast.
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData mClipData = ClipData.newPlainText("Label", code);//想要保存到粘贴板的内容
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
