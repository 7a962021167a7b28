// Stand-in for the Hyphenate IM SDK's EMMessage: a chat message with its sender, time and read
// flag. Only received messages exist here; each belongs to the conversation named after its sender.
package com.hyphenate.chat;

public class EMMessage {

    public enum Type {
        TXT
    }

    private String from;
    private long msgTime;
    private boolean unread;

    private EMMessage() {
        msgTime = System.currentTimeMillis();
    }

    /**
     * An incoming message, unread, timed now. The caller sets the sender with setFrom. Only text
     * messages exist here, so the type is not kept.
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage();
        message.unread = true;
        return message;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * The peer, i.e. the sender.
     */
    public String conversationId() {
        return from;
    }
}
