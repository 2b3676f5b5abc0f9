/*
 * Shows transfer plans in a ListView from three parallel string lists, name, description and
 * detail, all indexed by row position. Each row is a TransferPlanItemDhcView bound with those
 * strings and the type. When the adapter is built with the tagging constructor, the rows at the
 * given positions also get a time, walk or station tag. getCount uses nameList's size, so the
 * other two lists must be at least as long.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.heb.zhidabustravel.ui.itemview.TransferPlanItemDhcView;
import com.dratatix.heb.zhidabustravel.ui.itemview.TransferPlanItemDhcView_;

import java.util.ArrayList;
import java.util.List;

public class TransferPlanListAdapter extends BaseAdapter {

    Context mContext;
    private List<String> nameList = new ArrayList<>();
    private List<String> descList = new ArrayList<>();
    private List<String> descDetailList = new ArrayList<>();
    /**
     * These stay 0 under the first constructor, but showTags is false there, so they are never
     * read.
     */
    private int minTimePos;
    private int minDistancePos;
    private int minStationPos;
    boolean showTags = false;
    int type = 0;

    public TransferPlanListAdapter(Context mContext, List<String> nameList, List<String> descList,
                                   List<String> descDetailList, int type) {
        this.mContext = mContext;
        this.nameList = nameList;
        this.descList = descList;
        this.descDetailList = descDetailList;
        this.type = type;
    }

    /**
     * minTimePos, minDistancePos and minStationPos are row positions that get the time, walk and
     * station tags. This constructor is the only one that enables tagging.
     */
    public TransferPlanListAdapter(Context mContext, List<String> nameList, List<String> descList,
                                   List<String> descDetailList, int minTimePos, int minDistancePos, int minStationPos, int type) {
        this.mContext = mContext;
        this.nameList = nameList;
        this.descList = descList;
        this.descDetailList = descDetailList;
        this.minTimePos = minTimePos;
        this.minDistancePos = minDistancePos;
        this.minStationPos = minStationPos;
        this.showTags = true;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Row count comes from nameList alone; shorter descList or descDetailList would fail in
        // getView.
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; row data is read straight from the lists in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransferPlanItemDhcView view;
        if (convertView == null) {
            view = TransferPlanItemDhcView_.build(mContext);
        } else {
            view = (TransferPlanItemDhcView) convertView;
        }
        // All three strings are taken at the same index, which is why the lists must stay aligned.
        view.bind(position, nameList.get(position), descList.get(position), descDetailList.get(position), false, type);
        // The checks run in the order time, distance, station, so a row matching several gets only
        // the first tag. For example, minTimePos 2 and minStationPos 2 give row 2 the time tag only.
        if (showTags) {
            if (position == minTimePos)
                view.setTimeTag();
            else if (position == minDistancePos)
                view.setWalkTag();
            else if (position == minStationPos)
                view.setStationTag();
        }
        return view;
    }
}
