/*
 * Backs a ListView of nearby stations from its own copy of the list passed to setDatas. getView
 * reuses a recycled row when it is given one and otherwise builds one. It then binds the row with
 * its position, its station and this adapter.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratatix.heb.zhidabustravel.model.json.AroundStationData;
import com.dratatix.heb.zhidabustravel.ui.itemview.AroundStationItemView;
import com.dratatix.heb.zhidabustravel.ui.itemview.AroundStationItemView_;

import java.util.ArrayList;
import java.util.List;

public class AroundStationListAdapter extends BaseAdapter {
	
	Context mContext;
	
	public AroundStationListAdapter(Context c){
		this.mContext = c;
	}

	private List<AroundStationData> stationList = new ArrayList<AroundStationData>();

	/**
	 * Copies the entries instead of keeping the caller's list; null just empties it, and the view
	 * is told to redraw either way.
	 */
	public void setDatas(List<AroundStationData> datas) {
		stationList.clear();
		if (datas != null) {
			stationList.addAll(datas);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stationList.size();
	}

	@Override
	public AroundStationData getItem(int position) {
		return stationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AroundStationItemView itemView;
		if (convertView == null) {
			itemView = AroundStationItemView_.build(mContext);

		} else {
			// The cast assumes every recycled view was built by this method.
			itemView = (AroundStationItemView) convertView;
		}
		itemView.bind(position, getItem(position),this);
		return itemView;
	}

}
