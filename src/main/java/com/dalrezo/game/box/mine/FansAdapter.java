/*
 * Binds Fans records to the item_fans row layout for a BaseQuickAdapter list. Each row shows a
 * nickname, signature and avatar, plus a follow button whose look is fixed per adapter by mType:
 * FANS draws a not-yet-followed button, FOLLOW a followed one. The follow button and avatar are
 * registered as child click targets so the owning fragment's OnItemChildClickListener receives
 * their taps.
 */
package com.dalrezo.game.box.mine;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Fans;

public class FansAdapter extends BaseQuickAdapter<Fans, FansAdapter.ViewHolder> {

    public static final int FANS = 0;
    public static final int FOLLOW = 1;


    RecyclerView mRecyclerView;

    int mType;

    /**
     * @param recyclerView The list this adapter belongs to.
     * @param type         Item type, {@link #FANS} or {@link #FOLLOW}.
     */
    public FansAdapter(RecyclerView recyclerView, int type) {
        super(R.layout.item_fans);
        mRecyclerView = recyclerView;
        mType = type;
    }

    @Override
    protected void convert(ViewHolder holder, final Fans item) {
        holder.mItem = item;
        String nickName = null;
        // TextUtils.isEmpty treats null and "" alike; either falls back to the default_nickname
        // format string filled with the fans id.
        if (TextUtils.isEmpty(item.getFansNickname())) {
            nickName = String.format(mContext.getResources().getString(R.string.default_nickname),item.getFansId());
        } else{
            nickName = item.getFansNickname();
        }
        holder.mTVNickName.setText(nickName);
        holder.mTVSignature.setText(item.getFansSign());
        // The check reads getFansAvatar while the image loaded comes from getAvatarWrapper; an
        // empty value gets the local icon without going through Glide.
        if (TextUtils.isEmpty(item.getFansAvatar())) {
            holder.mIVAvatar.setImageResource(R.drawable.icon_avatar);
        } else {
            // Circle-cropped, with the same placeholder shown while loading and when the load
            // fails.
            RequestOptions requestOptions = RequestOptions.circleCropTransform();
            requestOptions.placeholder(R.drawable.pic_default_place);
            requestOptions.error(R.drawable.pic_default_place);
            Glide.with(mContext).load(item.getAvatarWrapper()).apply(requestOptions).into(holder.mIVAvatar);
        }

        // The library forwards taps on these views to setOnItemChildClickListener only once they
        // are registered here.
        holder.addOnClickListener(R.id.tv_follow);
        holder.addOnClickListener(R.id.iv_avatar);

        // Any other mType matches neither case, so the button keeps whatever a recycled row last
        // showed.
        switch (mType) {
            case FANS:
                holder.mTVFollow.setText(R.string.follow);
                holder.mTVFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add, 0, 0, 0);
                holder.mTVFollow.setBackgroundResource(R.drawable.shape_addfollow);
                holder.mTVFollow.setTextColor(mContext.getResources().getColor(R.color.color_6594ee));
                break;
            case FOLLOW:
                holder.mTVFollow.setText(R.string.followed);
                holder.mTVFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick, 0, 0, 0);
                holder.mTVFollow.setBackgroundResource(R.drawable.shape_addfollowed);
                holder.mTVFollow.setTextColor(mContext.getResources().getColor(R.color.subTitleColor));
                break;
        }
    }

    /**
     * Looks up the row's views once when the holder is created, so convert only sets values on
     * each bind; mItem holds the record last bound.
     */
    class ViewHolder extends BaseViewHolder {
        public Fans mItem;
        public final TextView mTVFollow;
        public final TextView mTVNickName;
        public final TextView mTVSignature;
        public final ImageView mIVAvatar;

        public ViewHolder(View view) {
            super(view);
            mTVFollow = view.findViewById(R.id.tv_follow);
            mTVNickName = view.findViewById(R.id.tv_nick_name);
            mTVSignature = view.findViewById(R.id.tv_signature);
            mIVAvatar = view.findViewById(R.id.iv_avatar);
        }
    }
}
