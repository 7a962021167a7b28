/*
 * Binds task rows for the game task screens, and the constructor's type chooses the layout of each
 * row. Every row gets its action text from the task's status, its points label and a click
 * listener on the action button. Type 1 shows the game name, icon and end time. Type 2 also shows
 * the icon and end time, with a title that adds the recharge amount in the primary colour. Other
 * types set only the action and points fields.
 */
package com.dalrezo.game.box.task;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Task;

public class GameTaskAdapter extends BaseQuickAdapter<Task,GameTaskAdapter.ViewHolder>{

    /**
     * Fixed at construction. convert reads it to choose the row layout.
     */
    private int mTskType;
    public GameTaskAdapter(int type) {            //构造函数传递 参数 type
        super(R.layout.item_task_game);

        mTskType = type;

    }

    @Override
    protected void convert(ViewHolder helper, Task item) {

        // The task fills in the button text itself, based on the status passed in.
        item.actionText(helper.mAction,item.getStatus());                 //根据status的状态显示不同的文字
        helper.mIntegral.setText(item.getIntegral() + mContext.getString(R.string.integral));

        switch (mTskType){
            case 1:
                helper.mTitle.setText(item.getGameName());
                Glide.with(mContext).load(item.getIcon()).into(helper.mGameIcon);
                helper.mDesc.setText(item.getEndTime() + mContext.getString(R.string.finish));
                break;
            case 2:
                String gameName = item.getGameName();
                SpannableString ss = new SpannableString(gameName
                        +mContext.getString(R.string._rechargeable)
                        +item.getAmount()+mContext.getString(R.string.yuan_));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorPrimary));
                // Only the part after the game name is coloured. For a 4-character name, the span
                // starts at index 4 and runs to the end, so the recharge text and amount are
                // highlighted.
                ss.setSpan(colorSpan,gameName.length(),ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.mTitle.setText(ss);
                Glide.with(mContext).load(item.getIcon()).into(helper.mGameIcon);
                helper.mDesc.setText(item.getEndTime() + mContext.getString(R.string.finish));
        }

        // Sends action button taps to the adapter's child click listener, where the owning screen
        // reads the row position.
        helper.addOnClickListener(R.id.tv_action);
    }

    /**
     * Looks up the row's views once, when the holder is created, so convert can bind them without
     * searching again.
     */
    class ViewHolder extends BaseViewHolder{

        TextView mTitle;
        TextView mDesc;
        TextView mIntegral;
        TextView mAction;
        ImageView mGameIcon;
        public ViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.tv_title);
            mDesc = (TextView)view.findViewById(R.id.tv_desc);
            mIntegral = (TextView) view.findViewById(R.id.tv_integral);
            mAction = (TextView) view.findViewById(R.id.tv_action);
            mGameIcon = (ImageView)view.findViewById(R.id.iv_game_icon);
        }
    }
}
