/*
 * Shows tour line detail entries in a ListView, one TourItemView per row. getView reuses a passed
 * convertView or builds one through TourItemView_.build, then binds the entry and its position.
 * setDatas swaps the list reference and redraws.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineDetailData;
import com.dratatix.heb.zhidabustravel.ui.itemview.TourItemView;
import com.dratatix.heb.zhidabustravel.ui.itemview.TourItemView_;

import java.util.ArrayList;
import java.util.List;

public class TourAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Starts empty, so getCount is 0 before data arrives. setDatas and the second constructor keep
     * the caller's list, which must not be null.
     */
    private List<JsonTourLineDetailData> lineDetailList = new ArrayList<>();

    public TourAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public TourAdapter(Context mContext, List<JsonTourLineDetailData> datas) {
        this.mContext = mContext;
        this.lineDetailList = datas;
    }

    public void setDatas(List<JsonTourLineDetailData> datas) {
        this.lineDetailList = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lineDetailList.size();
    }

    @Override
    public JsonTourLineDetailData getItem(int position) {
        return lineDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TourItemView itemView;
        if (convertView == null) {
            itemView = TourItemView_.build(mContext);
        } else {
            // The cast holds because this adapter only ever returns TourItemView rows.
            itemView = (TourItemView) convertView;
        }

        itemView.bind(getItem(position), position);
        return itemView;
    }
}
