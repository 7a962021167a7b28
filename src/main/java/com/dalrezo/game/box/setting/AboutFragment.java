/*
 * Shows the about screen and handles taps on its three contact rows. afterCreate binds the views
 * with ButterKnife, sets the title and fills in the version line. Every row tap reaches onClick.
 * The WeChat row opens an official account profile through the WeChat SDK. The website row asks
 * the host, through the interaction bundle, to open a web page. The QQ row starts a chat with a
 * view intent. When the needed app is missing, the WeChat and QQ rows show a toast instead.
 */
package com.dalrezo.game.box.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amlzq.android.util.SystemUtil;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AboutFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@SuppressWarnings("all")
public class AboutFragment extends GameBoxFragment {

    public static final String TAG = "AboutFragment";

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.ib_official_wechat)
    ImageView ibOfficialWechat;
    @BindView(R.id.tv_official_wechat)
    TextView tvOfficialWechat;
    @BindView(R.id.rl_official_wechat)
    RelativeLayout rlOfficialWechat;
    @BindView(R.id.ib_official_website)
    ImageView ibOfficialWebsite;
    @BindView(R.id.tv_official_website)
    TextView tvOfficialWebsite;
    @BindView(R.id.rl_official_website)
    RelativeLayout rlOfficialWebsite;
    @BindView(R.id.ib_service_qq)
    ImageView ibServiceQq;
    @BindView(R.id.tv_service_qq)
    TextView tvServiceQq;
    @BindView(R.id.rl_service_qq)
    RelativeLayout rlServiceQq;

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments, so getArguments() stays null for this fragment.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Must run before any field is used, because tvVersion and the rows stay null until bind()
        // assigns them from mContentView.
        ButterKnife.bind(this, mContentView);

        setActivityTitle(R.string.about_us);

        // The version shown is the localized prefix joined to a fixed string, not a value read
        // from the package.
        tvVersion.setText(mContext.getString(R.string.current_version) + "1.0.10");
    }

    /**
     * The view binding wraps each of these rows in a debouncing listener, so a quick double tap
     * calls this method once.
     */
    @OnClick({R.id.rl_official_wechat, R.id.rl_official_website, R.id.rl_service_qq})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_official_wechat:
                final String APPID = "YOUR_WECHAT_APP_ID";
                // A new API object is made on every tap; isWXAppInstalled() alone decides between
                // sending the profile request and showing a toast.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), APPID, false);
                boolean isWXAppInstalled = api.isWXAppInstalled();
                if (isWXAppInstalled) {
                    JumpToBizProfile.Req req = new JumpToBizProfile.Req();
                    req.toUserName = "gh_000000000000"; // 公众号原始ID
                    req.extMsg = "";
                    req.profileType = 0;
                    api.sendReq(req);
                } else {
                    showToastShort(mContext.getString(R.string.wechat_no_install));
                }
                break;
            case R.id.rl_official_website:
                // Nothing starts here; the target view name and the address go into mInteraction
                // and mListener decides how to open them.
                mInteraction.putString("TARGET_VIEW", "WebActivity");
                mInteraction.putString("KEY_PARAMS", "http://www.studio.example/");
                mListener.onFragmentInteraction(mInteraction);
                break;
            case R.id.rl_service_qq:
                // Checked first because startActivity() throws ActivityNotFoundException when no
                // installed app handles the chat URI.
                if (SystemUtil.isInstalled("com.tencent.mobileqq")) {
                    String qq_number = "mqqwpa://im/chat?chat_type=wpa&uin=100000000";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq_number)));
                } else {
                    showToastShort(mContext.getString(R.string.install_qq_after_user));
                }
                break;
        }
    }

}
