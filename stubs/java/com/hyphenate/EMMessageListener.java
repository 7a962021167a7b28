// Stand-in for the Hyphenate IM SDK's EMMessageListener: registered with
// EMClient.getInstance().chatManager().addMessageListener to hear about messages of the signed-in
// user. The stand-in calls it on the thread that delivers the messages.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
