/*
 * Collects feedback text, contact info and up to five pictures, and hands them to
 * FeedBackPresenter when the user submits. afterCreate binds the views and draws the picture grid.
 * Tapping the add tile requests storage and camera permissions and then opens the Matisse picker.
 * onActivityResult replaces the selected paths and thumbnails together. mSelectedPic and
 * mDrawables are parallel lists kept at matching indices, and both the delete handler and the
 * picker result update them in step. setPresenter() must be called before the commit button is
 * tapped.
 */
package com.dalrezo.game.box.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.bean.ImageBean;
import com.dalrezo.game.box.lib.matisse.GifSizeFilter;
import com.dalrezo.game.box.lib.matisse.Glide4Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FeedBackFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@SuppressWarnings("all")
public class FeedBackFragment extends GameBoxFragment implements FeedBackContract.View {

    public static final String TAG = "FeedBackFragment";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // request code of the picture picker
    private static final int REQUEST_CODE_CHOOSE = 1001;
    /**
     * Assigned only through setPresenter(), so it is null until the host supplies it.
     */
    FeedBackPresenter mPresenter;
    @BindView(R.id.et_content)
    AppCompatEditText etContent;
    @BindView(R.id.et_info)
    EditText etInfo;
    @BindView(R.id.recycler_pic)
    RecyclerView mRVPic;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    /**
     * Built lazily by the first showPicList() call.
     */
    FeedBackAdapter mAdapter;
    /**
     * Thumbnails shown in the grid, index-aligned with mSelectedPic; the adapter is built on this
     * same list object.
     */
    List<ImageBean> mDrawables = new ArrayList<ImageBean>();
    /**
     * The add-picture tile currently attached as the adapter footer, or null after it was removed
     * at five pictures.
     */
    View mFooterView;
    /**
     * Picked file paths sent to the presenter; every picker result rebuilds this list completely.
     */
    List<String> mSelectedPic = new ArrayList<>();
    private String mParam1;
    private String mParam2;

    public FeedBackFragment() {
        // Required empty public constructor
    }

    public static FeedBackFragment newInstance(String param1, String param2) {
        FeedBackFragment fragment = new FeedBackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_feed_back;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this, mContentView);

        setActivityTitle(R.string.feedback);

        tvCommit.setOnClickListener(this);

        // Four columns, so four tiles fill a row; a fifth picture or the add tile starts a second
        // row.
        GridLayoutManager manager1 = new GridLayoutManager(mRVPic.getContext(), 4);
        mRVPic.setLayoutManager(manager1);

        // On first draw the lists are empty, so the grid shows only the add tile.
        showPicList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add tile built in getFooterView() has this fragment as its listener, so its taps
            // open the picker.
            case R.id.fl_add:
                showPicturePicker();
                break;
            case R.id.tv_commit:
                // A second quick tap is ignored, so the feedback is not published twice.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // A submission needs text or at least one picture; contact info alone is rejected.
                // For example, empty text with two pictures is still published.
                if (TextUtils.isEmpty(etContent.getText().toString())
                        && mSelectedPic.size() == 0) {
                    showToastShort(R.string.feedback_null);
                } else {
                    mPresenter.publishFeedBack(true, mSelectedPic, etContent.getText().toString(), etInfo.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the current selection as it was.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // The new pick replaces the old one rather than adding to it: choosing three after two
            // leaves three, not five.
            mSelectedPic.clear();
            mSelectedPic.addAll(Matisse.obtainPathResult(data));
            mDrawables.clear();
            for (String p : mSelectedPic) {
                ImageBean bean = new ImageBean();
                // Decoded in path order, so index i in mDrawables is always the picture at index i
                // in mSelectedPic.
                bean.setBitmap(Util.decodeFile(p));
                bean.setCanDelete(true);
                mDrawables.add(bean);
            }
            showPicList();
        }
    }

    /**
     * Reuses the item layout for the add tile. It hides the delete button, shows the album icon
     * and stores the tile in mFooterView, so showPicList() can later remove exactly this view.
     */
    private View getFooterView() {
        // Inflated with the RecyclerView's parent only to get layout params, and not attached to
        // that parent.
        View v = getLayoutInflater().inflate(R.layout.item_add_image, (ViewGroup) mRVPic.getParent(), false);
        FrameLayout fl = (FrameLayout) v;
        AppCompatImageButton ib = fl.findViewById(R.id.ib_delete);
        ib.setVisibility(View.GONE);
        ImageView iv = fl.findViewById(R.id.image_view);
        iv.setImageDrawable(getDrawable(R.drawable.icon_add_album));

        v.setOnClickListener(this);
        mFooterView = v;
        return v;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(FeedBackPresenter feedBackPresenter) {
        mPresenter = feedBackPresenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showLoadingDilaog(getString(R.string.please_waiting));
        } else {
            closeLoadingDilaog();
        }
    }

    @Override
    public void showLoadingError(String msg) {
        // Messages that StringUtil.notEmpty rejects produce no toast.
        if (StringUtil.notEmpty(msg)) {
            showToastShort(msg);
        }
    }

    @Override
    public void showPicList() {
        // The adapter and its listeners are set up once; later calls only adjust the footer and
        // refresh the data.
        if (mAdapter == null) {
            mAdapter = new FeedBackAdapter(mDrawables);
            mRVPic.setAdapter(mAdapter);
            // getFooterView() sets mFooterView here, so on the first call the check below does not
            // add a second footer.
            mAdapter.addFooterView(getFooterView());
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the delete button is a child click target, so this runs on delete taps.
                    // It removes the same index from both lists to keep them aligned.
                    mSelectedPic.remove(position);
                    mDrawables.remove(position);
                    showPicList();
                }
            });
        }
        // The add tile goes away at exactly five pictures and comes back when the count drops.
        // Picking five removes it; deleting one leaves four with mFooterView null, so a new tile
        // is added.
        if (mDrawables.size() == 5) {
            mAdapter.removeFooterView(mFooterView);
            mFooterView = null;
        } else {
            if (mFooterView == null) {
                mAdapter.addFooterView(getFooterView());
            }
        }
        // Passing the same list instance back refreshes the whole grid with the current
        // thumbnails.
        mAdapter.setNewData(mDrawables);
    }

    @Override
    public void showPublishResult() {
        showToastShort(R.string.thanks_feedback);
        // Closes the hosting activity after the thanks toast.
        finishActivity();
    }

    @SuppressLint("CheckResult")
    @Override
    public void showPicturePicker() {
        final FeedBackFragment fragment = this;
        // The request emits a single value, which is true only when all three permissions are
        // granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {

                        // Images only, with numbered selection and camera capture saved through
                        // the given file authority. The limit of 5 matches the five-picture cap in
                        // showPicList(). The chosen paths come back to onActivityResult under
                        // REQUEST_CODE_CHOOSE, and the two listeners below only log.
                        Matisse.from(fragment)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .capture(true)
                                .captureStrategy(
                                        new CaptureStrategy(true, "com.dalrezo.game.box.files"))
                                .maxSelectablePerMediaType(5, 1)
                                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                .gridExpectedSize(
                                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .imageEngine(new Glide4Engine())
                                .setOnSelectedListener(new OnSelectedListener() {
                                    @Override
                                    public void onSelected(
                                            @NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                                        Log.d("pathList:" + pathList);
                                    }
                                })
                                .originalEnable(true)
                                .maxOriginalSize(10)
                                .setOnCheckedListener(new OnCheckedListener() {
                                    @Override
                                    public void onCheck(boolean isChecked) {
                                        Log.d("isChecked:" + isChecked);
                                    }
                                })
                                .theme(R.style.Matisse_PetClub)
                                .forResult(REQUEST_CODE_CHOOSE);

                    } else {
                        // permission denied
                        fragment.showSnackbar(fragment.mContentView, R.string.permission_request_denied);
                    }
                });
    }

}
