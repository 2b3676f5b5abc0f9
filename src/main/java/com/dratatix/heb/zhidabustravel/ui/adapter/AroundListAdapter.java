/*
 * List adapter for points of interest that shows each one's name, address and distance from the
 * user's saved position. setDatas replaces the list and addDatas appends to it, each then asking
 * the list view to redraw. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边景点/美食列表: 名称, 地址, 离我的距离
 */
public class AroundListAdapter extends BaseAdapter {

    private Context mContext;
    private Prefs_ prefs;
    /**
     * Own list: items are copied in by setDatas and addDatas, so later changes to the caller's
     * list do not show here.
     */
    private List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    public AroundListAdapter(Context context) {
        mContext = context;
        // Preferences supply the user's saved position, read again each time a row is drawn.
        prefs = new Prefs_(context);
    }

    /**
     * 下拉刷新: 替换数据
     */
    public void setDatas(List<PoiInfo> datas) {
        // Clear then add, so passing an empty list empties the adapter.
        poiList.clear();
        poiList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 加载更多: 追加到后面
     */
    public void addDatas(List<PoiInfo> datas) {
        poiList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_around, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.aroundName);
            holder.address = (TextView) convertView.findViewById(R.id.aroundAddress);
            holder.distance = (TextView) convertView.findViewById(R.id.aroundDistance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiInfo poiInfo = poiList.get(position);
        holder.name.setText(poiInfo.name);
        holder.address.setText(poiInfo.address);
        // 我的位置以 long bits 存在 prefs 里
        LatLng self = new LatLng(Double.longBitsToDouble(prefs.latitude().get()),
                Double.longBitsToDouble(prefs.lonitude().get()));
        // Read per row, so a newly saved position is used on the next redraw; the distance in
        // metres is cut to an int before formatting, e.g. 1234.7 becomes 1234, and is prefixed
        // with 约.
        holder.distance.setText("约" + StringUtil.convertMetre((int) DistanceUtil.getDistance(self, poiInfo.location)));
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView address;
        TextView distance;
    }
}
