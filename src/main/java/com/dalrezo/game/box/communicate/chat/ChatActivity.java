/*
 * Hosts a one-to-one chat with the user passed as a UserInfo parcelable under "KEY_PARAMS". That
 * user is added to the IM contact list, and the user id is written back into the bundle. With no
 * fragment tag, the bundle becomes the arguments of a new ChatFragment. A tagged start instead
 * goes through startFragment, and fragmentProvider builds ChatDetailFragment with its presenter.
 * Fragment requests arrive in onFragmentInteraction, which either reopens this activity for a
 * result or opens the user's personal home page.
 */
package com.dalrezo.game.box.communicate.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.app.BaseFragment;
import com.amlzq.android.log.Log;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsManager;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.dalrezo.game.box.GameBoxActivity;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.lib.easemob.IMHelper;
import com.dalrezo.game.box.personal.PersonalHomeActivity;

public class ChatActivity extends GameBoxActivity {
  public static final String TAG = "ChatActivity";
  public final static int REQUEST_CODE_REFRESH_CHAT = 1001;
  private Toolbar mToolbar;
  private TextView mTitle;
  private EaseChatFragment chatFragment;
  private UserInfo toChatUser;

  // id of the user in the one-to-one chat
  private String toChatObjId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat);
    // onCreate reads this extra without a null check, so every launch must supply it.
    toChatUser = mBundle.getParcelable("KEY_PARAMS");
    IMHelper.getInstance().addContact(toChatUser);
    Log.d(IMHelper.getInstance().getContactList().size());
    toChatObjId = toChatUser.getUserId();
    // The id goes into the same bundle that becomes ChatFragment's arguments just below, under the
    // key "userId".
    mBundle.putString("userId", toChatObjId);

    //initialize toolbar
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    mToolbar.setNavigationIcon(R.drawable.icon_back);
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
    mTitle = (TextView) findViewById(R.id.tv_title);
    mTitle.setVisibility(View.VISIBLE);

    mTargetFragmentTag = mBundle.getString("KEY_FRAGMENT_TAG");
    // An empty or missing tag means the plain chat screen. Any other tag is resolved by
    // startFragment, for example ChatDetailFragment through fragmentProvider.
    if (TextUtils.isEmpty(mTargetFragmentTag)) {
      chatFragment = new ChatFragment();
      //pass parameters to chat fragment
      chatFragment.setArguments(mBundle);
      getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, chatFragment).commit();
    } else {
      startFragment(mTargetFragmentTag);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resetting the notifier each time the chat comes to the front.
    EaseUI.getInstance().getNotifier().reset();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // enter the new chat page
    String username = intent.getStringExtra("KEY_PARAMS");
    if (toChatUser.equals(username)) {
      super.onNewIntent(intent);
    } else {
      // A different chat target replaces this screen: this instance finishes, and the new intent
      // starts a fresh one.
      finish();
      startActivity(intent);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    mTitle.setText(title);
  }

  @Override
  public void onBackPressed() {
    // A null target fragment means ChatFragment was created directly, so back goes only to it and
    // the activity's own back handling is skipped.
    if (mTargetFragment == null) {
      chatFragment.onBackPressed();
      return;
    }
    // The target fragment returns true when it has handled back itself; otherwise the activity
    // handles back as usual.
    if (!mTargetFragment.onBackPressed()) {
      super.onBackPressed();
    }
  }

  public String getToChatObjId() {
    return toChatObjId;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Permission results go only to PermissionsManager; the superclass is not called.
    PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
  }

  @Override
  protected BaseFragment fragmentProvider(String targetTag, String... args) {
    if (ChatDetailFragment.TAG.equals(targetTag)) {
      ChatDetailFragment fragment = ChatDetailFragment.newInstance(toChatObjId);
      // The presenter is not kept here. The fragment receives it through setPresenter and calls
      // mPresenter.getUser in afterCreate, so it must be attached before that runs.
      new ChatDetailPresenter(Injection.provideSimpleRepository(mContext), fragment,
          Injection.provideSchedulerProvider());
      return fragment;
    }
    return super.fragmentProvider(targetTag, args);
  }

  @Override
  public void onFragmentInteraction(Bundle targetBundle) {
    String TARGET_VIEW = targetBundle.getString("TARGET_VIEW");
    Log.d(TARGET_VIEW);
    if (ChatActivity.TAG.equals(TARGET_VIEW)) {
      Intent intent = new Intent(mContext, ChatActivity.class);
      // The reopened activity's onCreate needs "KEY_PARAMS", so the current chat user is added to
      // the fragment's bundle before it is sent.
      targetBundle.putParcelable("KEY_PARAMS", toChatUser);
      intent.putExtras(targetBundle);
      startActivityForResult(intent, REQUEST_CODE_REFRESH_CHAT);
    } else if ("PersonalHomeActivity".equals(TARGET_VIEW)) {
      Intent intent = new Intent(mContext, PersonalHomeActivity.class);
      intent.putExtras(targetBundle);
      startActivity(intent);
    } else {
      Log.w("not found " + TARGET_VIEW);
    }
  }
}
