/*
 * Lets a logged-in user write a comment on one object and hands the created comment back to the
 * calling activity. onCreate reads the object type and id from the arguments, and afterCreate
 * finds the text field. The publish menu item checks the input and passes it to the presenter. The
 * presenter answers through setLoadingIndicator, showLoadingError and commentResult, and can use
 * isActive to see whether the fragment is still attached. setPresenter has to run before onResume,
 * since onResume and onPause call subscribe and unsubscribe on the presenter without a null check.
 */
package com.dalrezo.game.box.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.amlzq.android.util.KeyboardUtil;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.CommentInfo;

/**
 * 发表评价. Posts a comment on an object (type under KEY_ARG_PARAMETER, id under
 * KEY_ARG_PARAMETER_2) and, once posted, closes with RESULT_OK and the new comment under
 * KEY_ARG_PARAMETER.
 */
public class PublishCommentFragment extends GameBoxFragment implements PublishCommentContract.View {

    public static final String TAG = "PublishCommentFragment";

    /**
     * The same key carries the object type in the arguments and the posted CommentInfo in the
     * result intent.
     */
    private static final String KEY_ARG_PARAMETER = "KEY_ARG_PARAMETER";
    private static final String KEY_ARG_PARAMETER_2 = "KEY_ARG_PARAMETER_2";

    private PublishCommentPresenter mPresenter;

    AppCompatEditText mETContent;

    /**
     * Stays 0, and mObjId stays null, when the fragment has no arguments; sendComment still
     * receives these values.
     */
    private int mObjTypeId;
    private String mObjId;

    public static PublishCommentFragment newInstance(Bundle args) {
        PublishCommentFragment fragment = new PublishCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt gives 0 when the key is missing from the bundle.
            mObjTypeId = getArguments().getInt(KEY_ARG_PARAMETER);
            mObjId = getArguments().getString(KEY_ARG_PARAMETER_2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publish_comment;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.publish_comment);
        // The content field is only found here, so onOptionsItemSelected and commentResult depend
        // on afterCreate having run.
        mETContent = findViewById(R.id.et_content);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only the publish menu shows.
        menu.clear();
        inflater.inflate(R.menu.publish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_publish) {
            // The checks run in order: debounce, login, then content. Each early return reports
            // the item as handled so that nothing is sent.
            if (ViewUtil.isFastDoubleClick()) {
                return true;
            }
            if (!MyApplication.isLogin()) {
                showToastShort(R.string.go_login);
                return true;
            }
            // Trimmed, so input made only of whitespace counts as empty.
            String content = mETContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToastShort(R.string.please_enter_comment);
                return true;
            }
            // Nothing happens here on success; the outcome arrives later through commentResult.
            mPresenter.sendComment(true, mObjTypeId, mObjId, content);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter(PublishCommentPresenter presenter) {
        mPresenter = presenter;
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
    public void showLoadingError(String message) {
        // A null or empty message shows nothing at all.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public boolean isActive() {
        // Goes false once the fragment is detached, so the presenter can skip view calls after the
        // screen has gone.
        return isAdded();
    }

    @Override
    public void commentResult(CommentInfo item) {
        // Null means the server refused the comment; the text stays so it can be sent again.
        if (item == null) {
            showLoadingError(getString(R.string.comment_failed));
            return;
        }
        // The keyboard is hidden before the activity finishes so it does not stay on screen over
        // the previous page.
        KeyboardUtil.hideSoftInput(mActivity, mETContent);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ARG_PARAMETER, item);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        finishActivity(Activity.RESULT_OK, intent);
    }

}
