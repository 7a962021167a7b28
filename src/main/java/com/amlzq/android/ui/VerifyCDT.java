package com.amlzq.android.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.EditText;

/**
 * Count-down on the "get verification code" button: once a code is sent the button is disabled
 * and shows the seconds left ("59s"); when the time is up, or the count-down is stopped, it is
 * usable again with its own text.
 */
public class VerifyCDT {

    private final CountDownTimer mTimer;
    private Context mContext;
    private Button mButton;
    private CharSequence mButtonText;
    /**
     * [0] the button's text colour when usable, [1] while counting down.
     */
    private int[] mColorResIds;

    /**
     * @param millisInFuture    length of the count-down
     * @param countDownInterval time between two updates of the button
     */
    public VerifyCDT(long millisInFuture, long countDownInterval) {
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mButton.setText(Math.round(millisUntilFinished / 1000f) + "s");
            }

            @Override
            public void onFinish() {
                restore();
            }
        };
    }

    /**
     * @param phone the phone number field the code is sent for
     * @param code  the field the code is typed into
     * @param btn   the button that asks for a code; its current text is shown again after the
     *              count-down
     */
    public void initView(Context context, EditText phone, EditText code, Button btn) {
        mContext = context;
        mButton = btn;
        mButtonText = btn.getText();
    }

    /**
     * @param colorResIds colour (or colour state list) resources: [0] usable, [1] counting down
     */
    public void setColorResIds(int[] colorResIds) {
        mColorResIds = colorResIds;
    }

    /**
     * Disables the button and starts counting down from the start.
     */
    public void startCDT() {
        mTimer.cancel();
        mButton.setEnabled(false);
        setTextColor(1);
        mTimer.start();
    }

    /**
     * Ends the count-down now and gives the button back its text, colour and use.
     */
    public void stopCDT() {
        mTimer.cancel();
        restore();
    }

    /**
     * Ends the count-down and makes the button usable again, leaving its text as it is.
     */
    public void cancel() {
        mTimer.cancel();
        mButton.setEnabled(true);
        setTextColor(0);
    }

    private void restore() {
        mButton.setText(mButtonText);
        mButton.setEnabled(true);
        setTextColor(0);
    }

    private void setTextColor(int index) {
        if (mColorResIds != null && mColorResIds.length > index) {
            mButton.setTextColor(ContextCompat.getColorStateList(mContext, mColorResIds[index]));
        }
    }

}
