package com.dalrezo.game.box;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.amlzq.android.app.BaseAppCompatActivity;
import com.amlzq.android.util.Share2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalrezo.game.box.game.manager.GameManagerActivity;
import com.dalrezo.game.box.search.SearchActivity;

public abstract class GameBoxActivity extends BaseAppCompatActivity {

	public void goGameManager() {
		startActivity(new Intent(this, GameManagerActivity.class));
	}

	public void goSearch() {
		Intent intent = new Intent(mContext, SearchActivity.class);
		intent.putExtra("KEY_ARG_PARAMETER", 0);
		startActivity(intent);
	}

	public void goShare(String title, String url) {
		new Share2.Builder(this)
				.setContentType("text/plain")
				.setTextContent(url)
				.setTitle(title)
				.build()
				.shareBySystem();
	}

	@SuppressLint("CheckResult")
	protected void requestPermission() {
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE"
			, "android.permission.READ_EXTERNAL_STORAGE")
			.subscribe(aBoolean -> {
			});
	}

	/**
	 * The fragment of this type that the fragment manager restored after a recreation, or null.
	 * A pager shows the restored pages, so their presenters must be bound to them.
	 */
	protected <T extends Fragment> T findRestoredFragment(Class<T> type) {
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

}
