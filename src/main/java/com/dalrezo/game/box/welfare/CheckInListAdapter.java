/*
 * Binds each CheckInInfo to a grid cell: a day label numbered by position, a gift icon that Glide
 * loads from the server base URL plus the icon path, the checked or make-up state, and a marker on
 * today's cell. Dates are compared as yyyy-MM-dd strings from the device clock. Taps on the cell
 * and on its make-up view go to the item-child click listener that the activity sets.
 */
package com.dalrezo.game.box.welfare;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amlzq.android.content.ContextHolder;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.CheckInInfo;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 签到
 */

public class CheckInListAdapter extends BaseQuickAdapter<CheckInInfo, CheckInListAdapter.ViewHolder> {

    private RecyclerView recyclerView;
    public CheckInListAdapter(RecyclerView rv) {
        super(R.layout.item_check_in);
        recyclerView = rv;
    }

    public static class ViewHolder extends BaseViewHolder {
        public final View mView;
        private ImageView mImgSignMark;
        private ImageView mImgSignGiftType;
        private TextView mTvSignDay;
        private LinearLayout mLlSignState;
        private LinearLayout mLlSignRetroactive;
        private RelativeLayout mRlSignState;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImgSignMark = view.findViewById(R.id.mImgSignMark);
            mImgSignGiftType = view.findViewById(R.id.mImgSignGiftType);
            mTvSignDay = view.findViewById(R.id.mTvSignDay);
            mLlSignState = view.findViewById(R.id.mLlSignState);
            mLlSignRetroactive = view.findViewById(R.id.mLlRetroactiveSignState);
            mRlSignState = view.findViewById(R.id.mRlSignState);
        }
    }

    @Override
    protected void convert(ViewHolder helper, CheckInInfo item) {
        helper.mView.setTag(helper);

        // The label comes from the list position, so the first cell reads day 1 and labels follow
        // list order, not the item's date.
        String day = String.format(ContextHolder.getString(R.string.welfare_sign_day), String.valueOf(helper.getPosition() + 1));
        helper.mTvSignDay.setText(day);

        String url = RemoteAPIs.BASE_URL + item.getCheckInIcon();
        Glide.with(mContext).load(url).into(helper.mImgSignGiftType);

        // A checked day shows the checked state and hides the make-up view; an unchecked day shows
        // the make-up view only if its date is before today, so today and later days show neither.
        if (item.getIsCheckIn() == 1)  { //已签到
            helper.mLlSignState.setVisibility(View.VISIBLE);
            helper.mLlSignRetroactive.setVisibility(View.GONE);
        } else {
            helper.mLlSignState.setVisibility(View.GONE);
            if (isPastDate(item.getCheckInCreateTime())) { //判断是否为过去的某一天
                helper.mLlSignRetroactive.setVisibility(View.VISIBLE);
            } else {
                helper.mLlSignRetroactive.setVisibility(View.GONE);
            }
        }

        // The today marker needs an exact string match, so the item's date must use the same
        // yyyy-MM-dd form as getStringDate.
        if (item.getCheckInCreateTime().equals(getStringDate())) {
            helper.mImgSignMark.setVisibility(View.VISIBLE);
        } else {
            helper.mImgSignMark.setVisibility(View.GONE);
        }

        // Registering both ids lets the activity's item-child click listener receive taps on them.
        helper.addOnClickListener(R.id.mRlSignState);
        helper.addOnClickListener(R.id.mLlRetroactiveSignState);
    }

    /**
     * 判断是否是过去一天
     * @param dateText 需要判断的日期
     */
    public boolean isPastDate(String dateText) {
        // Today is formatted and parsed back with the same pattern, which drops its time of day,
        // so only calendar days are compared: yesterday gives true, today gives false.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date();
        String nowDate = df.format(dt);

        Date d1 = null;
        try {
            d1 = df.parse(dateText);
            dt = df.parse(nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1.getTime() < dt.getTime();
    }

    /**
     * 获取系统当天日期
     */
    public String getStringDate() {
        // Today's date in the device's default time zone, in the same form the item dates are
        // compared against.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }
}
