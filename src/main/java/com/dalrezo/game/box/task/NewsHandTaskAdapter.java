/*
 * Binds Task rows to the item_new_hand layout. Each row shows the action text, points, title and,
 * depending on the task type fixed at construction, a description and icon. Type 0 uses a local
 * image resource and type 3 loads the icon from the server with Glide; any other type leaves the
 * description and icon as they are. Taps on the action text are reported through the adapter's
 * child-click listener.
 */
package com.dalrezo.game.box.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Task;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;

/**
 * Description:  任务列表适配器
 */

public class NewsHandTaskAdapter extends BaseQuickAdapter<Task, NewsHandTaskAdapter.ViewHolder> {
    /**
     * Set once in the constructor; decides how convert fills the icon and description.
     */
    private int mTskType;

    public NewsHandTaskAdapter(int type) {
        super(R.layout.item_new_hand);
        mTskType = type;
    }

    @Override
    protected void convert(ViewHolder helper, Task item) {
        // The Task sets the action button's text itself, based on its status.
        item.actionText(helper.mAction, item.getStatus());
        helper.mIntegral.setText(item.getIntegral() + mContext.getString(R.string.integral));
        helper.mTitle.setText(item.getTitle());
        switch (mTskType) {
            case 0:
                helper.mDesc.setText(item.getContext());
                helper.mIcon.setImageResource(item.getImgId());
                break;
            case 3:
                // The task's icon path is appended to RemoteAPIs.BASE_URL, so the path must be
                // relative to that base.
                Glide.with(mContext).load(RemoteAPIs.BASE_URL + item.getIcon()).into(helper.mIcon);
                helper.mDesc.setText(item.getContext());
                break;
            default:
        }

        // Registers the action text as a child click target, so the OnItemChildClickListener
        // receives taps on it.
        helper.addOnClickListener(R.id.tv_action);
    }

    /**
     * Looks up the row's views once per holder so that convert can reuse them.
     */
    class ViewHolder extends BaseViewHolder {
        TextView mTitle;
        TextView mDesc;
        TextView mIntegral;
        TextView mAction;
        ImageView mIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            mIntegral = (TextView) itemView.findViewById(R.id.tv_integral);
            mAction = (TextView) itemView.findViewById(R.id.tv_action);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);

        }
    }

}
