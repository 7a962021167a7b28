/*
 * Lets the user edit the signature. afterCreate fills the text box with the first argument, wires
 * the clear button and asks for the keyboard. The done menu item hands the text back through
 * finishActivity with SIGNATURE_CODE and the "signature" extra; nothing is saved in this fragment.
 * The options menu swaps whatever the host showed for the single done item.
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
 * 个性签名修改
 */
public class SignatureFragment extends GameBoxFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    public static final String TAG = SignatureFragment.class.getSimpleName();
    public static SignatureFragment newInstance(String param1, String param2) {
        SignatureFragment fragment = new SignatureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    private EditText mETSignature;
    private TextView mTVHint;
    /**
     * Request code passed to finishActivity together with the edited text.
     */
    private static final int SIGNATURE_CODE = 3;
    private ImageButton mIBDeleteSignature;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_signature;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // The current signature, prefilled.
        mParam1 = getArguments().getString(ARG_PARAM1);
        setActivityTitle(R.string.change_signature);
        mETSignature = (EditText) findViewById(R.id.et_text);
        mTVHint = (TextView) findViewById(R.id.tv_hint);
        // Prefilling comes before openKeyBoard, whose setSelection then puts the cursor after the
        // existing text.
        mETSignature.setText(mParam1);
        mIBDeleteSignature = (ImageButton) findViewById(R.id.ib_delete);
        mETSignature.setHint(getResources().getString(R.string.please_input_signature));
        mTVHint.setText(getResources().getString(R.string.signature_max_number));
        // A single listener serves the clear button and checks the clicked view against
        // mIBDeleteSignature.
        mIBDeleteSignature.setOnClickListener(mClickListener);
        openKeyBoard(mETSignature, mContext);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mIBDeleteSignature) {
                // Only the box is emptied; nothing is sent back until done is pressed.
                mETSignature.setText("");
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops the host activity's items, so only the done item shows.
        menu.clear();
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // The profile screen reads the new signature from the "signature" extra.
            Intent intent = new Intent();
            // Adding the text to an empty string turns the Editable into a String, so an emptied
            // box sends back an empty string.
            intent.putExtra("signature", "" + mETSignature.getText());
            finishActivity(SIGNATURE_CODE, intent);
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
        // The keyboard is asked for 500 ms later, once the screen is laid out.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                // Cancelling after the single run ends the Timer's background thread.
                timer.cancel();
            }

        }, 500);
        // This runs at once, before the delayed keyboard. For a 12-character signature the cursor
        // goes to position 12.
        editText.setSelection(editText.length());
    }
}
