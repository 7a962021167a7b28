package com.dalrezo.game.box;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.log.Log;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.dalrezo.game.box.circle.CircleFragment;
import com.dalrezo.game.box.communicate.MessageActivity;
import com.dalrezo.game.box.data.RequestCode;
import com.dalrezo.game.box.data.UserActionTrack;
import com.dalrezo.game.box.data.bean.BadgeInfo;
import com.dalrezo.game.box.data.bean.ConversationInfo;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.game.DownloadManagerService;
import com.dalrezo.game.box.game.PackageReceiver;
import com.dalrezo.game.box.game.classify.GameTypeActivity;
import com.dalrezo.game.box.game.detail.GameDetailActivity;
import com.dalrezo.game.box.game.fresh.NewGameActivity;
import com.dalrezo.game.box.game.manager.GameManagerActivity;
import com.dalrezo.game.box.home.HomeFragment;
import com.dalrezo.game.box.home.HomePresenter;
import com.dalrezo.game.box.lib.easemob.IMHelper;
import com.dalrezo.game.box.login.LoginActivity;
import com.dalrezo.game.box.login.SignInFragment;
import com.dalrezo.game.box.mine.MineFragment;
import com.dalrezo.game.box.mine.MinePresenter;
import com.dalrezo.game.box.news.NewsActivity;
import com.dalrezo.game.box.web.WebActivity;
import com.dalrezo.game.box.welfare.WelfareFragment;
import com.dalrezo.game.box.welfare.WelfarePresenter;
import com.dalrezo.game.box.widget.LoginPromptDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends GameBoxActivity {

	public static final String TAG = MainActivity.class.getSimpleName();

	RadioGroup mBottomNavigationView;

	HomeFragment mHomeFragment;
	CircleFragment mCircleFragment;
	WelfareFragment mWelfareFragment;
	MineFragment mMineFragment;

	private long mExitTime = 0;
	private FragmentManager mFragmentManager;
	private LoginPromptDialog loginPromptDialog;
	private PackageReceiver mPackageReceiver;

	private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			Log.d(this);
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			if (mHomeFragment != null) {
				fragmentTransaction.hide(mHomeFragment);
			}
			if (mCircleFragment != null) {
				fragmentTransaction.hide(mCircleFragment);
			}
			if (mWelfareFragment != null) {
				fragmentTransaction.hide(mWelfareFragment);
			}
			if (mMineFragment != null) {
				fragmentTransaction.hide(mMineFragment);
			}
			switch (checkedId) {
				case R.id.navigation_home:
					if (mHomeFragment == null) {
						mHomeFragment = HomeFragment.newInstance();
						new HomePresenter(Injection.provideSimpleRepository(mContext),
								mHomeFragment, Injection.provideSchedulerProvider());
						fragmentTransaction.add(R.id.fragment_container, mHomeFragment, "HomeFragment");
					} else {
						fragmentTransaction.show(mHomeFragment);
					}
					mTargetFragment = mHomeFragment;
					commitCompat(mFragmentManager, fragmentTransaction, true, false, true);
					break;
				case R.id.navigation_circle:
					if (checkLoginState()) {
						if (mCircleFragment == null) {
							mCircleFragment = CircleFragment.newInstance();
							fragmentTransaction.add(R.id.fragment_container, mCircleFragment, "CircleFragment");
						} else {
							fragmentTransaction.show(mCircleFragment);
						}
						mTargetFragment = mCircleFragment;
						commitCompat(mFragmentManager, fragmentTransaction, true, false, true);
						UserActionTrack.getInstance().enterCircle();
					}
					break;
				case R.id.navigation_welfare:
					if (checkLoginState()) {
						if (mWelfareFragment == null) {
							mWelfareFragment = WelfareFragment.newInstance();
							new WelfarePresenter(Injection.provideSimpleRepository(mContext),
									mWelfareFragment, Injection.provideSchedulerProvider());
							fragmentTransaction.add(R.id.fragment_container, mWelfareFragment, "WelfareFragment");
						} else {
							fragmentTransaction.show(mWelfareFragment);
						}
						mTargetFragment = mWelfareFragment;
						commitCompat(mFragmentManager, fragmentTransaction, true, false, true);
					}
					break;
				case R.id.navigation_mine:
					if (checkLoginState()) {
						if (mMineFragment == null) {
							mMineFragment = MineFragment.newInstance();
							new MinePresenter(Injection.provideUserRepository(mContext),
									Injection.provideSimpleRepository(mContext), mMineFragment, Injection.provideSchedulerProvider());
							fragmentTransaction.add(R.id.fragment_container, mMineFragment, "MineFragment");
						} else {
							fragmentTransaction.show(mMineFragment);
						}
						mTargetFragment = mMineFragment;
						commitCompat(mFragmentManager, fragmentTransaction, true, false, true);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		EventBus.getDefault().register(this);
		mFragmentManager = getSupportFragmentManager();

		mBottomNavigationView = (RadioGroup) findViewById(R.id.bottom_navigation_view);
		mBottomNavigationView.setOnCheckedChangeListener(mCheckedChangeListener);
		mBottomNavigationView.check(R.id.navigation_home);
		mCheckedChangeListener.onCheckedChanged(mBottomNavigationView, R.id.navigation_home);

		// 安装应用的广播
		mPackageReceiver = new PackageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(mPackageReceiver, filter);

		if (null != mBundle && mBundle.containsKey("KEY_FRAGMENT_TAG")) {
			mTargetFragmentTag = mBundle.getString("KEY_FRAGMENT_TAG");
			mBundle.putString("TARGET_VIEW", ActionActivity.class.getSimpleName());
			onFragmentInteraction(mBundle);
		}
	}

	@Override
	protected void onDestroy() {
		if (null != mPackageReceiver) {
			unregisterReceiver(mPackageReceiver);
		}
		Intent intent = new Intent(this, DownloadManagerService.class);
		stopService(intent);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateUnreadLabel();
		IMHelper.getInstance().pushActivity(this);
		// register the event listener when enter the foreground
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		IMHelper.getInstance().popActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		Log.d(requestCode + "," + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (null != mTargetFragment && mTargetFragment.onBackPressed()) {
			return;
		} else {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showToastShort(R.string.press_again_to_exit_the_program);
				mExitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent(this, DownloadManagerService.class);
				stopService(intent);
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onFragmentInteraction(Bundle bundle) {
		String target = bundle.getString("TARGET_VIEW");
		if ("event_open_drawer".equals(target)) {
			// 打开抽屉事件不做处理
		} else if (ActionActivity.class.getSimpleName().equals(target)) {
			Intent intent = new Intent(mContext, ActionActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (LoginActivity.class.getSimpleName().equals(target)) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, RequestCode.LOGIN);
		} else if (NewGameActivity.class.getSimpleName().equals(target)) {
			Intent intent = new Intent(mContext, NewGameActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (GameTypeActivity.class.getSimpleName().equals(target)) {
			Intent intent = new Intent(mContext, GameTypeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (GameDetailActivity.class.getSimpleName().equals(target)) {
			Intent intent = new Intent(mContext, GameDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (NewsActivity.class.getSimpleName().equals(target)) {
			Intent intent = new Intent(mContext, NewsActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (GameManagerActivity.class.getSimpleName().equals(target)) {
			Intent intent = new Intent(mContext, GameManagerActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (MessageActivity.class.getSimpleName().equals(target)) {
            Intent intent = new Intent(mContext, MessageActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (WebActivity.class.getSimpleName().equals(target)) {
		    Intent intent = new Intent(mContext, WebActivity.class);
		    intent.putExtras(bundle);
		    startActivity(intent);
        } else {
			startFragment(target);
		}
	}

	@Override
	protected BaseFragment fragmentProvider(String tag, String... args) {
		if ("HomeFragment".equals(tag)) {
			if (null == mHomeFragment) {
				mHomeFragment = HomeFragment.newInstance();
			}
			return mHomeFragment;
		}
		return super.fragmentProvider(tag, args);
	}

	public boolean checkLoginState() {
		if (MyApplication.isLogin()) {
			return true;
		}

		if (null == loginPromptDialog) {
			loginPromptDialog = new LoginPromptDialog(mContext, () -> startLoginActivity());
		}
		loginPromptDialog.show();
		mBottomNavigationView.check(R.id.navigation_home);
		return false;
	}

	private void startLoginActivity() {
		Bundle bundle = new Bundle();
		bundle.putString("TARGET_VIEW", LoginActivity.class.getSimpleName());
		bundle.putString("KEY_FRAGMENT_TAG", SignInFragment.TAG);
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 按参数选择 commit 方式提交 fragment 事务
	 */
	private void commitCompat(final FragmentManager fragmentManager, final FragmentTransaction fragmentTransaction,
							  boolean isCommitNowAllowed, boolean isAddToBackStack, boolean isExecutePendingTransactions) {
		if (isCommitNowAllowed) {
			if (isExecutePendingTransactions) {
				fragmentTransaction.commitNowAllowingStateLoss();
			} else {
				fragmentTransaction.commitAllowingStateLoss();
			}
		} else {
			if (isAddToBackStack) {
				fragmentTransaction.commit();
				if (isExecutePendingTransactions) {
					fragmentManager.executePendingTransactions();
				}
			} else {
				if (isExecutePendingTransactions) {
					fragmentTransaction.commitNow();
				} else {
					fragmentTransaction.commit();
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String message) {
		switch (message) {
			case "event_login":
				showToastShort(R.string.need_login);
				break;
			default:
				break;
		}
	}

	/**
	 * 注册登录、第三方登录成功回调
	 * <p>
	 * 更新用户信息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdate(UserInfo user) {
		Log.d(TAG, "判断登出");
		if (!MyApplication.isLogin()) {
			mBottomNavigationView.check(R.id.navigation_home);
			if (null != loginPromptDialog) {
				loginPromptDialog.dismiss();
			}
		}
	}

	private void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {
			public void run() {
				// 刷新bottom bar消息未读数
				updateUnreadLabel();
			}
		});
	}

	// New message listener to receive messages
	private EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// notify new message
			for (EMMessage message : messages) {
				IMHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
				// post conversation event
				ConversationInfo info = new ConversationInfo();
				info.id = message.conversationId();
				EventBus.getDefault().post(info);
			}
			refreshUIWithMessage();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			refreshUIWithMessage();
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {
		}

		@Override
		public void onMessageRecalled(List<EMMessage> messages) {
			refreshUIWithMessage();
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	public void updateUnreadLabel() {
		int count = IMHelper.getInstance().getUnreadMsgCountTotal();
		EventBus.getDefault().post(new BadgeInfo(1, count));
	}

}
