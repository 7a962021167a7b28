/*
 * A full-screen dialog shown after a successful check-in; its views are bound in onCreate, and the
 * close icon and the confirm button each notify the listener, then dismiss. The listener has to be
 * non-null because both clicks call it unconditionally.
 */
package com.dalrezo.game.box.welfare;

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

public class CheckInSuccessDialog extends Dialog {
    private Context context;
    private setOnDialogClickListener listener;
    @BindView(R.id.mImgDialogClose)
    ImageView mImgDialogClose;
    @BindView(R.id.mTvGiftData)
    TextView mTvGiftData;
    @BindView(R.id.mTvConfirm)
    TextView mTvConfirm;

    public CheckInSuccessDialog(Context context, setOnDialogClickListener listener) {
        super(context, R.style.Dialog_Fullscreen_unClose);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_in_success);
        // Binding happens here, so the bound fields stay null until the dialog is first shown.
        ButterKnife.bind(this);

    }

    @OnClick({R.id.mImgDialogClose, R.id.mTvConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mImgDialogClose:
                listener.onExitClick();
                dismiss();
                break;
            case R.id.mTvConfirm:
                listener.onConfirmClick();
                dismiss();
                break;
        }
    }

    /**
     * Callbacks for the two dialog buttons; each runs before the dialog dismisses.
     */
    public interface setOnDialogClickListener{
        void onConfirmClick();
        void onExitClick();
    }
}
