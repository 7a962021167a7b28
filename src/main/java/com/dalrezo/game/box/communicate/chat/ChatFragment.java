package com.dalrezo.game.box.communicate.chat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.amlzq.android.app.BaseFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * The one-to-one chat shown by ChatActivity. The arguments are ChatActivity's extras: "userId"
 * names the peer and "KEY_PARAMS" holds the peer's UserInfo, whose nickname becomes the title.
 * The menu's chat detail item asks ChatActivity for the chat detail screen.
 */
public class ChatFragment extends EaseChatFragment {
    public static final String TAG = "ChatFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserInfo user = fragmentArgs.getParcelable("KEY_PARAMS");
        if (user != null) {
            getActivity().setTitle(user.getNicknameWrapper());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.chat, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_chat_detail) {
            // ChatActivity opens another ChatActivity on the same peer showing ChatDetailFragment.
            if (getActivity() instanceof BaseFragment.OnFragmentInteractionListener) {
                Bundle bundle = new Bundle();
                bundle.putString("TARGET_VIEW", ChatActivity.TAG);
                bundle.putString("KEY_FRAGMENT_TAG", ChatDetailFragment.TAG);
                ((BaseFragment.OnFragmentInteractionListener) getActivity()).onFragmentInteraction(bundle);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
