package com.amlzq.android.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.amlzq.android.log.Log;

/**
 * Base of the app's activities. It hosts {@link BaseFragment}s: {@link #startFragment(String)}
 * puts the fragment that {@link #fragmentProvider(String, String...)} gives for a tag into the
 * layout's "fragment_container" view, and the fragments' requests arrive at
 * {@link #onFragmentInteraction(Bundle)}.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity
        implements BaseFragment.OnFragmentInteractionListener, View.OnClickListener {

    private static final String TAG = "BaseAppCompatActivity";

    protected Context mContext;
    /**
     * The extras of the starting intent; null when it had none.
     */
    protected Bundle mBundle;
    /**
     * The fragment shown now: it gets back presses and activity results first.
     */
    protected BaseFragment mTargetFragment;
    protected String mTargetFragmentTag;
    protected ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mBundle = getIntent().getExtras();
    }

    @Override
    protected void onDestroy() {
        closeLoadingDilaog();
        super.onDestroy();
    }

    /**
     * Results of requests this activity started are passed on to {@link #mTargetFragment} too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests a fragment started carry its index in the upper 16 bits and have already been
        // delivered to it by super.
        if ((requestCode & 0xffff0000) == 0 && mTargetFragment != null) {
            mTargetFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the fragment that fragmentProvider gives for the tag and params in place of the current
     * one, in the "fragment_container" view. Nothing changes when there is none for the tag.
     */
    protected void startFragment(String fragmentTag, String... params) {
        BaseFragment fragment = fragmentProvider(fragmentTag, params);
        if (fragment == null) {
            Log.w(TAG, "no fragment for tag " + fragmentTag);
            return;
        }
        mTargetFragment = fragment;
        mTargetFragmentTag = fragmentTag;
        getSupportFragmentManager().beginTransaction()
                .replace(getResources().getIdentifier("fragment_container", "id", getPackageName()),
                        fragment, fragmentTag)
                .commit();
    }

    /**
     * Builds the fragment for a tag. Subclasses return their own fragments and hand other tags to
     * super.
     *
     * @return null here: no fragment is known for the tag
     */
    protected BaseFragment fragmentProvider(String fragmentTag, String... params) {
        return null;
    }

    protected int getColorCompat(@ColorRes int id) {
        return ContextCompat.getColor(this, id);
    }

    /**
     * @return true until the activity is finishing or destroyed
     */
    protected boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    protected void showToastShort(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToastShort(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a modal progress dialog with the message; a second call only changes the message.
     */
    protected void showLoadingDilaog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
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

}
