// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): request(...) emits true when every
// permission is already granted to the app (ContextCompat.checkSelfPermission), false otherwise.
// It shows no system prompt.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {

    private FragmentActivity mActivity;
    private Fragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public RxPermissions(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Checked when subscribed, not when called, so a fragment may attach in between.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            Context context = mActivity != null ? mActivity : mFragment.requireContext();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
