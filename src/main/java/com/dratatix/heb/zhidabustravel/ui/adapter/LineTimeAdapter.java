/*
 * Lists a line's time periods in a RecyclerView, one row per period, showing its span, an optional
 * name and a grid of departure times that can be opened and closed. setData swaps in the list and
 * redraws it. Tapping the header of a row that has times flips the expanded flag stored on that
 * row's bean, and setDataExpan then redraws everything. Binding reads that flag to either show the
 * grid, with a new LineTimeGridViewAdapter, or hide it. The open or closed state lives in the data
 * beans, not the views, so it survives view recycling and comes along with whatever beans setData
 * is given.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse.LineTimePeriodBean;
import com.dratatix.heb.zhidabustravel.util.MyGridView;
import com.dratatix.heb.zhidabustravel.util.StringUtil;

import java.util.List;

/**
 * <p/>
 * Description:分时时间表
 */
public class LineTimeAdapter extends RecyclerView.Adapter<LineTimeAdapter.LineTimeViewHolder> {

    /**
     * Held by reference, not copied. It stays null until setData is called, and getItemCount
     * reports 0 until then.
     */
    private List<LineTimePeriodBean> mList;
    private Context mContext;

    public LineTimeAdapter(Context context) {
        mContext = context;
    }

    /**
     * The caller's list is kept as is, so later changes to it appear on the next redraw.
     */
    public void setData(List<LineTimePeriodBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public LineTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_line_time_layout, parent, false);
        return new LineTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LineTimeViewHolder holder, final int position) {
        holder.mTvSpan.setText(mList.get(position).getPeriodSpan());
        // An empty name hides the label so it takes no space. Both branches set visibility because
        // a recycled holder may carry the other state.
        if (StringUtil.isEmpty(mList.get(position).getPeriodName())) {
            holder.mTvSpanName.setVisibility(View.GONE);
        } else {
            holder.mTvSpanName.setText(mList.get(position).getPeriodName());
            holder.mTvSpanName.setVisibility(View.VISIBLE);
        }
        // Only rows with a times list get a working toggle; the else branch below covers rows
        // without one.
        if (mList.get(position).getTimes() != null) {
            if (mList.get(position).isExpan()) {
                holder.mGv.setVisibility(View.VISIBLE);
                holder.mIvArrow.setImageResource(R.drawable.bg_arrow_down);
                // A new grid adapter is built on every bind of an open row, so its half-hour
                // highlight window is taken from the clock at that moment.
                holder.mGv.setAdapter(new LineTimeGridViewAdapter(mContext, mList.get(position).getTimes()));
            } else {
                holder.mGv.setVisibility(View.GONE);
                holder.mIvArrow.setImageResource(R.drawable.bg_arrow_up);
            }
            // The listener is replaced on each bind, so a recycled header always toggles the row
            // it now shows.
            holder.mRlUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDataExpan(position);
                }
            });
        } else {
            // A recycled holder drops the grid, arrow and listener of the row it showed before.
            holder.mGv.setVisibility(View.GONE);
            holder.mIvArrow.setImageResource(R.drawable.bg_arrow_up);
            holder.mRlUpLayout.setOnClickListener(null);
        }
    }

    /**
     * Flips the bean's flag. notifyDataSetChanged rebinds every row, not just the tapped one, and
     * each open row gets a fresh grid adapter.
     */
    private void setDataExpan(int position) {
        mList.get(position).setExpan(!mList.get(position).isExpan());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the header, texts, arrow and grid once per inflated item view, so binding needs no
     * findViewById calls.
     */
    class LineTimeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlUpLayout;
        private TextView mTvSpan, mTvSpanName;
        private ImageView mIvArrow;
        private MyGridView mGv;

        public LineTimeViewHolder(View itemView) {
            super(itemView);

            mRlUpLayout = (RelativeLayout) itemView.findViewById(R.id.rl_lineTime_upLayout);
            mTvSpan = (TextView) itemView.findViewById(R.id.tv_LineTime_span);
            mTvSpanName = (TextView) itemView.findViewById(R.id.tv_LineTime_spanName);
            mIvArrow = (ImageView) itemView.findViewById(R.id.iv_LineTime_arrow);
            mGv = (MyGridView) itemView.findViewById(R.id.gv_lineTime);
        }
    }
}
