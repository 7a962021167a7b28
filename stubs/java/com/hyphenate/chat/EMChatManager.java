// Stand-in for the Hyphenate IM SDK's EMChatManager: the signed-in user's conversations, kept in
// memory (each user's survive a sign-out for the rest of the process), and the message listeners.
// There is no IM server: deliverMessages is the one way in for messages, standing in for the
// server's push, and it calls the listeners on the calling thread; sendMessage only files the
// message in its conversation.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final String TAG = "EMChatManager";

    private final EMClient mClient;
    private final Map<String, Hashtable<String, EMConversation>> mConversationsByUser = new HashMap<>();
    private final List<EMMessageListener> mMessageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        mClient = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!mMessageListeners.contains(listener)) {
            mMessageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    /**
     * The signed-in user's conversations by id, the live map (callers lock on it to iterate). When
     * nobody is signed in, an empty map.
     */
    public Map<String, EMConversation> getAllConversations() {
        String user = mClient.getCurrentUser();
        if (user == null) {
            return new Hashtable<>();
        }
        return conversationsOf(user);
    }

    /**
     * null when nobody is signed in, or when the conversation doesn't exist and createIfNotExists
     * is false.
     */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = mClient.getCurrentUser();
        if (user == null) {
            return null;
        }
        Hashtable<String, EMConversation> conversations = conversationsOf(user);
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id, type);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    /**
     * Unread messages over all the signed-in user's conversations.
     */
    public int getUnreadMessageCount() {
        Map<String, EMConversation> conversations = getAllConversations();
        int count = 0;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /**
     * Files an outgoing message in the signed-in user's one-to-one conversation named by its
     * conversationId(), made if new. Nothing leaves the device. Does nothing when nobody is signed
     * in.
     */
    public void sendMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true);
        if (conversation == null) {
            return;
        }
        conversation.appendMessage(message);
        if (mClient.isDebugMode()) {
            Log.d(TAG, "sent a message to " + message.conversationId());
        }
    }

    /**
     * Messages arriving for the signed-in user (the stand-in's replacement for the server's push):
     * each is appended to the one-to-one conversation named by its conversationId(), made if new,
     * then every registered listener gets onMessageReceived with the list. Returns false and drops
     * them when nobody is signed in.
     */
    public boolean deliverMessages(List<EMMessage> messages) {
        if (mClient.getCurrentUser() == null) {
            return false;
        }
        for (EMMessage message : messages) {
            getConversation(message.conversationId(), EMConversation.EMConversationType.Chat, true)
                    .appendMessage(message);
        }
        if (mClient.isDebugMode()) {
            Log.d(TAG, "delivered " + messages.size() + " message(s) to " + mMessageListeners.size() + " listener(s)");
        }
        List<EMMessage> received = new ArrayList<>(messages);
        for (EMMessageListener listener : mMessageListeners) {
            listener.onMessageReceived(received);
        }
        return true;
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        synchronized (mConversationsByUser) {
            Hashtable<String, EMConversation> conversations = mConversationsByUser.get(user);
            if (conversations == null) {
                conversations = new Hashtable<>();
                mConversationsByUser.put(user, conversations);
            }
            return conversations;
        }
    }
}
