/*
 * Shows a map at zoom 16 and, when type is "station", puts a green marker at each station passed
 * in the intent. The centre starts at the position saved in preferences and moves to the first
 * station when any are given. The map view's resume, pause and destroy calls are forwarded from
 * the activity's own.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.view.Window;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.AroundStationData;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 地图上显示站点：type 为 "station" 时，extra "stationDataList" 中的站点各一个标注。
 */
@EActivity(R.layout.activity_station_map)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class StationMapActivity extends TopBaseActivity {

    // Only the value "station" adds markers; any other value, or none, shows just the saved
    // position.
    @Extra
    String type;

    @ViewById
    MapView mapView;

    @Pref
    Prefs_ prefs;

    BaiduMap mBaiduMap;

    @AfterViews
    @SuppressWarnings("unchecked")
    void afterViews() {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        setTitleText(R.string.station_map);

        mBaiduMap = mapView.getMap();
        // Saved latitude and longitude are stored as long bits and turned back into doubles; this
        // is the fallback centre.
        LatLng center = new LatLng(Double.longBitsToDouble(prefs.latitude().get()),
                Double.longBitsToDouble(prefs.lonitude().get()));
        if ("station".equals(type)) {
            // The extra must be a serializable list of AroundStationData; the unchecked cast does
            // not check its elements.
            List<AroundStationData> stations = (List<AroundStationData>) getIntent().getSerializableExtra("stationDataList");
            if (stations != null && !stations.isEmpty()) {
                // One icon is made once and shared by every marker.
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.loc_green);
                for (AroundStationData station : stations) {
                    // Latitude and longitude arrive as strings and must parse as numbers.
                    LatLng latLng = new LatLng(Double.valueOf(station.getLat()), Double.valueOf(station.getLon()));
                    mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(bitmap));
                }
                center = new LatLng(Double.valueOf(stations.get(0).getLat()), Double.valueOf(stations.get(0).getLon()));
            }
        }
        // Applied in every case, after any markers are added.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, 16.0f));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets each lifecycle call right after the activity's own.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
