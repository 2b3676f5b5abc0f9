/*
 * Shows tour line detail entries in a ListView using TourLineDetailItemView rows. getView reuses a
 * passed convertView or builds one through TourLineDetailItemView_.build, then binds the entry and
 * its position. setDatas replaces the list reference and redraws. It follows the same pattern as
 * TourAdapter, with a different row view.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineDetailData;
import com.dratatix.heb.zhidabustravel.ui.itemview.TourLineDetailItemView;
import com.dratatix.heb.zhidabustravel.ui.itemview.TourLineDetailItemView_;

import java.util.ArrayList;
import java.util.List;

public class TourLineDetailAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Starts empty, so getCount is 0 before data arrives. The second constructor and setDatas
     * store the caller's list by reference, and it must not be null.
     */
    private List<JsonTourLineDetailData> lineDetailList = new ArrayList<>();

    public TourLineDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public TourLineDetailAdapter(Context mContext, List<JsonTourLineDetailData> datas) {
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
        TourLineDetailItemView itemView;
        if (convertView == null) {
            itemView = TourLineDetailItemView_.build(mContext);
        } else {
            // The cast holds because this adapter only hands out TourLineDetailItemView rows.
            itemView = (TourLineDetailItemView) convertView;
        }

        itemView.bind(getItem(position), position);
        return itemView;
    }
}
