/*
 * List adapter for ferry results showing each one's name, time, departure and arrival ports joined
 * by a dash, and price. It keeps its own list, which setData replaces and clear empties, and each
 * change asks for a redraw. Rows reuse a ViewHolder stored in the view's tag.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.LunDuData;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮渡查询结果: 船名, 开船时间, 出发港 - 到达港, 票价
 */
public class LunDuAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Own list: setData copies items in, so the caller's list is not held.
     */
    private List<LunDuData> dataList = new ArrayList<LunDuData>();

    public LunDuAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<LunDuData> list) {
        // An empty list given to setData has the same effect as clear.
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public LunDuData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lundu, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.lunduName);
            holder.time = (TextView) convertView.findViewById(R.id.lunduTime);
            holder.port = (TextView) convertView.findViewById(R.id.lunduPort);
            holder.price = (TextView) convertView.findViewById(R.id.lunduPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LunDuData data = dataList.get(position);
        holder.name.setText(data.getName());
        holder.time.setText(data.getTime());
        // For example from A and to B shows "A - B"; string concatenation writes a null part as
        // the text null.
        holder.port.setText(data.getFrom() + " - " + data.getTo());
        // Price follows the label 票价：.
        holder.price.setText("票价：" + data.getPrice());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView time;
        TextView port;
        TextView price;
    }
}
