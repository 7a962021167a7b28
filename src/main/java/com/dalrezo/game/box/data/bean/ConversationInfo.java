/*
 * Groups a conversation id, an unread message count, a user and a chat SDK conversation object as
 * one list row. The row's layout type comes from the inherited item type id.
 */
package com.dalrezo.game.box.data.bean;

import com.amlzq.android.data.bean.ItemTypeBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hyphenate.chat.EMConversation;
import com.dalrezo.game.box.data.entity.UserInfo;

public class ConversationInfo extends ItemTypeBean implements MultiItemEntity {

    public String id;
    /**
     * Private and without accessors, so it is only read by toString.
     */
    private int type;
    public int unreadMsgCount;
    public UserInfo user;
    public EMConversation emConversation;

    @Override
    public int getItemType() {
        return getItemTypeId();
    }

    @Override
    public String toString() {
        // Prints id, type and unread count only, leaving out the user and conversation objects.
        return "ConversationInfo{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", unreadMsgCount=" + unreadMsgCount +
                '}';
    }
}
