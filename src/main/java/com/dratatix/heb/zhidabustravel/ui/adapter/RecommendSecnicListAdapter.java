/*
 * Shows recommended tour lines in a ListView, one RecommendSecnicItemView per row. getView builds
 * a view through RecommendSecnicItemView_.build only when no convertView is passed, otherwise
 * reuses it, then binds the item and its position. setDatas swaps the list reference and redraws.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineData;
import com.dratatix.heb.zhidabustravel.ui.itemview.RecommendSecnicItemView;
import com.dratatix.heb.zhidabustravel.ui.itemview.RecommendSecnicItemView_;

import java.util.ArrayList;
import java.util.List;

public class RecommendSecnicListAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Starts empty, so getCount is 0 before data arrives. A null list from the caller would make
     * getCount fail, since it calls size.
     */
    private List<JsonTourLineData> tourLineDataList = new ArrayList<>();

    public RecommendSecnicListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public RecommendSecnicListAdapter(Context mContext, List<JsonTourLineData> datas) {
        this.mContext = mContext;
        this.tourLineDataList = datas;
    }

    public void setDatas(List<JsonTourLineData> datas) {
        this.tourLineDataList = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tourLineDataList.size();
    }

    @Override
    public JsonTourLineData getItem(int position) {
        return tourLineDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendSecnicItemView itemView;
        if (convertView == null) {
            itemView = RecommendSecnicItemView_.build(mContext);
        } else {
            // Casting is valid because every view this adapter hands out is a
            // RecommendSecnicItemView.
            itemView = (RecommendSecnicItemView) convertView;
        }

        // bind gets both the item and its position, so anything that depends on position is
        // redrawn on reuse.
        itemView.bind(getItem(position), position);
        return itemView;
    }
}
