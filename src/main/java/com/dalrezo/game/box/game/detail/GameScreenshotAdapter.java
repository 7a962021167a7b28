/*
 * Shows each screenshot URL as a thumbnail loaded through Glide. Tapping a row opens an image
 * preview of the whole list, starting at the tapped image.
 */
package com.dalrezo.game.box.game.detail;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.ImagePreviewClick;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

import java.util.ArrayList;

/**
 * 游戏详情-游戏截图Adapter
 */
public class GameScreenshotAdapter extends BaseQuickAdapter<String, GameScreenshotAdapter.ViewHolder> {

    private final GlideRequests mGlide;

    public GameScreenshotAdapter(GlideRequests glide) {
        super(R.layout.item_game_screenshot);
        this.mGlide = glide;
    }

    /**
     * Finds the first match with indexOf, so repeated URLs share one index. For [a, b, a] the
     * third row gives 0, and an unknown URL gives -1.
     */
    public int getPosition(String item){
        return getData().indexOf(item);
    }

    @Override
    protected void convert(ViewHolder holder, String item) {
        // The holder is stored as the row view's tag and the URL in mItem, so both can be read
        // back from the view.
        holder.mView.setTag(holder);
        holder.mItem = item;
        GlideApp.with(holder.mScreenshot).load(item).miniThumb2().into(holder.mScreenshot);
        holder.mView.setOnClickListener(new ImagePreviewClick(getPosition(item), (ArrayList<String>) getData()));
    }

    public class ViewHolder extends BaseViewHolder {

        public final View mView;
        public final ImageView mScreenshot;
        public String mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mScreenshot = mView.findViewById(R.id.iv_screenshot);
        }

    }

}
