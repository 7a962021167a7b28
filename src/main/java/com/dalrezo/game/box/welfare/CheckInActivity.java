/*
 * Shows the daily check-in grid in five columns and lets the user check in for today or make up a
 * missed day. initView creates a CheckInPresenter, attaches the adapter and requests the sign
 * data; the presenter answers with showList, which stores how many make-ups remain and fills the
 * grid. After a successful check-in or make-up the presenter calls updateSignState, which marks
 * the cell and recounts the checked days from the adapter's items. The presenter is subscribed in
 * onResume and unsubscribed in onPause.
 */
package com.dalrezo.game.box.welfare;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.util.ViewUtil;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.SignDataBean;
import com.dalrezo.game.box.data.entity.CheckInInfo;

import java.util.List;

public class CheckInActivity extends GameBoxActivity implements CheckInContract.View {

    public static final String TAG = CheckInActivity.class.getSimpleName();

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.mImgSignPost)
    ImageView mImgSignPost;
    @BindView(R.id.mTvSignAccumulateNum)
    TextView mTvSignAccumulateNum;
    @BindView(R.id.mTvBtnRetroactive)
    TextView mTvBtnRetroactive;
    @BindView(R.id.mRlvSignData)
    RecyclerView mRlvSignData;

    private CheckInPresenter presenter;

    private CheckInListAdapter signInListAdapter;

    /**
     * signCount is rebuilt from the list by updateSignAccount; retroactiveCount comes from the
     * server in showList and drops by one after each successful make-up.
     */
    private int signCount = 0; //签到总天数
    private int retroactiveCount = 0; //可补签天数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        // The bound view fields stay null until this call, so it has to come before any use of
        // them below.
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(R.drawable.icon_back);
        // The toolbar must be the support action bar before getSupportActionBar can return it; its
        // own title is hidden because tvTitle shows the title instead.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        tvTitle.setVisibility(View.VISIBLE);
        // setTitle triggers onTitleChanged, which copies the text into tvTitle.
        setTitle(R.string.everyday_sigin);
        mTvBtnRetroactive.setText(ContextHolder.getString(R.string.retroactive));

        initView();
    }

    private void initView(){
        presenter = new CheckInPresenter(mContext, this);
        // Five cells per row.
        mRlvSignData.setLayoutManager(new GridLayoutManager(mRlvSignData.getContext(), 5));
        mRlvSignData.setAdapter(getAdapter());
        // Nested scrolling is turned off for the grid so it does not take part in nested scrolls
        // with its parent.
        mRlvSignData.setNestedScrollingEnabled(false);

        // Requested only after the adapter is attached, so showList always has a grid to fill.
        presenter.getSignData();
    }

    protected CheckInListAdapter getAdapter(){
        // Built once; the click listener below is registered only on this first creation.
        if (signInListAdapter == null){
            signInListAdapter = new CheckInListAdapter(mRlvSignData);
            signInListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Taps that follow each other too fast are ignored, so one cell cannot send two
                // requests.
                if (ViewUtil.isFastDoubleClick()) return;

                final CheckInInfo signInfo = (CheckInInfo) signInListAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.mRlSignState:
                        // Only today's unchecked cell checks in: the flag must be 0 and the item's
                        // date string must equal today's yyyy-MM-dd from the adapter. signType 0
                        // marks a normal check-in.
                        if (signInfo.getIsCheckIn() == 0 && signInfo.getCheckInCreateTime().equals(signInListAdapter.getStringDate())) {
                            presenter.CheckIn(0, signInfo.getCheckInId(),
                                    signInfo.getCheckInCreateTime(), position);
                        }
                        break;
                    case R.id.mLlRetroactiveSignState:
                        // No date check here, since the adapter shows the make-up view only on
                        // past unchecked days; signType 1 makes updateSignState spend one make-up.
                        if (retroactiveCount <= 0) {
                            showToastShort(ContextHolder.getString(R.string.lack_of_retroactive));
                        } else {
                            presenter.retroactive(1, signInfo.getCheckInId(),
                                    signInfo.getCheckInCreateTime(), position);
                        }
                        break;
                    default:
                        break;
                }

            });
        }
        return signInListAdapter;
    }

    @Override
    public void showList(SignDataBean data) {
        // Null arrives from the presenter on any failure; the counts and the grid keep their
        // previous values.
        if (data == null) {
            getAdapter().loadMoreFail();
            getAdapter().setEnableLoadMore(true);
            return;
        }

        retroactiveCount = data.getCheckInNum();
        getAdapter().setNewData(data.getCheckInList());
        updateSignAccount(data.getCheckInList());
    }

    @Override
    public void updateSignState(int position, int signType) {

        // Both dialog callbacks do nothing, since the dialog dismisses itself on either button.
        new CheckInSuccessDialog(mContext, new CheckInSuccessDialog.setOnDialogClickListener() {
            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onExitClick() {

            }
        }).show();

        // Only a make-up spends a credit, e.g. 2 left become 1 after one make-up.
        if (signType == 1) retroactiveCount--;

        // The cell is marked locally instead of reloading all data, only that cell is redrawn, and
        // the total is recounted.
        getAdapter().getData().get(position).setIsCheckIn(1);
        getAdapter().notifyItemChanged(position);
        updateSignAccount(getAdapter().getData());
    }

    /**
     * Counts the items whose flag is 1, e.g. flags 1,0,1,1,0 give 3; an empty list shows 0.
     */
    public void updateSignAccount(List<CheckInInfo> data){
        signCount = 0;
        if (data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getIsCheckIn() == 1) { //已签到
                    signCount++;
                }
            }
        }
        mTvSignAccumulateNum.setText(String.valueOf(signCount));
    }

    @OnClick(R.id.mTvBtnRetroactive)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTvBtnRetroactive:

                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // Mirrors every title change into the custom tvTitle view.
        super.onTitleChanged(title, color);
        tvTitle.setText(title);
    }

    @Override
    public void setPresenter(CheckInPresenter signInPresenter) {
        this.presenter = signInPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean b) {

    }

    @Override
    public void showLoadingError(String s) {
        showToastShort(s);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }
}
