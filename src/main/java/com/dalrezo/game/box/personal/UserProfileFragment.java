/*
 * Shows and edits the signed-in user's profile as the view side of a presenter contract.
 * afterCreate binds the views and asks the presenter for the user, and showUserInfo keeps that
 * UserInfo in mUser and fills each row. Tapping a row opens ActionActivity with an editor fragment
 * named by KEY_FRAGMENT_TAG and a request code, and onActivityResult writes the returned value
 * into the matching TextView, or for camera and gallery into mUser's avatar. Gender, nickname and
 * signature reach mUser only when the done item copies them from the TextViews and calls
 * updateUser. setPresenter must run before afterCreate, because mPresenter is used there first.
 */
package com.dalrezo.game.box.personal;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.io.PrefsUtil;
import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.MyConstant;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.lib.GetPathFromUri;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserProfileFragment extends GameBoxFragment implements UserProfileContract.View {

	public static final String TAG = "UserProfileFragment";

	@BindView(R.id.tv_gender) TextView tvGender;
	@BindView(R.id.tv_nickname) TextView tvNickname;
	@BindView(R.id.tv_wanzhuan_number) TextView tvWanzhuanNumber;
	@BindView(R.id.tv_phone_binding) TextView tvPhoneBinding;
	@BindView(R.id.tv_authentication) TextView tvAuthentication;
	@BindView(R.id.tv_wechat_binding) TextView tvWechatBinding;
	@BindView(R.id.tv_retrieve_pwd) TextView tvRetrievePwd;
	@BindView(R.id.tv_signature) TextView tvSignature;
	@BindView(R.id.rl_wanzhuan_number) RelativeLayout rlWanzhuanNumber;

	@BindView(R.id.rl_avatar) RelativeLayout rlAvatar;
	@BindView(R.id.rl_authentication) RelativeLayout rlAuthentication;
	@BindView(R.id.rl_gender) RelativeLayout rlGender;
	@BindView(R.id.rl_nickname) RelativeLayout rlNickname;
	@BindView(R.id.rl_wechat_binding) RelativeLayout rlWechatBinding;
	@BindView(R.id.rl_retrieve_pwd) RelativeLayout rlRetrievePwd;
	@BindView(R.id.rl_signature) RelativeLayout rlSignature;
	@BindView(R.id.rl_phone_binding) RelativeLayout rlPhoneBinding;
	@BindView(R.id.iv_avatar) ImageView imgAvatar;

	/**
	 * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	/**
	 * Request codes for the two avatar sources. Together with the public codes 3, 4, 8, 9 and 10
	 * they are all distinct, so onActivityResult can tell every result apart by requestCode alone.
	 */
	private static final int CAMERA_CODE = 1;
	private static final int GALLERY_CODE = 2;
	/**
	 * Replaced by a new Dialog on every showDialog call; only the cancel button sets it back to
	 * null.
	 */
	private Dialog mBottomDialog;

	private UserProfilePresenter mPresenter;
	/**
	 * Null until showUserInfo runs. Avatar, WeChat and menu edits all change this same object.
	 */
	private UserInfo mUser;
	/**
	 * Local path of the last captured or picked image. It is also written into mUser's avatar, so
	 * it goes out with the next updateUser call.
	 */
	private String mAvatarPath;
	public static final int AUTHENTICATION = 10;
	public static final int SIGNATURE_CODE = 3;
	public static final int NICKNAME_CODE = 4;
	public static final int BINDING_PHONE_OR_CHANGE_PHONE_CODE = 9;
	public static final int GENDER_CODE = 8;

	/**
	 * Each key serves both ways: it sends the current value to the editor fragment and reads the
	 * edited value from the result Intent.
	 */
	public static final String SIGNATURE_KEY = "signature";
	public static final String NICKNAME_KEY = "nickname";
	public static final String BINDING_PHONE_OR_CHANGE_PHONE__KEY = "bindingphone";
	public static final String GENDER_KEY = "gender";
	public static final String REAL_NAME_KEY = "realName";
	public static final String IDCARD_KEY = "card";

	/**
	 * The arguments Bundle is kept with the fragment and is still there when onCreate reads it.
	 */
	public static UserProfileFragment newInstance(String param1, String param2) {
		UserProfileFragment fragment = new UserProfileFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_user_profile;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		// Views must be bound before getUserInfo, because its showUserInfo callback writes
		// straight into them.
		ButterKnife.bind(this, mContentView);
		setActivityTitle(R.string.user_profile);
		mPresenter.getUserInfo(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears items added by the host or other fragments, so only the done action shows.
		menu.clear();
		inflater.inflate(R.menu.done, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_done) {
			// Before showUserInfo has run there is nothing to save, but the tap is still consumed.
			if (mUser != null) {
				// The edit results for these three fields only change the TextViews, so they are
				// read back here just before saving.
				mUser.setGender(tvGender.getText().toString());
				mUser.setNickName(tvNickname.getText().toString());
				mUser.setSignature(tvSignature.getText().toString());
				mPresenter.updateUser(true, mUser);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void setPresenter(UserProfilePresenter userProfilePresenter) {
		mPresenter = userProfilePresenter;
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
		// A null or empty message shows no toast.
		if (StringUtil.notEmpty(message)) {
			showToastShort(message);
		}
	}

	@Override
	public void showUserInfo(UserInfo user) {
		mUser = user;
		// 性别
		tvGender.setText(mUser.getGender());
		tvNickname.setText(mUser.getNickName());
		tvSignature.setText(mUser.getSignature());
		tvWanzhuanNumber.setText(mUser.getUserName());

		// Each binding row uses the same scheme. An empty value shows the no_binding text in the
		// primary colour; a set value shows the phone number, or for ID card and WeChat a status
		// string, in the description colour.
		if (TextUtils.isEmpty(mUser.getPhone())) {
			tvPhoneBinding.setText(R.string.no_binding);
			tvPhoneBinding.setTextColor(getResources().getColor(R.color.colorPrimary));
		} else {
			tvPhoneBinding.setText(mUser.getPhone());
			tvPhoneBinding.setTextColor(getResources().getColor(R.color.descColor));
		}

		if (TextUtils.isEmpty(mUser.getIdCard())) {
			tvAuthentication.setText(R.string.no_binding);
			tvAuthentication.setTextColor(getResources().getColor(R.color.colorPrimary));
		} else {
			tvAuthentication.setText(R.string.authenticated);
			tvAuthentication.setTextColor(getResources().getColor(R.color.descColor));
		}

		if (TextUtils.isEmpty(mUser.getWechat())) {
			tvWechatBinding.setText(R.string.no_binding);
			tvWechatBinding.setTextColor(getResources().getColor(R.color.colorPrimary));
		} else {
			tvWechatBinding.setText(R.string.bindinged);
			tvWechatBinding.setTextColor(getResources().getColor(R.color.descColor));
		}
		// With no avatar the ImageView keeps the layout's image. Otherwise Glide circle-crops
		// getAvatarWrapper's result and shows the placeholder while loading and on error.
		if (!TextUtils.isEmpty(user.getAvatar())) {
			RequestOptions options = RequestOptions.circleCropTransform();
			options.placeholder(R.drawable.pic_default_place);
			options.error(R.drawable.pic_default_place);
			Glide.with(mContext).load(user.getAvatarWrapper()).apply(options).into(imgAvatar);

		}
	}

	@Override
	public void showLogoutResult(boolean isSuccess) {
		if (isSuccess) {
			// Clears the stored user id, swaps the global user for an empty UserInfo and posts it
			// on EventBus, so subscribers see the logged-out state before the activity closes.
			PrefsUtil.save(ContextHolder.getContext(), MyConstant.SPKEY_USERID, "");
			MyApplication.mUser = new UserInfo();
			EventBus.getDefault().post(MyApplication.mUser);
			finishActivity();
		}
	}

	@Override
	public void updateResult(boolean result, String avatarUrl) {
		if (result) {
			if (!TextUtils.isEmpty(avatarUrl)) {
				// The stored URL drops its first character; for example "/img/a.png" is kept as
				// "img/a.png".
				String url = avatarUrl.substring(1, avatarUrl.length());
				mUser.setAvatar(url);
			}
			// The global user is replaced and posted before it is saved locally and the activity
			// closes.
			MyApplication.mUser = mUser;
			EventBus.getDefault().post(mUser);
			mPresenter.saveUser(mUser);
			showToastShort(R.string.save_succesful);
			finishActivity();
		}
	}

	@Override
	public void showBindingResult(UserInfo user) {
		// mUser already holds the WeChat id set in authorization's callback; here only the WeChat
		// row is refreshed.
		mPresenter.saveUser(user);
		tvWechatBinding.setText(R.string.bindinged);
		tvWechatBinding.setTextColor(getResources().getColor(R.color.descColor));
		showToastShort("绑定成功");
	}

	@Override
	@OnClick({R.id.rl_authentication, R.id.tv_logout, R.id.rl_avatar, R.id.rl_nickname, R.id.rl_phone_binding,
			R.id.rl_gender, R.id.rl_wechat_binding, R.id.rl_retrieve_pwd, R.id.rl_signature,
			R.id.rl_wanzhuan_number})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_avatar:
				// Each guarded case returns early on a rapid second tap, so one tap opens at most
				// one screen or request.
				if (ViewUtil.isFastDoubleClick()) {
					return;
				}
				RxPermissions rxPermissions = new RxPermissions(mActivity);
				// RxPermissions emits one boolean that is true only when all three permissions are
				// granted; otherwise the picker dialog is not shown.
				rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA)
						.subscribe(granted -> {//回调结果
							if (granted) {
								showDialog();
							}
						});
				break;
			case R.id.rl_authentication: {
				// mUser must be present because its real name and ID card are passed to the
				// editor.
				if (ViewUtil.isFastDoubleClick() || mUser == null) {
					return;
				}
				Intent intent = new Intent(mContext, ActionActivity.class);
				intent.putExtra("KEY_FRAGMENT_TAG", "RealNameAuthenticationFragment");
				intent.putExtra(REAL_NAME_KEY, mUser.getRealName());
				intent.putExtra(IDCARD_KEY, mUser.getIdCard());
				startActivityForResult(intent, AUTHENTICATION);
			}
			break;
			case R.id.rl_signature:
				if (ViewUtil.isFastDoubleClick()) {
					return;
				}
				// The editor starts from the text on screen, not from mUser, so an edit that has
				// not been saved yet is carried forward.
				startActivityForResult(SIGNATURE_CODE, "SignatureFragment", SIGNATURE_KEY, tvSignature.getText().toString());
				break;
			case R.id.rl_nickname:
				if (ViewUtil.isFastDoubleClick()) {
					return;
				}
				startActivityForResult(NICKNAME_CODE, "NickNameFragment", NICKNAME_KEY, tvNickname.getText().toString());
				break;
			case R.id.rl_phone_binding:
				if (ViewUtil.isFastDoubleClick()) {
					return;
				}
				// The text passed may be the no_binding string rather than a number when no phone
				// is bound.
				startActivityForResult(BINDING_PHONE_OR_CHANGE_PHONE_CODE, "ChangeOrBinDingPhoneFragment",
						BINDING_PHONE_OR_CHANGE_PHONE__KEY, tvPhoneBinding.getText().toString());
				break;
			case R.id.rl_gender:
				if (ViewUtil.isFastDoubleClick()) {
					return;
				}
				startActivityForResult(GENDER_CODE, "UserGenderFragment");
				break;
			case R.id.rl_wechat_binding:
				// A non-empty WeChat id means the account is already bound, so the tap does
				// nothing. Authorization also needs the WeChat app to be installed.
				if (mUser != null && TextUtils.isEmpty(mUser.getWechat())) {//若wechat有值说明已经绑定过了
					if (UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
						authorization(SHARE_MEDIA.WEIXIN);
					} else {
						showToastShort(getResources().getString(R.string.install_weixin));
					}
				}
				break;
			case R.id.rl_retrieve_pwd:
				if (ViewUtil.isFastDoubleClick()) {
					return;
				}
				// mInteraction is a shared Bundle, so it is cleared first to drop keys from
				// earlier interactions before it goes to mListener.
				mInteraction.clear();
				mInteraction.putString("TARGET_VIEW", "ActionActivity");
				mInteraction.putString("KEY_FRAGMENT_TAG", "RetrievePwdFragment");
				mListener.onFragmentInteraction(mInteraction);
				break;
			case R.id.tv_logout:
				if (ViewUtil.isFastDoubleClick()) {
					return;
				}
				// The id comes from the global MyApplication.mUser, not from mUser.
				mPresenter.logout(true, true, MyApplication.mUser.getUserId());
				break;
			default:
				break;
		}

	}

	/**
	 * Both helpers open ActionActivity with the editor named by fragment; this one also passes a
	 * single string extra.
	 */
	private void startActivityForResult(int code, String fragment, String key, String value) {
		Intent intent = new Intent(mContext, ActionActivity.class);
		intent.putExtra("KEY_FRAGMENT_TAG", fragment);
		intent.putExtra(key, value);
		startActivityForResult(intent, code);
	}

	private void startActivityForResult(int code, String fragment) {
		Intent intent = new Intent(mContext, ActionActivity.class);
		intent.putExtra("KEY_FRAGMENT_TAG", fragment);
		startActivityForResult(intent, code);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Presenter subscriptions live only between onResume and onPause.
		mPresenter.subscribe();
	}

	@Override
	public void onPause() {
		super.onPause();
		mPresenter.unsubscribe();
	}

	/**
	 * 调用相册
	 */
	private void setPhoneAlbum() {
		Intent intent = new Intent();
		// Below KitKat the picker uses GET_CONTENT with an image type; from KitKat on it uses
		// ACTION_PICK on external images. Either way the content Uri comes back under
		// GALLERY_CODE.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_GET_CONTENT);//"android.intent.action.GET_CONTENT"
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		}
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, GALLERY_CODE);
	}

	/**
	 * 调用拍照
	 */
	private void setPhotoGraph() {
		// The result arrives under CAMERA_CODE.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		//指定开启系统相机的Action
		startActivityForResult(intent, CAMERA_CODE);
	}

	private void showDialog() {
		mBottomDialog = new Dialog(mContext, R.style.BottomDialog);
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.avatar_change, null);
		mBottomDialog.setContentView(contentView);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		// The inflated view is set to the full screen width so the bottom-anchored sheet spans the
		// display.
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		mBottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		mBottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

		Button bt_photograph = (Button) contentView.findViewById(R.id.bt_photograph);
		Button bt_choose_album = (Button) contentView.findViewById(R.id.bt_choose_album);
		Button bt_cancel = (Button) contentView.findViewById(R.id.bt_cancel);
		bt_photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPhotoGraph();
				// The dialog is dismissed right after the camera or gallery intent is started.
				mBottomDialog.dismiss();
			}
		});

		bt_choose_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPhoneAlbum();
				mBottomDialog.dismiss();
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBottomDialog != null) {
					if (mBottomDialog.isShowing()) {
						mBottomDialog.dismiss();
					}
					mBottomDialog = null;
				}
			}
		});
		mBottomDialog.show();
	}

	/**
	 * 开始提取图片的方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the AUTHENTICATION case checks resultCode. The others act whenever a result Intent
		// is present.
		switch (requestCode) {
			case CAMERA_CODE:
				if (data == null || mUser == null) {
					return;
				}
				Log.d(TAG, String.valueOf(data.getAction()));
				// 未指定输出位置时，相机把缩略图放在 extras 的 "data" 中
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bm = extras.getParcelable("data");
					// The presenter turns the camera thumbnail into a path. It is previewed here
					// but is only sent when done triggers updateUser.
					mAvatarPath = mPresenter.saveAvatarBitmap(bm);
					mUser.setAvatar(mAvatarPath);
					RequestOptions options = new RequestOptions().circleCrop();
					Glide.with(mContext).load(mAvatarPath).apply(options).into(imgAvatar);
				}
				break;

			case GALLERY_CODE:
				if (data == null || mUser == null) {
					return;
				}
				Uri mImgUri = data.getData();
				// The content Uri is turned into a file path so the avatar is handled the same way
				// as a camera image.
				mAvatarPath = GetPathFromUri.getPath(mContext, mImgUri);
				mUser.setAvatar(mAvatarPath);
				RequestOptions options = new RequestOptions().circleCrop();
				Glide.with(mContext).load(mAvatarPath).apply(options).into(imgAvatar);
				break;
			case SIGNATURE_CODE:
				if (data != null) {
					String signatureText = data.getStringExtra(SIGNATURE_KEY);
					tvSignature.setText("" + signatureText);
				}
				break;
			case NICKNAME_CODE:
				if (data != null) {
					String nicknameText = data.getStringExtra(NICKNAME_KEY);
					tvNickname.setText("" + nicknameText);
				}
				break;
			case BINDING_PHONE_OR_CHANGE_PHONE_CODE:
				if (data != null) {
					String phone = data.getStringExtra(BINDING_PHONE_OR_CHANGE_PHONE__KEY);
					// The colour follows the returned text: exactly the no_binding string gives
					// the primary colour, anything else the description colour, as in
					// showUserInfo.
					if (!phone.equals(getString(R.string.no_binding))) {
						tvPhoneBinding.setTextColor(getResources().getColor(R.color.descColor));
					} else {
						tvPhoneBinding.setTextColor(getResources().getColor(R.color.colorPrimary));
					}
					tvPhoneBinding.setText(phone);

				}
				break;
			case GENDER_CODE:
				if (data != null) {
					String gender = data.getStringExtra(GENDER_KEY);
					tvGender.setText("" + gender);
				}
				break;
			case AUTHENTICATION:
				// The editor reports success with resultCode 10, not RESULT_OK. The row is marked
				// right away while the user is fetched again with false.
				if (resultCode == AUTHENTICATION) {
					mPresenter.getUserInfo(false);
					tvAuthentication.setTextColor(getResources().getColor(R.color.descColor));
					tvAuthentication.setText(R.string.authenticated);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 微信认证、授权
	 *
	 * @param share_media
	 */
	private void authorization(SHARE_MEDIA share_media) {

		// The auth-on-get-user-info setting is applied to the shared UMShareAPI instance before
		// getPlatformInfo uses it.
		UMShareConfig config = new UMShareConfig();
		config.isNeedAuthOnGetUserInfo(true);
		UMShareAPI.get(mContext).setShareConfig(config);
		UMShareAPI.get(mContext).getPlatformInfo(getActivity(), share_media, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

				//获取第三方信息数据
				String uId = map.get("uid");
				switch (share_media) {
					case WEIXIN:
						mUser.setWechat(uId);
						mPresenter.bindingWeiXin(false, mUser);
						break;
					default:
						break;
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {

			}
		});
	}
}
