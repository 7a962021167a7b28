/*
 * Binds Article items into a RecyclerView list through BaseMultiItemQuickAdapter, choosing an
 * image-grid layout or a video-cover layout from each item's type. convert fills the shared views
 * (author, text, counts, like state and follow button), shows the game block only when the adapter
 * was built with type 0, and then fills either the image slots or the video cover. ViewHolder
 * looks up its child views once, and keeps the bound Article in mItem so that updateItemView can
 * later redraw just the like icon and count without rebinding the row. Taps on the follow button,
 * game block, header, share and like views are reported through the base adapter's child-click
 * callback.
 */
package com.dalrezo.game.box.circle;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.ImagePreviewClick;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.lib.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class CircleArticleAdapter extends BaseMultiItemQuickAdapter<Article, CircleArticleAdapter.ViewHolder> {

    private RecyclerView mRecyclerView;
    /**
     * View-type ids passed to addItemType; the item's own type selects one, so HOST rows use the
     * image layout and FOLLOW rows use the video layout.
     */
    private static final int HOST  = 0;
    private static final int FOLLOW  = 1;
    private static final int DYNAMIC  = 2;
    private List<String> mTagVideo = new ArrayList<>();

    // 0 时显示论坛（游戏）信息
    private int TYPE;

    /**
     * Passes null to the base adapter so the list starts empty and is filled later; any type other
     * than 0 hides the game block on every row.
     */
    public CircleArticleAdapter(RecyclerView recyclerView, int type) {
        super(null);
        addItemType(HOST, R.layout.item_circle_article_image);
        addItemType(FOLLOW, R.layout.item_circle_article_video);
        addItemType(DYNAMIC, 0);
        this.mRecyclerView = recyclerView;
        this.TYPE = type;
    }

    @Override
    protected ViewHolder createBaseViewHolder(View view) {
        return super.createBaseViewHolder(view);
    }

    /**
     * Runs for every row shown, recycled holders included, so each view that can differ between
     * items is set on both branches; dropping an else would leave the previous item's value
     * showing.
     */
    @Override
    protected void convert(final ViewHolder holder, Article item) {
        // Stored on the holder so that updateItemView can read the like state and count later
        // without going back to the data list.
        holder.mItem = item;
        holder.mLike.setText(item.getLikeCount());
        holder.mCommet.setText(item.getCommentCount());
        holder.mShare.setText(item.getShareNumber());
        holder.mTime.setText(item.getPublishTime());

        // An empty nickname falls back to the default_nickname string, formatted with the article
        // id.
        if(TextUtils.isEmpty(item.getNickname())){
            holder.mNickName.setText(String.format(mContext.getResources().getString(R.string.default_nickname), item.getId()));
        }else {
            holder.mNickName.setText(item.getNickname());
        }


        // The text view is collapsed when the text is empty, so no blank gap is left above the
        // images.
        if (TextUtils.isEmpty(item.getText())) {
            holder.mText.setVisibility(View.GONE);
        }else {
            holder.mText.setVisibility(View.VISIBLE);
            holder.mText.setText(item.getText());
        }
        // 当用户点过赞后 holder.mItem.isLiked() 需要刷新赞的状态位，但只刷新局部item View
        int resId = holder.mItem.isLiked() ? R.drawable.icon_like_on : R.drawable.icon_like_off;
        holder.mLike.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

        holder.mLike.setText(holder.mItem.getLikeCount());

        // The follow button gets the "added" style when the item is already followed and the "add"
        // style otherwise; text, background and colour are all set on each bind.
        if (TYPE == 0){
            if (item.getIsFollow()){
                holder.mAdd.setText(R.string.added);
                holder.mAdd.setBackgroundResource(R.drawable.shape_addfollow_off);
                holder.mAdd.setTextColor(mContext.getResources().getColor(R.color.descColor));
            }else {
                holder.mAdd.setText(R.string.add);
                holder.mAdd.setBackgroundResource(R.drawable.shape_addfollow);
                holder.mAdd.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
            holder.mGameName.setText(item.getGameName());
            // Shows the forum label and group count, then the add_ label and fans count, joined by
            // spaces.
            holder.mNumber.setText(mContext.getString(R.string.forum)+ " " +item.getGroupNum() + "   " +mContext.getString(R.string.add_) + " " + item.getFansNumber());
            if (!TextUtils.isEmpty(item.getGameIcon())){
                GlideApp.with(mContext)
                        .load(item.getGameIcon())
                        .appCover()
                        .into(holder.mGameImg);
            }else {
                // Clearing the Glide request first stops a load that was started for a previous
                // item on this recycled holder from landing after the icon has been emptied.
                GlideApp.with(mContext).clear(holder.mGameImg);
                holder.mGameImg.setImageDrawable(null);
            }
            holder.mRlGame.setVisibility(View.VISIBLE);
        }else {
            holder.mRlGame.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.getAvatar())){
            Glide.with(mContext).load(R.drawable.icon_avatar).into(holder.mAvatar);
        }else {
            //头像
            RequestOptions options = RequestOptions.circleCropTransform();
            options.placeholder(R.drawable.pic_default_place);
            options.error(R.drawable.pic_default_place);
            Glide.with(mContext)
                    .load(item.getAvatarWrapper())
                    .apply(options)
                    .into(holder.mAvatar);
        }

        // Registers these ids so that taps on them go to the base adapter's item-child click
        // callback instead of the row click.
        holder.addOnClickListener(R.id.tv_add);
        holder.addOnClickListener(R.id.rl_game);
        holder.addOnClickListener(R.id.rl_header);
        holder.addOnClickListener(R.id.tv_share);
        holder.addOnClickListener(R.id.tv_like);

        // The view type comes from the item through the multi-item base adapter, so the image-slot
        // and video fields are used only by rows inflated with the matching layout.
        switch (holder.getItemViewType()){
            case HOST:
                // With no images (picUrl null or empty) the break leaves the switch and skips all
                // thumbnail work.
                if (item.getImageInfos() != null && item.getImageInfos().size() > 0){
                    holder.mLLImg.setVisibility(View.VISIBLE);
                }else {
                    holder.mLLImg.setVisibility(View.GONE);
                    break;
                }

                // This full list of large image URLs is given to every preview click, so the
                // preview can move through all the images starting at the tapped index.
                ArrayList<String> imgList = new ArrayList<>();
                for (int i = 0; i < item.getImageInfos().size(); i++) {
                    imgList.add(item.getImageInfos().get(i).getBigImageUrl());
                }

                // The slots are emptied and hidden first because the holder may be reused; with
                // two images, slot three and the count overlay stay invisible.
                holder.mIVOne.setImageDrawable(null);
                holder.mIVTwo.setImageDrawable(null);
                holder.mIVThree.setImageDrawable(null);
                holder.mIVOne.setVisibility(View.INVISIBLE);
                holder.mIVTwo.setVisibility(View.INVISIBLE);
                holder.mIVThree.setVisibility(View.INVISIBLE);
                holder.mTVImgNumber.setVisibility(View.INVISIBLE);

                for (int i = 0; i < item.getImageInfos().size(); i++) {
                    if (i == 0){
                        GlideApp.with(mContext)
                                .load(item.getImageInfos().get(i).getBigImageUrl())
                                .appCircle()
                                .into(holder.mIVOne);
                        holder.mIVOne.setOnClickListener(new ImagePreviewClick(i,imgList));
                        holder.mIVOne.setVisibility(View.VISIBLE);
                    }else if (i ==1){
                        GlideApp.with(mContext)
                                .load(item.getImageInfos().get(i).getBigImageUrl())
                                .appCircle()
                                .into(holder.mIVTwo);
                        holder.mIVTwo.setOnClickListener(new ImagePreviewClick(i,imgList));
                        holder.mIVTwo.setVisibility(View.VISIBLE);
                    }else if (i == 2){
                        // With more than three images, the third slot also gets an overlay
                        // counting the rest; for example, five images show "+2".
                        if (item.getImageInfos().size() > 3){
                            GlideApp.with(mContext)
                                    .load(item.getImageInfos().get(i).getBigImageUrl())
                                    .appCircle()
                                    .into(holder.mIVThree);
                            holder.mTVImgNumber.setText("+"+(item.getImageInfos().size() - 3));
                            holder.mTVImgNumber.setBackgroundResource(R.drawable.imageviwe_shade);
                            // An alpha of 119 on the 0–255 scale makes the shade partly
                            // see-through over the third image.
                            holder.mTVImgNumber.getBackground().setAlpha(119);
                            holder.mIVThree.setOnClickListener(new ImagePreviewClick(i,imgList));
                            holder.mIVThree.setVisibility(View.VISIBLE);
                            holder.mTVImgNumber.setVisibility(View.VISIBLE);
                        }else {
                            GlideApp.with(mContext)
                                    .load(item.getImageInfos().get(i).getBigImageUrl())
                                    .appCircle()
                                    .into(holder.mIVThree);
                            holder.mIVThree.setOnClickListener(new ImagePreviewClick(i,imgList));
                            holder.mIVThree.setVisibility(View.VISIBLE);
                        }
                        // This break ends the for loop, not the switch, so images after the third
                        // are never loaded.
                        break;
                    }
                }
                break;
            case FOLLOW:
                // Video rows add the cover view as a clickable child and load the video cover into
                // it; the image slots are not touched.
                holder.addOnClickListener(R.id.video_view);
                GlideApp.with(mContext)
                        .load(item.getVideoCover())
                        .into(holder.mVideoView);
                break;
        }
    }

    /**
     * position is a data index, so the header count is added to get the adapter position; for
     * example, one header and position 3 look up adapter position 4. A row that is not currently
     * laid out has no holder, so nothing happens, and convert binds it fresh when it is shown.
     */
    public void updateItemView(int position) {
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            updateItemView(holder);
        }
    }

    /**
     * Redraws only the like icon and count from the holder's stored Article, repeating the like
     * part of convert; that Article must already carry the new state, since nothing is reloaded
     * here.
     */
    public void updateItemView(ViewHolder holder){
        int resId = holder.mItem.isLiked() ? R.drawable.icon_like_on : R.drawable.icon_like_off;
        holder.mLike.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        holder.mLike.setText(holder.mItem.getLikeCount());
    }

    /**
     * Finds each child view once, at creation; views that are absent from the inflated layout come
     * back null, so the type-specific fields are valid only for their own layout.
     */
    public class ViewHolder extends BaseViewHolder {
        public final View mView;
        public final TextView mLike;
        public final TextView mCommet;
        public final TextView mShare;
        public final TextView mNickName;
        public final TextView mTime;
        public final ImageView mAvatar;
        public final TextView mText;
        public final TextView mAdd;
        public final TextView mNumber;
        public final TextView mGameName;
        public final ImageView mGameImg;
        public final RelativeLayout mRlGame;
        public final RelativeLayout mRlHeader;
        public final ImageView mVideoView;
        public final ImageView mIVOne;
        public final ImageView mIVTwo;
        public final ImageView mIVThree;
        public final TextView mTVImgNumber;
        public final LinearLayout mLLImg;
        /**
         * Set on each bind by convert and read by updateItemView.
         */
        public Article mItem;

        public ViewHolder(View view) {
            super(view);
            mView  = view;
            mLike = (TextView) mView.findViewById(R.id.tv_like);
            mCommet = (TextView) mView.findViewById(R.id.tv_comment);
            mShare = (TextView) mView.findViewById(R.id.tv_share);
            mNickName = (TextView) mView.findViewById(R.id.tv_nickname);
            mTime = (TextView) mView.findViewById(R.id.tv_time);
            mAvatar = (ImageView) mView.findViewById(R.id.iv_avatar);
            mText = (TextView) mView.findViewById(R.id.tv_text);
            mAdd = (TextView) mView.findViewById(R.id.tv_add);
            mNumber = (TextView) mView.findViewById(R.id.tv_into_number);
            mGameName = (TextView) mView.findViewById(R.id.tv_game_name);
            mGameImg = (ImageView) mView.findViewById(R.id.iv_game_img);
            mRlGame = (RelativeLayout) mView.findViewById(R.id.rl_game);
            mRlHeader = (RelativeLayout) mView.findViewById(R.id.rl_header);
            mVideoView = (ImageView) view.findViewById(R.id.video_view);
            mIVOne = (ImageView) mView.findViewById(R.id.iv_one);
            mIVTwo = (ImageView) mView.findViewById(R.id.iv_two);
            mIVThree = (ImageView) mView.findViewById(R.id.iv_three);
            mTVImgNumber = (TextView) mView.findViewById(R.id.tv_iv_number);
            mLLImg = (LinearLayout) mView.findViewById(R.id.ll_img);
        }
    }
}
