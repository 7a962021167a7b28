/*
 * Lets the user edit a nickname. The current name from the first argument fills the field, a
 * delete button clears it, and a done menu item returns the text to the host. The cursor is put at
 * the end of the field, and the soft keyboard is requested half a second after setup.
 */
package com.dalrezo.game.box.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 昵称修改
 */
public class NickNameFragment extends GameBoxFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    public static final String TAG = NickNameFragment.class.getSimpleName();
    public static NickNameFragment newInstance(String param1, String param2) {
        NickNameFragment fragment = new NickNameFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    private EditText mETNickName;
    private TextView mTVHint;
    /**
     * Result code sent back with the nickname when done is chosen.
     */
    private static final int NICKNAME_CODE = 4;
    private ImageButton mIBDeleteNickName;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_nickname;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // Reads the arguments without a null check, so the fragment must be created through
        // newInstance.
        mParam1 = getArguments().getString(ARG_PARAM1);
        setActivityTitle(R.string.change_nickname);
        mETNickName = (EditText) findViewById(R.id.et_text);
        mTVHint = (TextView) findViewById(R.id.tv_hint);
        mETNickName.setText(mParam1);
        mIBDeleteNickName = (ImageButton) findViewById(R.id.ib_delete);
        mETNickName.setHint(getResources().getString(R.string.please_input_nickname));
        mTVHint.setText(getResources().getString(R.string.nickname_max_number));
        mIBDeleteNickName.setOnClickListener(mClickListener);
        openKeyBoard(mETNickName,mContext);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compares by reference, since the delete button is the only view given this listener.
            if(v == mIBDeleteNickName){
                mETNickName.setText("");
            }
        }
    };
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the host or earlier fragments so that only the done action shows.
        menu.clear();
        inflater.inflate(R.menu.done,menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_done){
            Intent intent = new Intent();
            // Concatenating with an empty string turns the Editable into a plain String; an empty
            // field returns an empty nickname.
            intent.putExtra("nickname", ""+mETNickName.getText());

            finishActivity(NICKNAME_CODE, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 打开软键盘
     *
     * @param editText 输入框
     * @param context  上下文
     */
    private void openKeyBoard(final EditText editText, final Context context) {
        // The Timer runs its task once, 500 ms later, on its own background thread rather than the
        // UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the Timer's thread after this single run.
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }

        }, 500);
        // Runs at once, before the timer fires, putting the cursor after the prefilled name.
        editText.setSelection(editText.length());
    }
}
