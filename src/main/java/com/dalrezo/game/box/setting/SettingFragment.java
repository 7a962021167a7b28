/*
 * Runs the settings screen, which shows the installed version and has buttons to check for an
 * update, open the about page or log the user out. Clicks go to a SettingPresenter, which the
 * presenter hands in through setPresenter and which calls back into the view methods here. When
 * the server has a newer version, a download starts through AllenVersionChecker. The downloaded
 * APK is installed only if its package name and signatures match the running app. A successful
 * logout clears the stored user id, replaces the global user with an empty one, posts it on
 * EventBus and closes the activity.
 */
package com.dalrezo.game.box.setting;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.util.AppUtil;
import com.amlzq.android.util.StorageUtil;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.SystemUtil;
import com.amlzq.android.util.ViewUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.bean.UpgradeInfo;
import com.dalrezo.game.box.data.entity.UserInfo;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingFragment extends GameBoxFragment implements SettingContract.View {

    public static final String TAG = "SettingFragment";

    SettingPresenter mPresenter;

    @BindView(R.id.tv_version_info)
    TextView mVersionInfo;
    @BindView(R.id.cbox_wifi)
    CheckBox cboxWifi;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any update download begun by showUpgradeInfo so that it does not outlive the
        // fragment.
        AllenVersionChecker.getInstance().cancelAllMission(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPresenter must be set through setPresenter before the first resume, or this call throws
        // NullPointerException.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposes the presenter's pending requests, so their callbacks no longer reach this view
        // after pause.
        mPresenter.unsubscribe();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void afterCreate(Bundle saveInstanceState) {
        // Binding must come before the version text is set below, because it fills mVersionInfo.
        ButterKnife.bind(this,mContentView);
        setActivityTitle(R.string.system_setting);
        // Inserts the installed version name into the localized format string.
        mVersionInfo.setText(String.format(getString(R.string.app_current_version_info), AppUtil.getVersionName()));

    }

    @Override
    @OnClick({R.id.ll_check_update, R.id.rl_about_us, R.id.tv_logout})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.ll_check_update://版本检测
                mPresenter.checkVersion(true,true);
                break;
            case R.id.rl_about_us://关于我们
                // Ignores a tap that follows the previous one too quickly, as ViewUtil decides.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // mInteraction is reused, so it is cleared first to drop keys from an earlier
                // click before the target activity and fragment are named.
                mInteraction.clear();
                mInteraction.putString("TARGET_VIEW", "ActionActivity");
                mInteraction.putString("KEY_FRAGMENT_TAG", "AboutFragment");
                mListener.onFragmentInteraction(mInteraction);
                break;
            case R.id.tv_logout://退出登录
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Logs out the current global user; the presenter reports back through
                // showLogoutResult or showLoadingError.
                mPresenter.logout(true,true, MyApplication.mUser.getUserId());
                break;
        }

    }


    @Override
    public void setPresenter(SettingPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showLoadingDilaog(getString(R.string.please_waiting));
        } else {
            closeLoadingDilaog();
        }
    }

    @Override
    public void showLoadingError(String message) {
        // A null or empty message shows nothing.
        if (StringUtil.notEmpty(message)) {
            showToastShort(message);
        }
    }

    @Override
    public boolean isActive() {
        // Always returns true, so the presenter's isActive checks never skip a callback for this
        // view.
        return true;
    }

    @Override
    public void showLogoutResult(boolean isSuccess) {
        // A failed logout reaches showLoadingError instead, so only success is handled here.
        if (isSuccess) {
            // The order matters: the stored id is blanked first, then a fresh empty UserInfo
            // replaces the global user and is posted so subscribers see the logged-out state
            // before the activity finishes.
            PrefsUtil.save(ContextHolder.getContext(), MyConstant.SPKEY_USERID, "");
            MyApplication.mUser = new UserInfo();
            EventBus.getDefault().post(MyApplication.mUser);
            finishActivity();
        }
    }

    @Override
    public void showUpgradeInfo(UpgradeInfo data) {
        // Compares the server's version code with the installed one. For example, a server value
        // of 12 against an installed 11 starts the download flow, while a server value of 11 or
        // lower shows the latest-version dialog.
        if (data.getVersionCode() > AppUtil.getVersionCode()) {//需要升级
            UIData uiData = UIData.create();
            uiData.setTitle(getString(R.string.app_upgrade));
            uiData.setDownloadUrl(data.getDownlaodUrlWrapper());
            uiData.setContent(data.getDesc());
            DownloadBuilder builder = AllenVersionChecker
                    .getInstance()
                    .downloadOnly(uiData);
            // The APK is saved in the shared download directory and named from the app name, an
            // underscore and the new version name.
            builder.setDownloadAPKPath(StorageUtil.getDownload().getAbsolutePath());
            builder.setApkName(getString(R.string.app_name) + "_" + data.getVersionName());
            if (data.forcedUpgrade()) {//强制更新
                builder.setForceUpdateListener(new ForceUpdateListener() {
                    @Override
                    public void onShouldForceUpdate() {

                    }
                });
            }
            builder.setApkDownloadListener(new APKDownloadListener() {
                @Override
                public void onDownloading(int p) {

                }

                @Override
                public void onDownloadSuccess(File file) {
                    // Installs only when the package check passes; otherwise the downloaded file
                    // is left untouched.
                    if (isSignedLikeThisApp(file)) {
                        SystemUtil.installApp(mContext,file,"com.dalrezo.game.box.files");
                    }
                }

                @Override
                public void onDownloadFail() {

                }
            });
            // The version code is cast to int for the download builder.
            builder.setNewestVersionCode((int) data.getVersionCode());
            builder.executeMission(mContext);
        } else {
            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.prompt)
                    .content(R.string.currently_the_latest_version)
                    .positiveColorRes(R.color.titleColor)
                    .negativeColorRes(R.color.subTitleColor)
                    .positiveText(R.string.ok)
                    .show();
        }

    }

    /**
     * Returns true only when the APK parses, carries at least one signature, declares this app's
     * package name, and has a signature array equal to the installed app's, element by element in
     * the same order.
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null) {
            return false;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            // GET_SIGNATURES makes the returned info include the archive's signing certificates.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the installed package counts as a mismatch.
            return false;
        }
    }

    @SuppressLint("CheckResult")
    private void startUpgrade() {
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance
        rxPermissions.request(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe(granted -> granted.booleanValue());
    }

}
