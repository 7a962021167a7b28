package com.dalrezo.game.box.lib.amlzq;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * One loading dialog for callers that have no fragment of their own, e.g. a service. From a
 * context that is not an activity the dialog is a toast-type window, as the service's other
 * dialogs are. Call on the main thread.
 */
public class DialogUtil_ {

    private static MaterialDialog sLoadingDialog;

    /**
     * Replaces the loading dialog already showing, if any.
     */
    public static void showLoadingDilaog(Context context, String message) {
        closeLoadingDilaog();
        sLoadingDialog = new MaterialDialog.Builder(context)
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .build();
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT > 18) {
                sLoadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                sLoadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        sLoadingDialog.show();
    }

    public static void closeLoadingDilaog() {
        if (sLoadingDialog != null) {
            sLoadingDialog.dismiss();
            sLoadingDialog = null;
        }
    }
}
