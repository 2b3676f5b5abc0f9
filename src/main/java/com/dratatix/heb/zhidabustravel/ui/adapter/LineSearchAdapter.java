/*
 * Lists searched bus routes in a ListView, and each row can flip to the route's other direction
 * unless it is a loop line. Tapping a row's direction button queues the row and sends
 * getRouteDirection through the FinderController. The type 36 reply in onFindDataCallBack replaces
 * the matching row, keeps its collect flag and redraws. Request coordinates come from the strings
 * given to the five-argument setDatas, or else from the decoded preferences. fc and prefs come
 * only from setDatas, so one of the overloads must run before a tap can send a request.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.model.json.TurnRouteResult;
import com.dratatix.heb.zhidabustravel.ui.itemview.LineSearchNewItemView;
import com.dratatix.heb.zhidabustravel.ui.itemview.LineSearchNewItemView_;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineSearchAdapter extends BaseAdapter implements FinderCallBack {

    Context mContext;
    /**
     * Public, and getRouteList returns this same list, so callers that change it must call
     * notifyDataSetChanged themselves.
     */
    public List<FindRouteData> findRouteList = new ArrayList<FindRouteData>();
    FinderController fc;
    Prefs_ prefs;
    /**
     * Both stay null until the five-argument setDatas sets them; the three-argument overload
     * leaves earlier values in place.
     */
    String lon;
    String lat;

    public LineSearchAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list just empties the rows.
     */
    public void setDatas(List<FindRouteData> newDatas, FinderController fc, Prefs_ p) {
        findRouteList.clear();
        if (newDatas != null) {
            findRouteList.addAll(newDatas);
        }
        this.fc = fc;
        this.prefs = p;
        this.notifyDataSetChanged();
    }

    /**
     * Unlike the shorter overload, this one needs newDatas to be non-null. The lat and lon kept
     * here are used by later requests, and null falls back to preferences.
     */
    public void setDatas(List<FindRouteData> newDatas, FinderController fc, Prefs_ p, String lat, String lon) {
        findRouteList.clear();
        findRouteList.addAll(newDatas);
        this.fc = fc;
        this.prefs = p;
        this.lat = lat;
        this.lon = lon;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return findRouteList == null ? 0 : findRouteList.size();
    }

    @Override
    public FindRouteData getItem(int position) {
        return findRouteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LineSearchNewItemView itemView;
        if (convertView == null) {
            itemView = LineSearchNewItemView_.build(mContext);

        } else {
            itemView = (LineSearchNewItemView) convertView;
        }
        // A new listener on every getView lets a recycled row act on the position it now shows.
        ImageView changeDirection = (ImageView) itemView.findViewById(R.id.changeDirection);
        changeDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindRouteData data = findRouteList.get(position);
                // Loop lines return before any request, so no row waits for a reply.
                if ("1".equals(data.getLoopLine())) {//是否是环线
                    return;
                }
                // Each tapped row waits for its own reply, which finds it by route and direction.
                pendingRows.add(data);
                // Requests the opposite direction: 0 becomes 1 and any other value becomes 0.
                if (data.getDirection() == 0) {
                    getRouteDirection(data.getId(), 1);
                } else {
                    getRouteDirection(data.getId(), 0);
                }
            }
        });

        // Unlike LineListAdapter, this binds with the adapter itself and no style id.
        itemView.bind(getItem(position), this);
        return itemView;
    }

    void getRouteDirection(int routeId, int direction) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("routeId", routeId);
        // Each coordinate is chosen on its own, so the map value may be a String or a Double: with
        // lat "45.7" and lon null, lat goes as "45.7" and lon as the decoded preference double.
        param.put("lon", lon == null ? Double.longBitsToDouble(prefs.lonitude().get()) : lon);
        param.put("lat", lat == null ? Double.longBitsToDouble(prefs.latitude().get()) : lat);
        param.put("direction", direction);
        String url = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getRouteDirection";
        fc.getZhidaBusFinder(36).getRouteDirection(url, this,
                param);
    }

    /**
     * Holds the index found for a reply only during the swap, and is -1 otherwise.
     */
    private int currentPosition = -1;
    /**
     * Rows whose direction button was tapped and whose reply has not come yet.
     */
    private List<FindRouteData> pendingRows = new ArrayList<FindRouteData>();

    public List<FindRouteData> getRouteList() {
        return findRouteList;
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        switch (type) {
            case 36:
                // The reply is expected to carry the new route at responseBody.data.data.
                TurnRouteResult turnRouteResult = (TurnRouteResult) obj;
                FindRouteData data = turnRouteResult.responseBody.data.data;
                currentPosition = findRouteList.indexOf(FindRouteData.takeAnswered(pendingRows, data));
                if (currentPosition != -1) {
                    // The old row's collect flag is read before the swap and copied onto the new
                    // row, so a route marked as collected stays marked after flipping.
                    boolean collect = findRouteList.get(currentPosition).isCollect();
                    findRouteList.set(currentPosition, data);
                    findRouteList.get(currentPosition).setCollect(collect);
                    notifyDataSetChanged();
                    // Cleared after the swap; a reply whose row is no longer listed changes nothing.
                    currentPosition = -1;
                }
                break;
        }
    }

    /**
     * A failed request leaves the rows unchanged.
     */
    @Override
    public void onFailedCallBack(int type, Object obj) {

    }
}
