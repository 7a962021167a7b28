/*
 * Binds the LinearLayout with id content_third_party_signin in the given view to
 * SignInFragment.mThirdPartyLogin, failing at once if the layout lacks it; unbind clears that
 * field and drops the target.
 */
package com.dalrezo.game.box.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrezo.game.box.R;

public class SignInFragment_ViewBinding implements Unbinder {
    private SignInFragment target;

    @UiThread
    public SignInFragment_ViewBinding(SignInFragment target, View source) {
        this.target = target;

        target.mThirdPartyLogin = Utils.findRequiredViewAsType(source, R.id.content_third_party_signin, "field 'mThirdPartyLogin'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignInFragment target = this.target;
        // A second unbind finds target null and throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mThirdPartyLogin = null;
    }
}
