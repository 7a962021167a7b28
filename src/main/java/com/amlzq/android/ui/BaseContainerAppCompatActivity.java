package com.amlzq.android.ui;

import com.amlzq.android.app.BaseAppCompatActivity;
import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.log.Log;

/**
 * An activity that only hosts one fragment, picked by its tag: subclasses read the tag from the
 * intent and call startFragment(tag) in onCreate, after setting a layout that holds the
 * "fragment_container" view. A tag that fragmentProvider does not know shows an
 * {@link EmptyFragment}, so the container is never left without a fragment.
 */
public abstract class BaseContainerAppCompatActivity extends BaseAppCompatActivity {

    private static final String TAG = "BaseContainerAppCompatActivity";

    @Override
    protected BaseFragment fragmentProvider(String fragmentTag, String... params) {
        Log.w(TAG, "not found " + fragmentTag);
        return EmptyFragment.newInstance();
    }

}
