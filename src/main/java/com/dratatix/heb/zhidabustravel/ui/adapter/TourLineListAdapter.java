/*
 * Lists bus routes, and lets each route that is not a loop be switched to its other direction.
 * setDatas copies the routes and stores the FinderController and prefs needed for requests, so it
 * must run before any tap. Tapping a row's direction icon adds that row to pendingRows and asks
 * the finder, under type 36, for the opposite direction from the stored location. The reply comes
 * back in onFindDataCallBack. There the answered row is matched through
 * FindRouteData.takeAnswered, replaced by the new route with its collect flag kept, and the list
 * is redrawn. Failed requests change nothing.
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

public class TourLineListAdapter extends BaseAdapter implements FinderCallBack {

    Context mContext;
    FinderController fc;
    Prefs_ prefs;
    private List<FindRouteData> datas = new ArrayList<>();
    int styleId = 0;
    /**
     * Row that the direction reply being handled replaces, or -1 when its row is no longer listed.
     */
    private int currentPosition=-1;
    /**
     * Rows whose direction was tapped and whose reply has not come yet.
     */
    private List<FindRouteData> pendingRows = new ArrayList<>();

    public TourLineListAdapter(Context context, int styleId) {
        this.mContext = context;
        this.styleId = styleId;
    }

    /**
     * clear plus addAll copies the elements into this adapter's own list, so later changes to the
     * caller's list do not show up here. The caller's list itself must not be null.
     */
    public void setDatas(List<FindRouteData> datas, FinderController fc, Prefs_ prefs) {
        this.datas.clear();
        this.datas.addAll(datas);
        this.fc = fc;
        this.prefs = prefs;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public FindRouteData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LineSearchNewItemView view;
        if (convertView == null) {
            view = LineSearchNewItemView_.build(mContext);
        } else {
            view = (LineSearchNewItemView) convertView;
        }

        // The listener is set again on every getView, so a recycled row's icon always acts on the
        // position it now shows.
        ImageView changeDirection = (ImageView) view.findViewById(R.id.changeDirection);
        changeDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindRouteData findRouteData = datas.get(position);
                if (!"1".equals(findRouteData.getLoopLine())) { //1 表示是环线 ，不可调换方向
                    // The tapped row is queued before the request goes out, so the reply can be
                    // matched back to it.
                    pendingRows.add(findRouteData);
                    // Direction 0 asks for 1, and any other value asks for 0: a row with direction
                    // 1 or 2 both request 0.
                    if (findRouteData.getDirection() == 0) {
                        getRouteDirection(findRouteData.getId(), 1);
                    } else {
                        getRouteDirection(findRouteData.getId(), 0);
                    }
                }
            }
        });
        view.bind(getItem(position), this);
        return view;
    }

    void getRouteDirection(int routeId, int direction) {

        Map<String, Object> map = new HashMap<>();
        map.put("routeId", routeId);
        // Coordinates are stored as the raw long bits of a double and decoded here. prefs must
        // already be set by setDatas.
        map.put("lon", Double.longBitsToDouble(prefs.lonitude().get()));
        map.put("lat", Double.longBitsToDouble(prefs.latitude().get()));
        map.put("direction", direction);
        String uri = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getRouteDirection";
        // The same 36 passed here selects the branch in onFindDataCallBack when the reply arrives.
        fc.getZhidaBusFinder(36).getRouteDirection(uri, this, map);
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        switch (type) {
            case 36:
                // Only type 36 is handled; replies of any other type are ignored.
                TurnRouteResult turnRouteResult = (TurnRouteResult) obj;
                FindRouteData findRouteData = turnRouteResult.responseBody.data.data;
                // A reply whose tapped row is no longer listed is dropped. Each tap replaces at
                // most one row.
                currentPosition=datas.indexOf(FindRouteData.takeAnswered(pendingRows, findRouteData));
                if(currentPosition!=-1){
                    // The collect flag is only local: it is carried over to the row of the new
                    // direction.
                    findRouteData.setCollect(datas.get(currentPosition).isCollect());
                    datas.set(currentPosition,findRouteData);
                    notifyDataSetChanged();
                    // Reset so the field reads -1 between replies.
                    currentPosition=-1;
                }
                break;
        }
    }

    /**
     * A failed request leaves the list as it was.
     */
    @Override
    public void onFailedCallBack(int type, Object obj) {

    }
}
