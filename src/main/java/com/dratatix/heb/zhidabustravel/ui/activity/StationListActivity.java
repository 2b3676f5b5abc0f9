/*
 * Shows a list in one of two modes, picked by whether routeIds is set. With route ids,
 * getStationRoute sends them with lon and lat under request tag 33. The reply in
 * onFindDataCallBack is marked against the collect records and handed to LineSearchAdapter, and a
 * tap opens LineDetailActivity. Without them, rows come from the station list held in
 * DataMemoryInstance, and a tap sends a by-name query under tag 47. A non-empty reply starts
 * another StationListActivity in route mode for that station, while stationQueryPending and
 * clickStation carry state from the tap to its reply.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.db.dao.CollectDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationModel;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteResult;
import com.dratatix.heb.zhidabustravel.ui.adapter.LineSearchAdapter;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.FastDoubleClickUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 站点线路列表。带 routeIds 时列出经过该站点的线路（实时状态相对该站点），点击打开线路详情；
 * 只有 title 时列出 DataMemoryInstance.searchStationList 中的站点，点击查询经过该站点的线路。
 */
@EActivity(R.layout.activity_station_list)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class StationListActivity extends TopBaseActivity {

    // Used as the page title in both modes; the list mode needs no other extra.
    @Extra
    String title;
    // Coordinates stay strings here: they go into the tag 33 request and on to
    // LineSearchAdapter.setDatas without being parsed.
    @Extra
    String lon;
    @Extra
    String lat;
    // Non-null selects route mode in afterViews and in stationList; the ids are joined with commas
    // for the request, e.g. {"3","17"} becomes "3,17".
    @Extra
    String[] routeIds;
    // Only forwarded to LineDetailActivity when a route row is tapped.
    @Extra
    String stationName;

    @ViewById
    ListView stationList;
    @ViewById
    ImageView empty;

    @Bean
    FinderController fc;
    @Pref
    Prefs_ prefs;
    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;

    // Created only in route mode; stationList and case 33 use it only on that path.
    LineSearchAdapter lineAdapter;
    // Filled only in list mode; row positions in the SimpleAdapter equal indexes here because the
    // rows are built in the same order.
    List<DBStationModel> stations;
    /**
     * 防止重复点击站点，收到回复前不再查询
     */
    boolean stationQueryPending = false;
    // Station of the pending tag 47 query, read when its reply arrives to build the next screen.
    DBStationModel clickStation;

    @AfterViews
    void afterViews() {
        // Title and right button text scale with the saved system text size from base sizes 20 and
        // 14; both views were looked up by TopBaseActivity when the layout was set.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        setTitleText(title);

        if (routeIds != null) {
            lineAdapter = new LineSearchAdapter(this);
            stationList.setAdapter(lineAdapter);
            getStationRoute();
        } else {
            // 只有标题：显示上一次百度站点查询（附近站点/站点查询）的结果
            stations = DataMemoryInstance.getInstance().searchStationList;
            // A missing list becomes empty so the loop and isEmpty below work and the empty image
            // shows.
            if (stations == null) {
                stations = new ArrayList<>();
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (DBStationModel model : stations) {
                Map<String, String> row = new HashMap<>();
                row.put("name", model.name);
                row.put("lines", model.lineNames);
                rows.add(row);
            }
            // simple_list_item_2 gives two text lines per row: the station name on text1 and its
            // line names on text2.
            stationList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                    new String[]{"name", "lines"}, new int[]{android.R.id.text1, android.R.id.text2}));
            showEmpty(stations.isEmpty());
        }
    }

    /**
     * 经过该站点的线路，距离和实时状态按站点坐标计算
     */
    void getStationRoute() {
        // With no network nothing is requested and showEmpty is not called, so visibility stays as
        // the layout sets it.
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            return;
        }
        // Closed again at the start of onFindDataCallBack.
        startProgressDialog("正在加载...");
        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/findStationRoute";
        Map<String, Object> params = new HashMap<>();
        params.put("routeIds", TextUtils.join(",", routeIds));
        params.put("lon", lon);
        params.put("lat", lat);
        fc.getZhidaBusFinder(33).getFindStationRoute(requestUrl, this, params);
    }

    @ItemClick
    void stationList(int position) {
        // Fast repeated taps are dropped before either mode acts.
        if (FastDoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        if (routeIds != null) {
            FindRouteData data = lineAdapter.getItem(position);
            LineDetailActivity_.intent(this)
                    .extra("routeId", String.valueOf(data.getId()))
                    .extra("direction", data.getDirection())
                    .extra("stationName", stationName)
                    .start();
        } else if (!stationQueryPending) {
            // Network is checked before the flag is set, so a failed check leaves later taps free
            // to retry.
            if (!AndroidUtil.isNetworkConnected(this)) {
                ToastUtil.showShort("网络异常");
                return;
            }
            // Set before the request so further taps do nothing until case 47 or a type 47 failure
            // clears it.
            stationQueryPending = true;
            clickStation = stations.get(position);
            startProgressDialog("正在加载...");
            String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/findStationRouteByName";
            Map<String, Object> params = new HashMap<>();
            params.put("stationName", clickStation.name);
            // Coordinates are sent as their decimal string form.
            params.put("lon", String.valueOf(clickStation.longitude));
            params.put("lat", String.valueOf(clickStation.latitude));
            fc.getZhidaBusFinder(47).findStationRouteByName(requestUrl, this, params);
        }
    }

    // Shows exactly one of the list and the empty image.
    void showEmpty(boolean isEmpty) {
        stationList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        // Closed first, so the dialog goes away for every type, including ones the switch ignores.
        stopProgressDialog();
        // Cast and unwrap happen before the switch, so both handled tags expect a FindRouteResult;
        // only the innermost list is allowed to be null.
        List<FindRouteData> routeList = ((FindRouteResult) obj).responseBody.data.data;
        switch (type) {
            case 33:
                if (routeList == null) {
                    routeList = new ArrayList<>();
                }
                // 已收藏的线路显示收藏状态
                for (FindRouteData data : routeList) {
                    // Each route is looked up by its name; it counts as collected only if a record
                    // exists and its collect type is 22.
                    DBCollectModel model = collectDao.queryByLineName(data.getName());
                    data.setCollect(model != null && model.getCollectType() == 22);
                }
                // The station coordinates go to the adapter together with the marked list.
                lineAdapter.setDatas(routeList, fc, prefs, lat, lon);
                showEmpty(routeList.isEmpty());
                break;
            case 47:
                // Cleared first so another station can be tapped whatever the reply holds.
                stationQueryPending = false;
                if (routeList != null && routeList.size() > 0) {
                    // Route ids are turned into strings for the next screen's routeIds extra, e.g.
                    // ids 5 and 12 become {"5","12"}.
                    String[] ids = new String[routeList.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = String.valueOf(routeList.get(i).getId());
                    }
                    // Opens this same activity in route mode for the tapped station, with its name
                    // as both title and stationName.
                    StationListActivity_.intent(this)
                            .title(clickStation.name)
                            .extra("lon", String.valueOf(clickStation.longitude))
                            .extra("lat", String.valueOf(clickStation.latitude))
                            .extra("routeIds", ids)
                            .extra("stationName", clickStation.name)
                            .start();
                } else {
                    // An empty or missing list opens nothing.
                    ToastUtil.showShort("数据获取失败！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        // Base handling runs first; then a tag 47 failure only frees the tap lock, while any other
        // failure shows the empty image.
        super.onFailedCallBack(type, obj);
        if (type == 47) {
            stationQueryPending = false;
        } else {
            showEmpty(true);
        }
    }
}
