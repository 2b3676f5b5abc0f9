/*
 * Fills a RecyclerView with alarm rows, one for each DBAlarmModel in the list given to setData.
 * Each bound row shows the alarm's kind, creation time, line, first and last bus times and
 * station. It also shows the straight-line distance from the station to the coordinates fixed at
 * construction. A long press on a row hands that row's model to the AlarmClick set by
 * setLongClick, if one is set.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.inter.AlarmClick;
import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.dratatix.heb.zhidabustravel.util.DateUtil;
import com.dratatix.heb.zhidabustravel.util.StringUtil;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

    private Context mContext;
    private List<DBAlarmModel> dataList;
    private long selfLat;
    private long selfLon;
    /**
     * Optional; while it is null, long presses do nothing.
     */
    private AlarmClick longClick;

    /**
     * selfLat and selfLon are the bit patterns of the coordinate doubles, not scaled numbers.
     * onBindViewHolder decodes them with Double.longBitsToDouble.
     */
    public AlarmAdapter(Context context,long selfLat,long selfLon) {
        this.mContext = context;
        this.selfLat = selfLat;
        this.selfLon = selfLon;
    }

    /**
     * Keeps the caller's list as is, without copying it or calling notifyDataSetChanged, so the
     * caller must notify the adapter after setting or changing it.
     */
    public void setData(List<DBAlarmModel> list) {
        this.dataList = list;
    }

    /**
     * Returns the very list setData stored, or null before any call.
     */
    public List<DBAlarmModel> getData() {
        return dataList;
    }

    public void setLongClick(AlarmClick longClick) {
        this.longClick = longClick;
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // parent while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_alarm_layout, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        final DBAlarmModel model = dataList.get(position);
        // Type 2 picks the down icon and text; every other value, 0 included, falls to the up
        // pair.
        if (model.getType() == 2) {
            holder.mIvType.setImageResource(R.drawable.bg_alarm_down);
            holder.mTvType.setText(mContext.getResources().getString(R.string.alarm_down));
        } else {
            holder.mIvType.setImageResource(R.drawable.bg_alarm_up);
            holder.mTvType.setText(mContext.getResources().getString(R.string.alarm_up));
        }
        holder.mTvTime.setText("创建时间: " + DateUtil.long2Date(model.getTime()));
        holder.mTvInterval.setText(model.getFirstStation() + "-" + model.getLastStation());

        holder.mTvLineName.setText(model.getLineName());
        holder.mTvFistTime.setText(model.getFirstBusTime());
        holder.mTvLastTime.setText(model.getLastBusTime());
        holder.mTvStationName.setText(model.getStationName());

        // The self position is decoded from its long bits on each bind, while the station's
        // coordinates are used directly.
        LatLng stationLa = new LatLng(model.getStationLat(), model.getStationLon());
        LatLng selfLatLng = new LatLng(Double.longBitsToDouble(selfLat),
                Double.longBitsToDouble(selfLon));
        // The DistanceUtil result is divided by 1000 and handed to StringUtil.keepValue with 2, so
        // a distance of 2345 becomes 2.345 before keepValue.
        double dis = StringUtil.keepValue(DistanceUtil.getDistance(stationLa, selfLatLng) / 1000, 2);
        holder.mTvDist.setText("距此约" + String.valueOf(dis) + "千米");
        // Each bind sets a new listener that replaces the one from the row's earlier use and
        // captures this bind's model.
        holder.mLlContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClick != null) {
                    longClick.itemLongClick(model);
                }
                // Returning false leaves the long press unconsumed, so the view system treats it
                // as not handled.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData, gives an empty RecyclerView.
        return dataList == null ? 0 : dataList.size();
    }

    class AlarmViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvType;
        private TextView mTvType;
        private TextView mTvTime;
        private TextView mTvInterval;
        private TextView mTvLineName;
        private TextView mTvFistTime;
        private TextView mTvLastTime;
        private TextView mTvStationName;
        private TextView mTvDist;
        private LinearLayout mLlContainer;

        /**
         * Each view is looked up once per holder so that binds reuse the references; the ids must
         * exist in item_alarm_layout or the fields stay null.
         */
        public AlarmViewHolder(View itemView) {
            super(itemView);
            mLlContainer = (LinearLayout) itemView.findViewById(R.id.llAlarmContain);
            mIvType = (ImageView) itemView.findViewById(R.id.ivAlarmType);
            mTvType = (TextView) itemView.findViewById(R.id.tvAlarmType);
            mTvTime = (TextView) itemView.findViewById(R.id.tvAlarmTime);
            mTvInterval = (TextView) itemView.findViewById(R.id.tvAlarmInterval);
            mTvLineName = (TextView) itemView.findViewById(R.id.tvAlarmLineName);
            mTvFistTime = (TextView) itemView.findViewById(R.id.tvAlarmFistBus);
            mTvLastTime = (TextView) itemView.findViewById(R.id.tvAlarmLastBus);
            mTvStationName = (TextView) itemView.findViewById(R.id.tvAlarmStationName);
            mTvDist = (TextView) itemView.findViewById(R.id.tvAlarmDistance);
        }
    }
}
