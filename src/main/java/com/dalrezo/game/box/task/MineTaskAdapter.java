/*
 * Binds the fixed list of task entry rows on the task hub screen, showing each task's image
 * resource, description text and title. The list is passed in at construction, and the holder
 * looks up the three views once for each row.
 */
package com.dalrezo.game.box.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Task;

import java.util.List;

public class MineTaskAdapter extends BaseQuickAdapter<Task,MineTaskAdapter.ViewHodler>{
    /**
     * The list given here becomes the adapter's data, and the fragment builds it before creating
     * the adapter.
     */
    public MineTaskAdapter(@Nullable List<Task> data) {
        super(R.layout.item_task,data);
    }

    @Override
    protected void convert(ViewHodler hodler, Task item) {
        // getImgId must return a drawable resource id, because it is passed straight to
        // setImageResource.
        hodler.imageView.setImageResource(item.getImgId());
        hodler.context.setText(item.getContext());
        hodler.title.setText(item.getTitle());
    }

    class ViewHodler extends BaseViewHolder{
        TextView title;
        TextView context;
        ImageView imageView;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            context = (TextView) itemView.findViewById(R.id.tv_context);
            imageView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
