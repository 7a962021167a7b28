/*
 * Hosts the sign-in, sign-in-by-code and registration fragments and routes between them. Fragments
 * send a Bundle whose TARGET_VIEW string picks either another activity or the next fragment.
 * fragmentProvider builds each known fragment with a presenter wired to the user repository, the
 * simple repository and a scheduler provider, and defers other tags to the base class. Activity
 * results are also relayed to the Umeng share SDK.
 */
package com.dalrezo.game.box.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.amlzq.android.app.BaseFragment;
import com.umeng.socialize.UMShareAPI;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.web.WebActivity;

public class LoginActivity extends GameBoxActivity {
    public static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans instead of resizing when the keyboard opens, and keeps the keyboard hidden when the
        // screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);

        // Sign-in is the first fragment shown.
        startFragment(SignInFragment.TAG);
    }

    @Override
    public void onFragmentInteraction(Bundle interaction) {
        String targetView = interaction.getString("TARGET_VIEW");
        if (targetView != null && targetView.equals("ActionActivity")) {
            Intent intent = new Intent(mContext, ActionActivity.class);
            // The whole interaction bundle is copied into the intent as extras, so keys such as
            // KEY_PARAMS reach the started activity.
            intent.putExtras(interaction);
            startActivity(intent);
        } else if (targetView != null && targetView.equals("WebActivity")) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtras(interaction);
            startActivity(intent);
        } else {
            // Any other value, including null when the key is absent, is passed straight to
            // startFragment as a fragment tag.
            startFragment(targetView);
        }
    }

    @Override
    protected BaseFragment fragmentProvider(String tag, String... params) {
        if (RegisterFragment.TAG.equals(tag)) {
            RegisterFragment fragment = RegisterFragment.newInstance();
            // The presenter is not returned. RegisterPresenter's constructor calls setPresenter on
            // the fragment, which is how the fragment keeps it.
            RegisterPresenter presenter = new RegisterPresenter(Injection.provideUserRepository(mContext), Injection.provideSimpleRepository(mContext), fragment, Injection.provideSchedulerProvider());
            return fragment;
        } else if (SignInFragment.TAG.equals(tag)) {
            SignInFragment fragment = SignInFragment.newInstance("", "");
            SignInPresenter presenter = new SignInPresenter(Injection.provideUserRepository(mContext), Injection.provideSimpleRepository(mContext), fragment, Injection.provideSchedulerProvider());
            return fragment;
        } else if (SignInByDynamicCodeFragment.TAG.equals(tag)) {
            SignInByDynamicCodeFragment fragment = SignInByDynamicCodeFragment.newInstance("", "");
            SignInByDCPresenter presenter = new SignInByDCPresenter(Injection.provideUserRepository(mContext), Injection.provideSimpleRepository(mContext), fragment, Injection.provideSchedulerProvider());
            return fragment;
        } else {
            return super.fragmentProvider(tag, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share SDK after the base class has handled it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
