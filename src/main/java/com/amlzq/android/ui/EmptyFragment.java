package com.amlzq.android.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amlzq.android.app.BaseFragment;

/**
 * A page with nothing but a centred message, e.g. for a tab that has no content.
 */
public class EmptyFragment extends BaseFragment {

    /**
     * The text shown; may be set at any time before the page is shown. Null shows nothing.
     */
    public String message;

    private TextView mMessageView;

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    /**
     * No layout resource: the view is built in onCreateView.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMessageView = new TextView(inflater.getContext());
        mMessageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMessageView.setGravity(Gravity.CENTER);
        mContentView = mMessageView;
        return mContentView;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mMessageView.setText(message);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mMessageView != null) {
            mMessageView.setText(message);
        }
    }

}
