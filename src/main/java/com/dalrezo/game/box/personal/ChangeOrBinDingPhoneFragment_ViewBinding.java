/*
 * Wires the fragment's annotated fields to views under a given root and sends clicks on the code
 * button and the bind or confirm button to the fragment's onClick. The constructor looks up each
 * view by id and type and fails if one is absent or has the wrong type. unbind reverses this once,
 * clearing the fields and detaching the listeners.
 */
package com.dalrezo.game.box.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

public class ChangeOrBinDingPhoneFragment_ViewBinding implements Unbinder {
    private ChangeOrBinDingPhoneFragment target;

    /**
     * Views that received click listeners, kept so unbind can detach them.
     */
    private View view2131230803;
    private View view2131231513;

    @UiThread
    public ChangeOrBinDingPhoneFragment_ViewBinding(final ChangeOrBinDingPhoneFragment target, View source) {
        this.target = target;

        View view;
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_dynamic_code, "field 'btDynamicCode' and method 'onClick'");
        target.btDynamicCode = Utils.castView(view, R.id.bt_dynamic_code, "field 'btDynamicCode'", Button.class);
        view2131230803 = view;
        // The debouncing listener ignores rapid repeat clicks before forwarding to onClick, so a
        // double tap cannot send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_phone_binding, "field 'tvPhoneBinding' and method 'onClick'");
        target.tvPhoneBinding = Utils.castView(view, R.id.tv_phone_binding, "field 'tvPhoneBinding'", TextView.class);
        view2131231513 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        target.tvExplainBottom = Utils.findRequiredViewAsType(source, R.id.tv_explain_bottom, "field 'tvExplainBottom'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeOrBinDingPhoneFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.etCode = null;
        target.btDynamicCode = null;
        target.tvPhoneBinding = null;
        target.tvTitle = null;
        target.tvExplain = null;
        target.tvExplainBottom = null;

        // Detaching the listeners drops their references to the fragment.
        view2131230803.setOnClickListener(null);
        view2131230803 = null;
        view2131231513.setOnClickListener(null);
        view2131231513 = null;
    }
}
