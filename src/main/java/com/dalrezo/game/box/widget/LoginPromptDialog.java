/*
 * A login prompt dialog with a confirm text and a close icon. onCreate sets the layout and then
 * binds the views through ButterKnife. Confirm calls the listener and then dismisses the dialog,
 * while close only dismisses it.
 */
package com.dalrezo.game.box.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrezo.game.box.R;

public class LoginPromptDialog extends Dialog {
    @BindView(R.id.mTvConfirm)
    TextView mTvConfirm;
    @BindView(R.id.mImgDialogClose)
    ImageView mImgDialogClose;

    private Context context;
    /**
     * Confirm calls this listener with no null check, so the constructor must receive a non-null
     * listener.
     */
    private setOnDialogClickListener listener;

    public LoginPromptDialog(Context context, setOnDialogClickListener listener) {
        super(context, R.style.Dialog_Fullscreen_unClose);
        this.context = context;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_prompt);
        // Binding must come after setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);

    }


    @OnClick({R.id.mTvConfirm, R.id.mImgDialogClose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTvConfirm:
                // The listener runs before dismiss, while the dialog is still showing.
                listener.GoLoginClick();
                dismiss();
                break;
            case R.id.mImgDialogClose:
                dismiss();
                break;
        }
    }

    public interface setOnDialogClickListener {
        void GoLoginClick();
    }
}
