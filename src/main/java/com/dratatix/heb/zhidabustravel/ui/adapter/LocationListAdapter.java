/*
 * List adapter that shows the name and address of each point of interest in the list given to its
 * constructor. It holds that list by reference and has no method to change it, so it always reads
 * the caller's list.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.heb.zhidabustravel.R;

import java.util.List;

/**
 * 地点搜索结果: 名称和地址
 */
public class LocationListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Not copied and must not be null, since getCount reads its size.
     */
    private List<PoiInfo> poiList;

    public LocationListAdapter(Context context, List<PoiInfo> poiList) {
        mContext = context;
        this.poiList = poiList;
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
        // A row is inflated only when no recycled view is offered; otherwise the holder in its tag
        // is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.poiName);
            holder.address = (TextView) convertView.findViewById(R.id.poiAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and address are read from the current list on each draw.
        holder.name.setText(poiList.get(position).name);
        holder.address.setText(poiList.get(position).address);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView address;
    }
}
