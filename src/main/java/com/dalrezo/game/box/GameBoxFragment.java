package com.dalrezo.game.box;

import android.support.v4.view.ViewPager;

import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.Share2;
import com.umeng.analytics.MobclickAgent;

public abstract class GameBoxFragment extends BaseFragment {

	public void goShare(String title, String url) {
		new Share2.Builder(mActivity)
				.setContentType("text/plain")
				.setTextContent(url)
				.setTitle(title)
				.build()
				.shareBySystem();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			onVisibilityChangedToUser(true, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			onVisibilityChangedToUser(false, false);
		}
	}


	/**
	 * 可见状态改变时，仅在 fragment 已 resume 的情况下上报页面统计。
	 *
	 * @param isVisibleToUser 是否对用户可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isResumed()) {
			onVisibilityChangedToUser(isVisibleToUser, true);
		}
	}

	public void onVisibilityChangedToUser(boolean isVisibleToUser,
										   boolean isHappenedInSetUserVisibleHintMethod) {
		String pageName = getActivityTitle();
		if (isVisibleToUser) {
			// 可见，只需要调onPageStart
			if (pageName != null) {
				MobclickAgent.onPageStart(pageName);
				Log.d("PageTrack," + pageName + " - display - " + (isHappenedInSetUserVisibleHintMethod ? "setUserVisibleHint" : "onResume"));
			}
		} else {
			if (pageName != null) {
				MobclickAgent.onPageEnd(pageName);
				Log.d("PageTrack," + pageName + " - hidden - " + (isHappenedInSetUserVisibleHintMethod ? "setUserVisibleHint" : "onPause"));
			}
		}
	}

	/**
	 * The tag FragmentPagerAdapter gives the page at this position, under which the child
	 * fragment manager restores it.
	 */
	protected static String pageTag(ViewPager pager, int position) {
		return "android:switcher:" + pager.getId() + ":" + position;
	}

}
