/*
 * Shows each history search string as one row, using the tv_history text view of the
 * item_history_search layout.
 */
package com.dalrezo.game.box.search;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;

public class HistoryAdapter extends BaseQuickAdapter<String, HistoryAdapter.ViewHolder> {

    public HistoryAdapter() {
        super(R.layout.item_history_search);
    }

    @Override
    protected void convert(ViewHolder viewHolder, String item) {
        viewHolder.mTVHistory.setText(item);

    }

    /**
     * Finds the text view once per row, so convert only sets its text.
     */
    class ViewHolder extends BaseViewHolder {

        TextView mTVHistory;

        public ViewHolder(View view) {
            super(view);
            mTVHistory = view.findViewById(R.id.tv_history);
        }
    }
}
