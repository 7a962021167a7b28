/*
 * Lets the user pick one of three gender rows and returns the choice to the caller. afterCreate
 * looks up the row layouts, labels and image buttons and attaches one shared listener to the three
 * rows. A click matches the clicked view by identity and returns that row's label text as the
 * "gender" extra through finishActivity with request code 8. The options menu is emptied, and
 * action_done, if selected, finishes with the same code but no extra.
 */
package com.dalrezo.game.box.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;

/**
 * 性别设置
 */
public class UserGenderFragment extends GameBoxFragment {

    public static final String TAG = "UserGenderFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RelativeLayout mRLBoy, mRLGirl, mRLSecret;
    private TextView mTVBoy, mTVGirl, mTVSecret;
    private ImageButton mIBBoy, mIBGirl, mIBSecret;

    public UserGenderFragment() {
    }

    public static UserGenderFragment newInstance(String param1, String param2) {
        UserGenderFragment fragment = new UserGenderFragment();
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
        return R.layout.fragment_user_gender;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // Views are looked up here rather than in onCreate because they exist only once the layout
        // from getLayoutResId is inflated.
        setActivityTitle(getResources().getString(R.string.gender));

        mTVBoy = (TextView) findViewById(R.id.tv_boy);
        mTVGirl = (TextView) findViewById(R.id.tv_girl);
        mTVSecret = (TextView) findViewById(R.id.tv_secret);

        mIBBoy = (ImageButton) findViewById(R.id.ib_boy);
        mIBGirl = (ImageButton) findViewById(R.id.ib_girl);
        mIBSecret = (ImageButton) findViewById(R.id.ib_secret);

        mRLBoy = (RelativeLayout) findViewById(R.id.rl_boy);
        mRLGirl = (RelativeLayout) findViewById(R.id.rl_girl);
        mRLSecret = (RelativeLayout) findViewById(R.id.rl_secret);
        mRLBoy.setOnClickListener(mClickListener);
        mRLGirl.setOnClickListener(mClickListener);
        mRLSecret.setOnClickListener(mClickListener);
    }

    /**
     * One listener serves all three rows; a view that is none of them does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == mRLBoy) {
                // The returned value is the label's displayed text, not a fixed code, so the
                // caller receives whatever text the layout or locale puts in that label.
                startActionActivity(mTVBoy.getText().toString());
            } else if (v == mRLGirl) {
                startActionActivity(mTVGirl.getText().toString());
            } else if (v == mRLSecret) {
                startActionActivity(mTVSecret.getText().toString());
            }
        }
    };

    private void startActionActivity(String value) {
        Intent intent = new Intent();
        intent.putExtra("gender", value);
        // Code 8 is the request code this screen returns; both the row clicks and action_done use
        // it.
        finishActivity(8, intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already added to the menu before this fragment's turn.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            Intent intent = new Intent();
            // Finishes with an empty Intent, so the caller sees code 8 without a "gender" extra
            // and must treat that as no choice.
            finishActivity(8, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
