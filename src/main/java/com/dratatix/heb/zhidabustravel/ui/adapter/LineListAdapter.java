/*
 * Shows found bus routes in a ListView, and each row can switch to the route's other direction.
 * Tapping a row's direction arrow records the row as pending and sends a getRouteDirection request
 * through the FinderController. When the type 36 reply reaches onFindDataCallBack, the matching
 * row is replaced by the returned route and the list redraws. setDatas supplies the controller and
 * preferences along with the rows, so it must run before any arrow can send a request.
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
import com.dratatix.heb.zhidabustravel.ui.itemview.LineItemView;
import com.dratatix.heb.zhidabustravel.ui.itemview.LineItemView_;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineListAdapter extends BaseAdapter implements FinderCallBack {

    Context mContext;
    private List<FindRouteData> datas = new ArrayList<FindRouteData>();
    /**
     * Passed unchanged to every row's bind.
     */
    int styleId = 0;

    public LineListAdapter(Context context, int style) {
        mContext = context;
        this.styleId = style;
    }

    /**
     * newDatas must not be null; its entries are copied, and fc and p replace any earlier ones.
     */
    public void setDatas(List<FindRouteData> newDatas, FinderController fc, Prefs_ p) {
        datas.clear();
        datas.addAll(newDatas);
        this.fc = fc;
        this.prefs = p;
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
        LineItemView itemView;
        if (convertView == null) {
            itemView = LineItemView_.build(mContext);

        } else {
            itemView = (LineItemView) convertView;
        }
        // The lookup runs on every getView and a new listener replaces the old one, so a recycled
        // row acts on the position it now shows.
        ImageView changeDirection = (ImageView) itemView.findViewById(R.id.changeDirection);
        changeDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindRouteData data = datas.get(position);
                // Each tapped row waits for its own reply, which finds it by route and direction.
                pendingRows.add(data);
                // Asks for the opposite direction: 0 becomes 1 and any other value becomes 0, so a
                // row with direction 1 requests 0.
                if (data.getDirection() == 0) {
                    getRouteDirection(data.getId(), 1);
                } else {
                    getRouteDirection(data.getId(), 0);
                }
            }
        });

        itemView.bind(styleId, position, getItem(position));
        return itemView;
    }

    FinderController fc;
    Prefs_ prefs;

    void getRouteDirection(int routeId, int direction) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("routeId", routeId);
        // Preferences hold the coordinates as the raw long bits of doubles, so they are decoded
        // before being sent.
        param.put("lon", Double.longBitsToDouble(prefs.lonitude().get()));
        param.put("lat", Double.longBitsToDouble(prefs.latitude().get()));
        param.put("direction", direction);
        String url = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getRouteDirection";
        // Finder 36 reports back to this adapter, and onFindDataCallBack acts only on type 36.
        fc.getZhidaBusFinder(36).getRouteDirection(url, this,
                param);
    }

    /**
     * Holds the index found for a reply only while that row is swapped, and is -1 at all other
     * times.
     */
    private int currentPosition = -1;
    /**
     * Rows whose arrow was tapped and whose reply has not come yet.
     */
    private List<FindRouteData> pendingRows = new ArrayList<FindRouteData>();

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        switch (type) {
            case 36:
                // The reply is expected to carry the route at responseBody.data.data, and that
                // route takes the old row's place.
                TurnRouteResult turnRouteResult = (TurnRouteResult) obj;
                FindRouteData data = turnRouteResult.responseBody.data.data;
                // -1 means the tapped row is no longer listed, and the reply changes nothing.
                currentPosition = datas.indexOf(FindRouteData.takeAnswered(pendingRows, data));
                if (currentPosition != -1) {
                    datas.set(currentPosition, data);
                    notifyDataSetChanged();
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
