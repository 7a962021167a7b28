/*
 * Screen for composing a moment: text with a live remaining-character counter, a three-column grid
 * of picked picture or video thumbnails with an add tile, and a publish menu action.
 * showPicturePicker asks for storage and camera permissions and opens the picker; onActivityResult
 * fills the selected paths and their thumbnail tiles in step, index by index, and the delete
 * handler removes the same index from both. Publishing compresses each picture asynchronously and
 * calls the presenter once the compressed files match the selection count, while a video is sent
 * at once with a frame saved as a JPEG. On success the presenter calls showPublishResult, which
 * closes the screen, posts a PublishEvent and deletes that frame file.
 */
package com.dalrezo.game.box.circle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ThrowableUtil;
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
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.bean.ImageBean;
import com.dalrezo.game.box.data.bean.PublishEvent;
import com.dalrezo.game.box.lib.matisse.GifSizeFilter;
import com.dalrezo.game.box.lib.matisse.Glide4Engine;
import com.dalrezo.game.box.setting.FeedBackAdapter;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user publish a moment with text and pictures or a video.
 */
public class PublishMomentFragment extends GameBoxFragment implements PublishMomentContract.View {

    public static final String TAG = PublishMomentFragment.class.getSimpleName();
    PublishMomentPresenter mPresenter;
    AppCompatEditText mETContent;
    TextView mTVNumber;
    RecyclerView mRVPic;
    FeedBackAdapter mAdapter;
    /**
     * File paths from the picker; index i always pairs with the tile at index i in mDrawables.
     */
    List<String> mSelectedPic = new ArrayList<>();
    /**
     * Thumbnail tiles shown by the adapter, kept parallel to mSelectedPic.
     */
    List<ImageBean> mDrawables = new ArrayList<>();
    /**
     * Taken from the fragment arguments and sent with every publish call; it stays null when no
     * arguments were set.
     */
    private String mGroupTypeId;
    /**
     * Null while the add tile is removed; showPicList uses that null to decide when to add the
     * tile back.
     */
    View mFooterView;
    /**
     * Limit behind the counter: the counter shows 300 minus the current length, so 42 typed
     * characters display 258.
     */
    private int mContentLength = 300;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mTVNumber.setText(String.valueOf(mContentLength - mETContent.getText().toString().length()));
        }
    };

    /**
     * Stores the parameter under the key that onCreate reads back as the group type id.
     */
    public static PublishMomentFragment newInstance(String param) {
        PublishMomentFragment fragment = new PublishMomentFragment();
        Bundle args = new Bundle();
        args.putString("KEY_ARG_PARAMETER", param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The caller's bundle must use the same key for onCreate to find the group type id.
     */
    public static PublishMomentFragment newInstance(Bundle args) {
        PublishMomentFragment fragment = new PublishMomentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PublishMomentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGroupTypeId = getArguments().getString("KEY_ARG_PARAMETER");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onDestroyView() {
        // Released here, not at pause, so a publish in flight is not dropped and never repeated.
        mPresenter.unsubscribe();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publish_moment;
    }

    @Override
    protected void afterCreate(Bundle instance) {
        setActivityTitle(R.string.publish_dynamic);
        mETContent = (AppCompatEditText) findViewById(R.id.et_content);
        mTVNumber = (TextView) findViewById(R.id.tv_number);
        mRVPic = (RecyclerView) findViewById(R.id.recycler_pic);
        mETContent.addTextChangedListener(mTextWatcher);

        // Three columns, so five picks fill one row of three and a second row of two.
        GridLayoutManager manager1 = new GridLayoutManager(mRVPic.getContext(), 3);
        mRVPic.setLayoutManager(manager1);

        // On first call this creates the adapter over the still-empty tile list together with the
        // add tile.
        showPicList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only the publish action in the menu.
        menu.clear();
        inflater.inflate(R.menu.publish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_publish) {
            // A second tap in quick succession is ignored so the publish does not start twice.
            if (ViewUtil.isFastDoubleClick()) {
                return false;
            }
            if (MyApplication.isLogin()) {
                // Publishing needs either non-blank text or at least one picked file.
                if (TextUtils.isEmpty(mETContent.getText().toString().trim()) && mSelectedPic.size() == 0) {
                    showToastShort(R.string.input_content);
                } else {
                    final List<File> afterFileList = new ArrayList<>();
                    // With nothing picked the text is published straight away with an empty file
                    // list.
                    if (mSelectedPic.size() == 0) {
                        mPresenter.publish(true, afterFileList, mETContent.getText().toString(), mGroupTypeId);
                    } else {
                        for (int i = 0; i < mSelectedPic.size(); i++) {
                            try {
                                String path = mSelectedPic.get(i);
                                // The extension comes from the URL-decoded path; a MIME type
                                // containing "video" takes the video branch, and anything else,
                                // including an unknown type, is compressed as a picture.
                                String extension = MimeTypeMap.getFileExtensionFromUrl(URLDecoder.decode(path, "UTF-8"));
                                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                if (type != null && type.contains("video")) {
                                    //发送视频
                                    File videoFile = new File(path);
                                    afterFileList.add(videoFile);
                                    // The indicator stays up until the publish result arrives, or
                                    // publishVideo hides it when no frame can be made.
                                    setLoadingIndicator(true);
                                    publishVideo(afterFileList, videoFile);
                                } else {
                                    //发送图片
                                    publishImg(afterFileList, path);
                                }
                            } catch (UnsupportedEncodingException e) {
                                // A path that cannot be decoded is skipped and does not reach the
                                // file list.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                showToastShort(R.string.go_login);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Compresses on the io scheduler and appends each result on the main thread, where the shared
     * list is checked. Publish fires only when the list size equals the selection size, so with
     * three pictures the third finished compression triggers one publish, and the files come in
     * the order their compressions finish.
     */
    private void publishImg(final List<File> afterFileList, String path) {
        new Compressor(mContext)
                .compressToFileAsFlowable(new File(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        afterFileList.add(file);
                        if (afterFileList.size() == mSelectedPic.size()) {
                            mPresenter.publish(true, afterFileList, mETContent.getText().toString(), mGroupTypeId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The failed file is never added, so the list cannot reach the selection
                        // count and this attempt does not publish.
                        throwable.printStackTrace();
                        showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    }
                });
    }

    /**
     * Takes a frame from the video with MediaMetadataRetriever, saves it through getFile and
     * appends it after the video file before publishing. If the file is missing, no frame comes
     * back or saving fails, control falls through and hides the indicator.
     */
    private void publishVideo(List<File> afterFileList, File videoFile) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (videoFile.exists()) {
                mmr.setDataSource(videoFile.getAbsolutePath());
                Bitmap bitmap = mmr.getFrameAtTime();
                if (bitmap != null) {
                    File frame = getFile(bitmap);
                    if (frame != null) {
                        afterFileList.add(frame);
                        mPresenter.publish(true, afterFileList, mETContent.getText().toString(), mGroupTypeId);
                        // Returning skips the hide at the end, so the indicator stays until the
                        // presenter reports back.
                        return;
                    }
                }
            }
        } finally {
            // The retriever is released on both the publish path and the fall-through path.
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setLoadingIndicator(false);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to one fixed file on external storage. Every call
     * overwrites that same file. showPublishResult deletes it after a successful publish. Write
     * errors are printed and null is returned.
     */
    public File getFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        File file = new File(Environment.getExternalStorageDirectory() + "/wanzhuantemp.jpg");
        FileOutputStream fos = null;
        try {
            // createNewFile leaves an existing file in place; the stream then overwrites its
            // contents.
            file.createNewFile();
            fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            int x = 0;
            // Copies in chunks of 1024 × 100 = 102,400 bytes until read returns -1.
            byte[] b = new byte[1024 * 100];
            while ((x = is.read(b)) != -1) {
                fos.write(b, 0, x);
            }
            // Closed here on success and again in finally; closing an already-closed
            // FileOutputStream has no effect.
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CHOOSE_PIC must match the request code passed to forResult in showPicturePicker.
        if (requestCode == RequestCode.CHOOSE_PIC && resultCode == Activity.RESULT_OK) {
            // Each picker result replaces the earlier selection completely rather than adding to
            // it.
            mSelectedPic.clear();
            mSelectedPic.addAll(Matisse.obtainPathResult(data));

            mDrawables.clear();
            // Iterates over a copy because the loop removes over-long videos from mSelectedPic.
            for (String path : new ArrayList<>(mSelectedPic)) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type != null && type.contains("video")) {
                    long playTime = Util.getPlayTime(path);
                    // A video whose play time exceeds 15999 triggers a toast, gets no thumbnail
                    // tile and leaves the selection, so it is not uploaded.
                    if (playTime > 15999) {
                        showToastLong(R.string.video_max_time);
                        mSelectedPic.remove(path);
                        continue;
                    }
                    // Video tiles use a mini thumbnail made from the file.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    ImageBean imageBean = new ImageBean();
                    imageBean.setBitmap(bitmap);
                    imageBean.setCanDelete(true);
                    mDrawables.add(imageBean);
                } else {
                    ImageBean imageBean = new ImageBean();
                    // Picture tiles are built from the bitmap Util.decodeFile returns for the
                    // path.
                    imageBean.setBitmap(Util.decodeFile(path));
                    imageBean.setCanDelete(true);
                    mDrawables.add(imageBean);
                }
            }
            showPicList();
        }
    }

    @Override
    public boolean isActive() {
        // Reports itself active at all times, so a presenter that checks isActive always goes on
        // to update this view.
        return true;
    }

    @Override
    public void setPresenter(PublishMomentPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // Maps the indicator onto the base fragment's loading dialog with a "please wait"
            // text.
            showLoadingDilaog(getString(R.string.please_waiting));
        } else {
            closeLoadingDilaog();
        }
    }

    @Override
    public void showLoadingError(String message) {
        // Empty or null messages produce no toast.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public void showPublishResult() {
        showToastShort(R.string.publish_successful);
        // Finishes before posting the event so that whoever handles the PublishEvent sees the
        // publish as done.
        finishActivity();
        EventBus.getDefault().post(new PublishEvent(true));
        try {
            // Removes the frame file getFile wrote for a video; failures here are ignored.
            deleteSingleFile(Environment.getExternalStorageDirectory() + "/wanzhuantemp.jpg");
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when an existing regular file was deleted; a missing path or a directory
     * returns false.
     */
    private boolean deleteSingleFile(String filePath$Name) {
        File file = new File(filePath$Name);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the add tile from the item layout with its delete button hidden; a click opens the
     * picker. The view is also stored in mFooterView so showPicList can remove it.
     */
    private View getFooterView(View.OnClickListener clickListener) {
        View footerView = getLayoutInflater().inflate(R.layout.item_add_image, (ViewGroup) mRVPic.getParent(), false);
        FrameLayout rl = (FrameLayout) footerView;
        rl.findViewById(R.id.ib_delete).setVisibility(View.GONE);
        ImageView image = (ImageView) rl.findViewById(R.id.image_view);
        image.setImageDrawable(getDrawable(R.drawable.icon_add_album));
        footerView.setOnClickListener(clickListener);
        mFooterView = footerView;
        return footerView;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("CheckResult")
        public void onClick(View v) {
            showPicturePicker();
        }
    };

    /**
     * Creates the adapter once and then only refreshes it; the tile limit and the add tile are
     * handled on every call.
     */
    @Override
    public void showPicList() {
        Log.d("size:" + mDrawables.size());
        if (mAdapter == null) {
            mAdapter = new FeedBackAdapter(mDrawables);
            mRVPic.setAdapter(mAdapter);
            mAdapter.addFooterView(getFooterView(mClickListener));
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The delete button removes the same index from both lists so they stay
                    // aligned; the add tile sits after the data, so position matches the data
                    // index.
                    mSelectedPic.remove(position);
                    mDrawables.remove(position);
                    showPicList();
                }
            });
        }
        // At exactly five tiles the add tile is removed; when the count drops again and the tile
        // is gone, a new one is attached.
        if (mDrawables.size() == 5) {
            mAdapter.removeFooterView(mFooterView);
            mFooterView = null;
        } else if (mFooterView == null) {
            mAdapter.addFooterView(getFooterView(mClickListener));
        }
        // Hands the adapter the current tile list so deletions and new picks show.
        mAdapter.setNewData(mDrawables);
    }

    @Override
    @SuppressLint("CheckResult")
    public void showPicturePicker() {
        // The picker opens only if all three permissions are granted; otherwise a snackbar reports
        // the refusal.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        // The capture authority must match a FileProvider declared for this app.
                        // The picker allows up to 6 images or 1 video. GIFs go through a size
                        // filter of 320×320 and 5·K·K bytes, which is 5,242,880 when K is 1024.
                        // The picked result comes back through onActivityResult with code CHOOSE_PIC.
                        Matisse.from(PublishMomentFragment.this)
                                .choose(MimeType.ofAll())
                                .countable(true)
                                .capture(true)
                                .captureStrategy(
                                        new CaptureStrategy(true, "com.dalrezo.game.box.files"))
                                .maxSelectablePerMediaType(6, 1)
                                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                .gridExpectedSize(
                                        getResources()
                                                .getDimensionPixelSize(R.dimen.grid_expected_size))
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
                                .setOnCheckedListener(
                                        new OnCheckedListener() {
                                            @Override
                                            public void onCheck(boolean isChecked) {
                                                Log.d("isChecked:" + isChecked);
                                            }
                                        })
                                .theme(R.style.Matisse_PetClub)
                                .forResult(RequestCode.CHOOSE_PIC);
                    } else {
                        showSnackbar(mContentView, R.string.permission_request_denied);
                    }
                });
    }

}
