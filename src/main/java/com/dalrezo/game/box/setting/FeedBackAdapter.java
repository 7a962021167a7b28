/*
 * Feeds ImageBean items into item_add_image rows for the feedback picture grid. Each row shows the
 * item's bitmap, and its delete button is visible only when isCanDelete() is true. The delete
 * button is registered as a child click target, so its taps reach the owner's
 * OnItemChildClickListener.
 */
package com.dalrezo.game.box.setting;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.ImageBean;

import java.util.List;

public class FeedBackAdapter extends BaseQuickAdapter<ImageBean, FeedBackAdapter.ViewHolder> {

    public FeedBackAdapter(@Nullable List<ImageBean> data) {
        super(R.layout.item_add_image, data);
    }

    @Override
    protected void convert(ViewHolder holder, ImageBean item) {
        holder.mItem = item;
        holder.mImageView.setImageBitmap(item.getBitmap());
        holder.mIBDelete.setVisibility(item.isCanDelete() ? View.VISIBLE : View.GONE);
        holder.addOnClickListener(R.id.ib_delete);
    }


    /**
     * Caches the image and delete-button views once per row, so convert() does no lookups;
     * convert() sets mItem on each bind.
     */
    public class ViewHolder extends BaseViewHolder {

        public final View mView;
        public final ImageView mImageView;
        public final AppCompatImageButton mIBDelete;

        public ImageBean mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = view.findViewById(R.id.image_view);
            mIBDelete = view.findViewById(R.id.ib_delete);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mItem.toString() + "'";
        }
    }

}
