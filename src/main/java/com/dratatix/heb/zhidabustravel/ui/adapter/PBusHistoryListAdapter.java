/*
 * List adapter for saved journey-planning history that builds each row as a PBusHistoryItemView
 * and binds the record at that position. It holds the caller's list by reference, replaced whole
 * by setDatas, and treats a null list as empty.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.heb.zhidabustravel.model.db.DBPBusHistoryModel;
import com.dratatix.heb.zhidabustravel.ui.itemview.PBusHistoryItemView;
import com.dratatix.heb.zhidabustravel.ui.itemview.PBusHistoryItemView_;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘查询历史: 起点 - 终点
 */
public class PBusHistoryListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DBPBusHistoryModel> datas = new ArrayList<DBPBusHistoryModel>();

    public PBusHistoryListAdapter(Context context, List<DBPBusHistoryModel> datas) {
        mContext = context;
        // Replaces the empty list from the field initializer, so a null argument leaves no list;
        // getCount then reports 0.
        this.datas = datas;
    }

    public void setDatas(List<DBPBusHistoryModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null counts as zero rows, so getItem is not asked for any position.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public DBPBusHistoryModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PBusHistoryItemView itemView;
        if (convertView == null) {
            itemView = PBusHistoryItemView_.build(mContext);
        } else {
            // A recycled view is taken to be an item view made here and is bound again.
            itemView = (PBusHistoryItemView) convertView;
        }
        itemView.bind(getItem(position));
        return itemView;
    }
}
