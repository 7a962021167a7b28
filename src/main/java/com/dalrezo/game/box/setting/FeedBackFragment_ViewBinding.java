/*
 * Connects the feedback fragment's layout to its fields. The constructor looks up the content and
 * info text inputs, the commit label and the picture list by id under the given root view, and
 * fails if any is absent or of another type. unbind later releases all four.
 */
package com.dalrezo.game.box.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

public class FeedBackFragment_ViewBinding implements Unbinder {
    private FeedBackFragment target;

    @UiThread
    public FeedBackFragment_ViewBinding(FeedBackFragment target, View source) {
        this.target = target;

        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", AppCompatEditText.class);
        target.etInfo = Utils.findRequiredViewAsType(source, R.id.et_info, "field 'etInfo'", EditText.class);
        target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
        target.mRVPic = Utils.findRequiredViewAsType(source, R.id.recycler_pic, "field 'mRVPic'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind call hits the check above
        // and throws instead of passing silently.
        this.target = null;

        target.etContent = null;
        target.etInfo = null;
        target.tvCommit = null;
        target.mRVPic = null;
    }
}
