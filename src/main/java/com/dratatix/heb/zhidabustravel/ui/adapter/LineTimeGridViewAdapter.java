/*
 * Fills the grid of departure times for one period and greys out times far from now. The
 * constructor fixes a window as "HH:mm" strings from 30 minutes before to 30 minutes after the
 * current time. getView passes each start time and that window to DateUtil.isEffectiveDate,
 * drawing times inside in black and the rest in grey. The window does not move while the adapter
 * lives, which is why LineTimeAdapter builds a new one on each bind.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse.TimeBean;
import com.dratatix.heb.zhidabustravel.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LineTimeGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<TimeBean> mList;
    /**
     * Fixed when the adapter is built: created at 14:10, windowStart is "13:40" and windowEnd is
     * "14:40".
     */
    private String windowEnd, windowStart;

    public LineTimeGridViewAdapter(Context context, List<TimeBean> data) {
        mContext = context;
        mList = data;
        windowEnd = halfHourLater();
        windowStart = halfHourEarlier();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the TimeBean at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every cell is inflated fresh.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_line_time_span, parent, false);
        TextView mTvSpan = (TextView) view.findViewById(R.id.tv_line_time_span);
        // Shows the start time followed by one space.
        mTvSpan.setText(mList.get(position).getStartTime() + " ");
        if (DateUtil.isEffectiveDate(mList.get(position).getStartTime(), windowStart, windowEnd))
            mTvSpan.setTextColor(mContext.getResources().getColor(R.color.black));
        else
            mTvSpan.setTextColor(mContext.getResources().getColor(R.color.color_929292));
        return view;
    }

    private String halfHourLater() {
        // 30 * 60 * 1000 is 1,800,000 ms, which fits in an int. The 24-hour format uses the
        // default time zone and wraps at midnight: built at 23:50, the end is "00:20" while the
        // start is "23:20".
        long currentTime = System.currentTimeMillis() + 30 * 60 * 1000;
        Date date = new Date(currentTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }

    private String halfHourEarlier() {
        // Mirror of halfHourLater, giving the window's start.
        long currentTime = System.currentTimeMillis() - 30 * 60 * 1000;
        Date date = new Date(currentTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }
}
