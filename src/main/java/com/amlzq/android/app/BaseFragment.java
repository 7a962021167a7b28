package com.amlzq.android.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's fragments. The content view is inflated from {@link #getLayoutResId()}, then
 * {@link #afterCreate(Bundle)} sets it up. Requests that go beyond the fragment (open another
 * screen...) are put in {@link #mInteraction} and handed to the hosting activity through
 * {@link #mListener}.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Implemented by the activities that host these fragments.
     */
    public interface OnFragmentInteractionListener {
        /**
         * @param bundle what the fragment asks for; "TARGET_VIEW" names the screen to open
         */
        void onFragmentInteraction(Bundle bundle);
    }

    protected Context mContext;
    protected FragmentActivity mActivity;
    /**
     * The inflated layout, set in onCreateView.
     */
    protected View mContentView;
    /**
     * Reused for each request to the activity; callers clear it first.
     */
    protected Bundle mInteraction = new Bundle();
    /**
     * The hosting activity, when it implements {@link OnFragmentInteractionListener}.
     */
    protected OnFragmentInteractionListener mListener;

    private ProgressDialog mLoadingDialog;

    protected abstract int getLayoutResId();

    /**
     * Runs once the content view exists (after onCreateView has returned).
     */
    protected abstract void afterCreate(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(getLayoutResId(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        closeLoadingDilaog();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Called by the hosting activity when back is pressed.
     *
     * @return true when the fragment has handled it, so the activity must not
     */
    public boolean onBackPressed() {
        return false;
    }

    protected <T extends View> T findViewById(@IdRes int id) {
        return mContentView.findViewById(id);
    }

    protected int getColor(@ColorRes int id) {
        return ContextCompat.getColor(mContext, id);
    }

    protected Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    protected void setActivityTitle(@StringRes int resId) {
        mActivity.setTitle(resId);
    }

    protected void setActivityTitle(String title) {
        mActivity.setTitle(title);
    }

    /**
     * @return the hosting activity's title, or null when not attached
     */
    protected String getActivityTitle() {
        Activity activity = getActivity();
        if (activity == null || activity.getTitle() == null) {
            return null;
        }
        return activity.getTitle().toString();
    }

    protected void showToastShort(@StringRes int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToastShort(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToastLong(@StringRes int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
    }

    protected void showSnackbar(View view, @StringRes int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Shows a modal progress dialog with the message; a second call only changes the message.
     */
    protected void showLoadingDilaog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mActivity);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(message);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void closeLoadingDilaog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * @param tag the caller's TAG
     * @return true while the fragment is added and its activity is not finishing
     */
    protected boolean isAlive(String tag) {
        return isAdded() && !isRemoving() && !mActivity.isFinishing();
    }

    protected void finishActivity() {
        mActivity.finish();
    }

    protected void finishActivity(int resultCode) {
        mActivity.setResult(resultCode);
        mActivity.finish();
    }

    protected void finishActivity(int resultCode, Intent data) {
        mActivity.setResult(resultCode, data);
        mActivity.finish();
    }

}
