// Stand-in for the Hyphenate IM SDK's EMMessage: a chat message with its sender or receiver, body,
// time and read flag. A received message belongs to the conversation named after its sender, a
// sent one to the conversation named after its receiver. Only text messages exist here.
package com.hyphenate.chat;

public class EMMessage {

    public enum Type {
        TXT
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private String from;
    private String to;
    private Direct direct;
    private EMMessageBody body;
    private long msgTime;
    private boolean unread;

    private EMMessage() {
        msgTime = System.currentTimeMillis();
    }

    /**
     * An incoming message, unread, timed now. The caller sets the sender with setFrom and the text
     * with addBody(new EMTextMessageBody(...)). Only text messages exist here, so the type is not
     * kept.
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage();
        message.direct = Direct.RECEIVE;
        message.unread = true;
        return message;
    }

    /**
     * An outgoing text message to username, timed now, read.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.direct = Direct.SEND;
        message.to = username;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public Type getType() {
        return Type.TXT;
    }

    public Direct direct() {
        return direct;
    }

    /**
     * null until a body is added.
     */
    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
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
     * The peer: the sender of a received message, the receiver of a sent one.
     */
    public String conversationId() {
        return direct == Direct.SEND ? to : from;
    }
}
