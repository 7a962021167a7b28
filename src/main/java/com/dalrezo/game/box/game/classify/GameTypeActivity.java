/*
 * Shows the game categories on a screen of their own. It sets a layout toolbar as the action bar,
 * starts GameTypeFragment, and pairs that fragment with a GameTypePresenter fed by the simple
 * repository and scheduler provider from Injection. Requests from the fragment arrive as bundles
 * in onFragmentInteraction, which maps a screen name to an activity and forwards the whole bundle.
 * Back presses go to the fragment before the activity handles them.
 */
package com.dalrezo.game.box.game.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.log.Log;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.game.detail.GameDetailActivity;
import com.dalrezo.game.box.game.manager.GameManagerActivity;
import com.dalrezo.game.box.search.SearchActivity;

/**
 * Game categories on a screen of their own: hosts GameTypeFragment under a toolbar and opens the
 * screens the fragment asks for.
 */
public class GameTypeActivity extends GameBoxActivity {

    public static final String TAG = "GameTypeActivity";

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_type);
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar here, so the up arrow enabled next and the title set
        // in onTitleChanged both act on it.
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        startFragment(GameTypeFragment.TAG);
    }

    @Override
    protected BaseFragment fragmentProvider(String fragmentTag, String... params) {
        if (GameTypeFragment.TAG.equals(fragmentTag)) {
            GameTypeFragment fragment = GameTypeFragment.newInstance();
            // The presenter gets the fragment as its view, and this method keeps no reference to
            // it. Any other tag falls through to the base class.
            new GameTypePresenter(Injection.provideSimpleRepository(mContext),
                    fragment, Injection.provideSchedulerProvider());
            return fragment;
        }
        return super.fragmentProvider(fragmentTag, params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        mToolbar.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // A fragment that consumes back by returning true keeps this screen open; with no fragment
        // set yet, back behaves as usual.
        if (mTargetFragment != null && mTargetFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Opens the screen named by "TARGET_VIEW", passing the whole bundle on as extras.
     */
    @Override
    public void onFragmentInteraction(Bundle bundle) {
        String target = bundle.getString("TARGET_VIEW");
        Log.d(target);

        Class<?> targetClass = null;
        // Names are matched against simple class names. For example, "GameDetailActivity" in
        // TARGET_VIEW opens GameDetailActivity with the same bundle, TARGET_VIEW included, as its
        // extras.
        if (ActionActivity.class.getSimpleName().equals(target)) {
            targetClass = ActionActivity.class;
        } else if (GameDetailActivity.class.getSimpleName().equals(target)) {
            targetClass = GameDetailActivity.class;
        } else if (GameManagerActivity.class.getSimpleName().equals(target)) {
            targetClass = GameManagerActivity.class;
        } else if (SearchActivity.class.getSimpleName().equals(target)) {
            targetClass = SearchActivity.class;
        }

        // An unknown or missing name, null included, matches none of the four classes; it is
        // logged and no activity starts.
        if (targetClass == null) {
            Log.w("not found " + target);
            return;
        }
        Intent intent = new Intent(mContext, targetClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
