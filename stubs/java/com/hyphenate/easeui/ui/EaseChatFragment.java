// Stand-in for the EaseUI kit's EaseChatFragment: a one-to-one text chat. The arguments name the
// peer ("userId") and the chat type ("chatType", 1 single chat by default). It lists the
// conversation's messages (sent ones on the right, received ones on the left, each with its time),
// marks them read while the chat is shown, adds messages arriving for the peer as they come, and
// sends typed text through the chat manager. The kit's voice, picture and smiley input are not
// here, and the views are built in code (the kit's own layouts are not part of the app).
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plain views stand in for the kit's chat screen, so only text can be typed and shown. The read,
 * delivered, recalled and changed callbacks leave the message list as it is, while the kit's
 * fragment refreshes its list on each of them.
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    /**
     * null when nobody is signed in to IM.
     */
    protected EMConversation conversation;

    protected ListView messageList;
    protected EditText inputText;
    protected Button sendButton;

    private MessageAdapter messageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        messageList = new ListView(context);
        messageList.setDivider(null);
        messageList.setStackFromBottom(true);
        messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(context, 8);
        inputBar.setPadding(padding, padding, padding, padding);
        inputText = new EditText(context);
        inputText.setMaxLines(4);
        inputBar.addView(inputText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt("chatType", 1);
        toChatUsername = fragmentArgs.getString("userId");
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);

        messageAdapter = new MessageAdapter();
        messageList.setAdapter(messageAdapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputText.getText().toString();
                if (!TextUtils.isEmpty(content.trim())) {
                    inputText.setText("");
                    sendTextMessage(content);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /**
     * Leaves the chat.
     */
    public void onBackPressed() {
        // Finishes the activity at once, whereas the kit's version first lets an open input panel
        // close and leaves a chat room on the way out.
        getActivity().finish();
    }

    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    /**
     * Marks the conversation read and shows its messages again.
     */
    protected void refresh() {
        List<EMMessage> messages = new ArrayList<>();
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            messages = conversation.getAllMessages();
        }
        messageAdapter.setMessages(messages);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        boolean forThisChat = false;
        for (EMMessage message : messages) {
            if (message.conversationId() != null && message.conversationId().equals(toChatUsername)) {
                forThisChat = true;
            }
        }
        final FragmentActivity activity = getActivity();
        if (forThisChat && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        refresh();
                    }
                }
            });
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private class MessageAdapter extends BaseAdapter {

        private List<EMMessage> messages = new ArrayList<>();

        void setMessages(List<EMMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                int padding = dp(context, 8);
                row.setPadding(padding, padding / 2, padding, padding / 2);
                TextView time = new TextView(context);
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                time.setTextColor(Color.GRAY);
                row.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView text = new TextView(context);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                text.setTextColor(Color.BLACK);
                text.setPadding(padding, padding / 2, padding, padding / 2);
                row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            EMMessage message = getItem(position);
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            row.setGravity(sent ? Gravity.END : Gravity.START);
            TextView time = (TextView) row.getChildAt(0);
            time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            TextView text = (TextView) row.getChildAt(1);
            text.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(message, context)), TextView.BufferType.SPANNABLE);
            text.setBackgroundColor(sent ? 0xFFB2E281 : 0xFFEEEEEE);
            return row;
        }
    }
}
