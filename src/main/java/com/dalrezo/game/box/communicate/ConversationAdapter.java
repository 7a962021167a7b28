/*
 * Adapts ConversationInfo items into three row types: 2 is an empty placeholder, 0 is a chat
 * conversation backed by an EMConversation, and 1 is a system entry. convert binds a row by its
 * view type. The updateItem overloads refresh an on-screen row in place: they find the item's
 * position by id, then the visible holder at that position, then rebind only the changing parts
 * (unread count, last message, time, or a badge). Rows that are not laid out are skipped, and
 * convert binds them later.
 */
package com.dalrezo.game.box.communicate;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.bean.ConversationInfo;
import com.dalrezo.game.box.home.ItemViewHolder;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.Date;

import q.rorbin.badgeview.QBadgeView;

public class ConversationAdapter extends BaseMultiItemQuickAdapter<ConversationInfo, ConversationAdapter.ViewHolder> {

    private final GlideRequests mGlide;

    public ConversationAdapter(GlideRequests glide) {
        // Starts with no data. Items are supplied later.
        super(null);

        mGlide = glide;

        // Item types: 2 empty, 0 normal conversation, 1 system.
        addItemType(2, R.layout.content_empty_wrap);
        addItemType(0, R.layout.item_conversation);
        addItemType(1, R.layout.item_conversation_other);
    }

    @Override
    protected void convert(ViewHolder helper, ConversationInfo item) {
        helper.mView.setTag(helper);
        helper.mItem = item;

        switch (helper.getItemViewType()) {
            case 0: {
                EMConversation conversation = helper.mItem.emConversation;
                conversation.conversationId();
                // Group chats and chat rooms get nothing bound in this branch. Only one-to-one
                // conversations get an avatar, a nickname and the dynamic fields.
                if (conversation.getType() == EMConversation.EMConversationType.GroupChat || conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                } else {
                    Util.setAvatar(mGlide, helper.mItem.user.getAvatarWrapper(), helper.mIcon);
                    helper.mTitle.setText(helper.mItem.user.getNicknameWrapper());
                    updateItem(helper);
                }
            }
            break;
            case 1: {
                helper.show(helper.mItem);
                helper.mIcon.setImageResource(helper.mItem.getItemTypeIconResId());
            }
            break;
            // The placeholder's views are looked up by id here, not through the holder's fields.
            case 2: {
                ((TextView) helper.mView.findViewById(R.id.tv_content_message)).setText(helper.mItem.getItemTypeName());
                ((ImageView) helper.mView.findViewById(R.id.iv_content_icon)).setImageResource(helper.mItem.getItemTypeIconResId());
            }
            break;
        }
    }

    public void updateItem(int position) {
        Log.d(position);

        // -1 is what getPosition returns when no item has a matching id.
        if (position == -1) {
            return;
        }
        // Header rows count as adapter positions, so the data index is shifted. With 1 header,
        // item 3 is adapter position 4. The call returns null when that row is not laid out.
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(position + getHeaderLayoutCount());
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            updateItem(holder);
        }
    }

    public void updateItem(ViewHolder helper) {
        // Switches on the item's own type id rather than the holder's view type. Any id other than
        // 0 goes to the badge branch.
        switch (helper.mItem.getItemTypeId()) {
            case 0: {
                EMConversation conversation = helper.mItem.emConversation;
                conversation.conversationId();

                // update unread count
                if (helper.mItem.unreadMsgCount > 0) {
                    helper.mUnreadCount.setVisibility(View.VISIBLE);
                } else {
                    helper.mUnreadCount.setVisibility(View.GONE);
                }
                helper.mUnreadCount.setText("" + helper.mItem.unreadMsgCount);
                EMMessage lastMessage = conversation.getLastMessage();
                helper.mSubTitle.setText(EaseSmileUtils.getSmiledText(mContext, EaseCommonUtils.getMessageDigest(lastMessage, mContext)), TextView.BufferType.SPANNABLE);
                // The last message's millisecond time is formatted by the Hyphenate DateUtils
                // helper.
                helper.mTime.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            }
            break;
            default:
                // Binds a new QBadgeView to the holder's mMore view. It shows unreadMsgCount at
                // the start, centred vertically, with padding and text size given in dp.
                QBadgeView badgeView = new QBadgeView(mContext);
                badgeView.bindTarget(helper.mMore)
                        .setBadgeNumber(helper.mItem.unreadMsgCount)
                        .setBadgeGravity(Gravity.START | Gravity.CENTER_VERTICAL)
                        .setBadgePadding(1, true)
                        .setShowShadow(false)
                        .setBadgeTextSize(12, true);
                break;
        }
    }

    public void updateItem(ConversationInfo conversationInfo) {
        int position = getPosition(conversationInfo);
        updateItem(position);
    }

    /**
     * A linear scan that compares ids with equals. It does not stop at the first match, so the
     * last match wins. For ids [a, b, a] a search for a returns 2. It returns -1 when nothing
     * matches.
     */
    public int getPosition(ConversationInfo conversationInfo) {
        int index = -1;
        for (int i = 0; i < getData().size(); i++) {
            ConversationInfo info = getItem(i);
            if (info.id.equals(conversationInfo.id)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Fields are found in mView, which the ItemViewHolder base supplies, so one holder class
     * serves all three layouts.
     */
    public static class ViewHolder extends ItemViewHolder {
        public final ImageView mIcon;
        public final TextView mTitle;
        public final TextView mSubTitle;
        public final TextView mTime;
        public final TextView mUnreadCount;

        public ConversationInfo mItem;

        public ViewHolder(View view) {
            super(view);

            mIcon = mView.findViewById(R.id.iv_icon);
            mTitle = mView.findViewById(R.id.tv_title);
            mSubTitle = mView.findViewById(R.id.tv_sub_title);
            mTime = mView.findViewById(R.id.tv_time);
            mUnreadCount = mView.findViewById(R.id.tv_unread_count);
        }
    }
}
