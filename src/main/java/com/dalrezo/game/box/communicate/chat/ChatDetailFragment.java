/*
 * Shows the profile header of the chat partner and offers to clear the local conversation. The
 * partner id arrives as a fragment argument. afterCreate wires the views, opens the IM
 * conversation for that id and asks the presenter for the user, whose reply fills showUser.
 * Tapping the header sends a request to the host activity to open the partner's home page.
 * Confirming the clear dialog deletes every message and changes what back does.
 */
package com.dalrezo.game.box.communicate.chat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amlzq.android.util.StringUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.lib.glide.GlideApp;

import io.reactivex.annotations.NonNull;

public class ChatDetailFragment extends GameBoxFragment implements ChatDetailContract.View {
  public static final String TAG = "ChatDetailFragment";
  ChatDetailPresenter mPresenter;

  View mUserInfo;
  ImageView mAvatar;
  TextView mNickname;
  TextView mLocation;
  TextView mRemark;
  TextView mClear;

  private String mMasterUserId;
  private String mChatUserId;
  private EMConversation mConversation;
  /**
   * Set once messages have been cleared; from then on, back calls finishActivity instead of the
   * default handling.
   */
  private boolean refreshConversation;

  public ChatDetailFragment() {
  }

  public static ChatDetailFragment newInstance(String param) {
    ChatDetailFragment fragment = new ChatDetailFragment();
    Bundle args = new Bundle();
    // onCreate reads this key back into mChatUserId, so the id needs to be set before afterCreate
    // opens the conversation.
    args.putString("KEY_ARG_PARAMETER", param);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mChatUserId = getArguments().getString("KEY_ARG_PARAMETER");
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_chat_detail;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    setActivityTitle(R.string.chat_detail);

    mUserInfo = findViewById(R.id.rl_user_info);
    mUserInfo.setOnClickListener(this);
    mAvatar = (ImageView) findViewById(R.id.iv_avatar);
    mNickname = (TextView) findViewById(R.id.tv_title);
    mLocation = (TextView) findViewById(R.id.tv_sub_title);
    mRemark = (TextView) findViewById(R.id.tv_remark);
    mRemark.setOnClickListener(this);
    // The remark view is hidden, so onClick never reacts to it.
    mRemark.setVisibility(View.GONE);
    mClear = (TextView) findViewById(R.id.tv_clear);
    mClear.setOnClickListener(this);

    mMasterUserId = MyApplication.getLoginUserId();
    // 1: single chat
    mConversation = EMClient.getInstance().chatManager().getConversation(mChatUserId, EaseCommonUtils.getConversationType(1), true);

    // The presenter gets both ids and reports back through showUser, which ignores a null user.
    mPresenter.getUser(true, mMasterUserId, mChatUserId);
  }

  @Override
  public void onClick(android.view.View v) {
    if (v == mUserInfo) {
      // The shared bundle is cleared first so no keys from an earlier request go along. The host
      // activity matches "PersonalHomeActivity" and forwards the rest as extras.
      mInteraction.clear();
      mInteraction.putString("TARGET_VIEW", "PersonalHomeActivity");
      mInteraction.putString("KEY_PARAMS",mChatUserId);
      mListener.onFragmentInteraction(mInteraction);
    } else if (v != mRemark && v == mClear) {
      new MaterialDialog.Builder(mContext)
          .title(R.string.prompt)
          .content(R.string.Whether_to_empty_all_chats)
          .positiveColorRes(R.color.black)
          .negativeColorRes(R.color.gray)
          .positiveText(R.string.ok)
          .negativeText(R.string.cancel)
          .onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              // Only the positive button acts, and only when a conversation was obtained in
              // afterCreate.
              if (which == DialogAction.POSITIVE) {
                //清空会话
                if (mConversation != null) {
                  mConversation.clearAllMessages();
                  refreshConversation = true;
                }
              }
            }
          })
          .show();
    }
  }

  @Override
  public boolean onBackPressed() {
    if (refreshConversation) {
      // After a clear, back is consumed and finishActivity(-1) is called instead of the default
      // back handling.
      finishActivity(-1);
      return true;
    }
    return super.onBackPressed();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    menu.clear();
  }

  @Override
  public boolean isActive() {
    return true;
  }

  @Override
  public void setPresenter(ChatDetailPresenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public void setLoadingIndicator(boolean active) {
    // Uses a modal waiting dialog instead of a refresh spinner, since this screen has no list.
    if (active) {
      showLoadingDilaog(getString(R.string.please_waiting));
    } else {
      closeLoadingDilaog();
    }
  }

  @Override
  public void showLoadingError(String message) {
    if (StringUtil.notEmpty(message)) {
      showToastShort(message);
    }
  }

  @Override
  public void showUser(UserInfo user) {
    if (user == null) {
      return;
    }
    Util.setAvatar(GlideApp.with(this), user.getAvatarWrapper(), mAvatar);
    mNickname.setText(user.getNicknameWrapper());
    mLocation.setText(user.getProvince() + user.getCity());
  }
}
