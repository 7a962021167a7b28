/*
 * Binds each UserInfo into an item_contact_normal row, loading its avatar through the shared Glide
 * requests with the avatar() option and showing its nickname in the title text.
 */
package com.dalrezo.game.box.communicate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.lib.glide.GlideRequests;

public class ContactAdapter extends BaseQuickAdapter<UserInfo, ContactAdapter.ViewHolder> {

    private final GlideRequests mGlide;

    public ContactAdapter(GlideRequests glide) {
        super(R.layout.item_contact_normal);
        mGlide = glide;
    }

    @Override
    protected void convert(ViewHolder helper, UserInfo item) {
        // Storing the holder as the row's tag, and the item on the holder, lets code that has only
        // the row view get back the bound UserInfo.
        helper.mView.setTag(helper);
        helper.mItem = item;

        mGlide.load(helper.mItem.getAvatarWrapper())
                .avatar()
                .into(helper.mAvatar);
        helper.mNickname.setText(helper.mItem.getNicknameWrapper());
    }

    /**
     * Looks up the avatar and nickname views once per row, so convert only fills them.
     */
    class ViewHolder extends BaseViewHolder {
        public final View mView;

        public final ImageView mAvatar;
        public final TextView mNickname;

        public UserInfo mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mAvatar = view.findViewById(R.id.iv_icon);
            mNickname = view.findViewById(R.id.tv_title);
        }
    }
}
