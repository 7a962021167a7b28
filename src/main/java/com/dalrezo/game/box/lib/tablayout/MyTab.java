/*
 * Tab view that inflates a layout holding a count label, a tag label and an underline, and offers
 * setters to style them.
 */
package com.dalrezo.game.box.lib.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrezo.game.box.R;

public class MyTab extends LinearLayout{
    private TextView mTVCount;
    private TextView mTVCountTag;
    private LinearLayout mLine;

    public MyTab(Context context) {
        this(context, null);
    }

    /**
     * This constructor inflates the layout and binds the views. The one-argument constructor
     * delegates here.
     */
    public MyTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Because attachToRoot is true, the returned view is this tab itself, so the lookups below
        // search its own children.
        View vTab = layoutInflater.inflate(R.layout.textview_bottom_line, this, true);//已经添加进去了
        mTVCount = vTab.findViewById(R.id.tv_count);
        mTVCountTag = vTab.findViewById(R.id.tv_count_tag);
        mLine = vTab.findViewById(R.id.ll_line);
    }

    public void setTabText(String text) {
        // Both labels get the same text padded with spaces, the tag with one more leading space.
        mTVCount.setText("  " + text + "  ");
        mTVCountTag.setText("   " + text + "  ");
    }

    public void setTabTextColor(int color) {
        mTVCount.setTextColor(color);
    }

    public void setTabTextColor(int color, int alpha) {
        mTVCount.setTextColor(color);
        // setAlpha reads the int as an opacity from 0 to 1, so 1 shows the label fully and 0 hides
        // it.
        mTVCount.setAlpha(alpha);
    }

    public void setTabTextSize(int size) {
        mTVCount.setTextSize(size);
    }

    public void setLineColor(int color) {
        mLine.setBackgroundColor(color);
    }

    public void setLineWidth(int width) {
        // LayoutParams here is LinearLayout.LayoutParams, so the tag label's parent must be a
        // LinearLayout; the value becomes the tag label's height.
        LayoutParams params = (LayoutParams) mTVCountTag.getLayoutParams();
        params.height = width;
        mTVCountTag.setLayoutParams(params);
    }
}
