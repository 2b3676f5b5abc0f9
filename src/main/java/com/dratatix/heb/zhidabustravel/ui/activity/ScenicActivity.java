/*
 * Travel screen with three tabs sharing one ListView: recommended lines, a custom trip built from
 * checked scenic spots, and tourist bus lines. Each tab swaps in its own adapter and fetches its
 * data only while that data is empty, so switching back reuses loaded rows. The item click
 * listener finds the current tab by comparing the ListView's adapter with the held adapters.
 * Responses come back through one callback, which branches on the codes 30, 31 and 33 used when
 * the finders were created.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.model.LatLng;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.db.dao.CollectDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourBusData;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineData;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineDetailData;
import com.dratatix.heb.zhidabustravel.ui.adapter.RecommendSecnicListAdapter;
import com.dratatix.heb.zhidabustravel.ui.adapter.TourAdapter;
import com.dratatix.heb.zhidabustravel.ui.adapter.TourLineListAdapter;
import com.dratatix.heb.zhidabustravel.ui.itemview.CustomSecnicItemView;
import com.dratatix.heb.zhidabustravel.ui.itemview.CustomSecnicItemView_;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 旅游：推荐线路（→ 线路详情）、定制线路（勾选景点组成行程，点一站规划前往）、旅游专线（公交线路）
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_scenic)
public class ScenicActivity extends TopBaseActivity implements FinderCallBack {

    @ViewById
    TextView tvRecommend;
    @ViewById
    TextView tvCustom;
    @ViewById
    TextView tvTourBus;
    @ViewById
    ListView listView;
    @Bean
    FinderController fc;
    @Pref
    Prefs_ prefs;
    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;

    /**
     * Adapters are created once in afterViews and kept across tab switches; their identity is what
     * routes clicks.
     */
    RecommendSecnicListAdapter recommendAdapter;
    SpotAdapter spotAdapter;
    TourAdapter tourAdapter;
    TourLineListAdapter tourLineListAdapter;

    private List<JsonTourBusData> spotList = new ArrayList<>();
    /** 与 spotList 同序的景点位置信息，组成定制行程用 */
    private List<JsonTourLineDetailData.ScenicSpotBean> spotBeans = new ArrayList<>();
    /**
     * Checked state keyed by list position; onRightClick and SpotAdapter read it, and each row's
     * bind call also receives the map.
     */
    private Map<Integer, Boolean> ischeck = new HashMap<>();
    /**
     * Trip built by the last successful onRightClick; the same list object is given to
     * tourAdapter.
     */
    private List<JsonTourLineDetailData> customTour = new ArrayList<>();

    @AfterViews
    void afterViews() {
        setTitleText("旅游");
        recommendAdapter = new RecommendSecnicListAdapter(this);
        spotAdapter = new SpotAdapter();
        tourAdapter = new TourAdapter(this, customTour);
        tourLineListAdapter = new TourLineListAdapter(this, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = listView.getAdapter();
                // Comparison is by reference; spotAdapter has no branch, so this listener does
                // nothing for spot rows.
                if (adapter == recommendAdapter) {
                    TourLineDetailActivity_.intent(ScenicActivity.this).extra("tourLineData", recommendAdapter.getItem(position)).start();
                } else if (adapter == tourAdapter) {
                    goToSpot(tourAdapter.getItem(position).getScenicSpot());
                } else if (adapter == tourLineListAdapter) {
                    FindRouteData route = tourLineListAdapter.getItem(position);
                    Intent intent = new Intent(ScenicActivity.this, LineDetailActivity_.class);
                    intent.putExtra("routeId", String.valueOf(route.getId()));
                    intent.putExtra("direction", route.getDirection());
                    startActivity(intent);
                }
            }
        });
        // Opens on the recommended tab, which also triggers its first load.
        tvRecommend();
    }

    @Click
    void tvRecommend() {
        showTab(tvRecommend, recommendAdapter);
        // getCount() of 0 serves as the not-loaded flag; an empty server result leaves it at zero,
        // so the next tap on the tab requests again.
        if (recommendAdapter.getCount() == 0 && checkNetwork()) {
            startProgressDialog("正在加载...");
            fc.getZhidaBusFinder(30).getTourLine("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getTourLine", this, new HashMap<String, String>());
        }
    }

    @Click
    void tvCustom() {
        showTab(tvCustom, spotAdapter);
        setRightBtnText("生成线路");
        // Tests spotList rather than the adapter because SpotAdapter reads this field directly.
        if (spotList.isEmpty() && checkNetwork()) {
            Map<String, String> params = new HashMap<>();
            // Location is stored as raw long bits and converted back with Double.longBitsToDouble
            // before being sent as text.
            params.put("lon", String.valueOf(Double.longBitsToDouble(prefs.lonitude().get())));
            params.put("lat", String.valueOf(Double.longBitsToDouble(prefs.latitude().get())));
            startProgressDialog("正在加载...");
            fc.getZhidaBusFinder(31).getScenicSpot("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getScenicSpot", this, params);
        }
    }

    @Click
    void tvTourBus() {
        showTab(tvTourBus, tourLineListAdapter);
        if (tourLineListAdapter.getCount() == 0 && checkNetwork()) {
            Map<String, Object> params = new HashMap<>();
            // Unlike the other tabs, this request uses a Map<String, Object>, the type
            // getFindRoute is called with.
            params.put("condition", "");
            params.put("lon", String.valueOf(Double.longBitsToDouble(prefs.lonitude().get())));
            params.put("lat", String.valueOf(Double.longBitsToDouble(prefs.latitude().get())));
            params.put("tourLine", "1");
            startProgressDialog("正在加载...");
            fc.getZhidaBusFinder(33).getFindRoute("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/findRoute", this, params);
        }
    }

    /**
     * 生成线路：勾选的景点按列表顺序组成定制行程
     */
    @Override
    public void onRightClick() {
        // The trip is rebuilt from scratch on each tap, in spot list order; with positions 0, 2
        // and 5 checked, it holds those three spots in that order.
        customTour.clear();
        for (int i = 0; i < spotBeans.size(); i++) {
            // Boolean.TRUE.equals treats a missing key as unchecked.
            if (Boolean.TRUE.equals(ischeck.get(i))) {
                JsonTourLineDetailData item = new JsonTourLineDetailData();
                item.setScenicSpot(spotBeans.get(i));
                customTour.add(item);
            }
        }
        if (customTour.isEmpty()) {
            ToastUtil.showShort("请选择景点");
            return;
        }
        // The right button hides once the trip is shown; tapping the custom tab again shows it.
        rightBtn.setVisibility(View.GONE);
        listView.setAdapter(tourAdapter);
        // setDatas receives customTour, the same list tourAdapter was built with.
        tourAdapter.setDatas(customTour);
    }

    void showTab(TextView tab, ListAdapter adapter) {
        for (TextView tv : new TextView[]{tvRecommend, tvCustom, tvTourBus}) {
            // The selected tab gets the highlight color and the other two the plain one.
            tv.setTextColor(getResources().getColor(tv == tab ? R.color.color_2793ff : R.color.color_939ba7));
        }
        // Every tab switch hides the right button; tvCustom shows it again after this call, so the
        // order of those two calls matters.
        rightBtn.setVisibility(View.GONE);
        listView.setAdapter(adapter);
    }

    boolean checkNetwork() {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            return false;
        }
        return true;
    }

    /**
     * 从当前位置到景点的出行规划（同 TourLineDetailActivity）
     */
    void goToSpot(JsonTourLineDetailData.ScenicSpotBean spotBean) {
        // Start and end points are written into the shared DataMemoryInstance before launch, with
        // LatLng built latitude first; only posName travels as an intent extra.
        DataMemoryInstance.getInstance().startLatLan = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
        DataMemoryInstance.getInstance().startAddress = prefs.address().get();
        DataMemoryInstance.getInstance().endLatLan = new LatLng(spotBean.getLat(), spotBean.getLon());
        DataMemoryInstance.getInstance().endAddress = spotBean.getAddress();
        TransferPlanActivity_.intent(this).extra("posName", spotBean.getName()).start();
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        stopProgressDialog();
        switch (type) {
            case 30: // 推荐线路 responseBody.data.data
                recommendAdapter.setDatas(dataArray((String) obj).toJavaList(JsonTourLineData.class));
                break;
            case 31: { // 景点 responseBody.data.data
                JSONArray array = dataArray((String) obj);
                // The same array is mapped twice, into display rows and position beans, so index i
                // means the same spot in both lists.
                spotList = array.toJavaList(JsonTourBusData.class);
                spotBeans = array.toJavaList(JsonTourLineDetailData.ScenicSpotBean.class);
                // Old check marks are cleared because positions now refer to the new list.
                ischeck.clear();
                spotAdapter.notifyDataSetChanged();
                break;
            }
            case 33:
                // Code 33 arrives as a FindRouteResult object rather than a JSON string, unlike 30
                // and 31.
                FindRouteResult routeResult = (FindRouteResult) obj;
                // Rows are replaced only when the data is non-null; a null list leaves the
                // previous rows.
                if (routeResult.responseBody.data.data != null) {
                    // 已收藏的线路显示收藏状态
                    for (FindRouteData route : routeResult.responseBody.data.data) {
                        DBCollectModel model = collectDao.queryByLineName(route.getName());
                        // A route counts as collected only if a saved record with its name exists
                        // and has collectType 22.
                        route.setCollect(model != null && model.getCollectType() == 22);
                    }
                    tourLineListAdapter.setDatas(routeResult.responseBody.data.data, fc, prefs);
                }
                break;
        }
    }

    /**
     * Shared by codes 30 and 31, whose lists sit three levels deep.
     */
    static JSONArray dataArray(String json) {
        return JSON.parseObject(json).getJSONObject("responseBody").getJSONObject("data").getJSONArray("data");
    }

    /**
     * 景点列表（可勾选）。每行新建，勾选状态取自 ischeck，避免复用行带出别行的勾选
     */
    class SpotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return spotList.size();
        }

        @Override
        public JsonTourBusData getItem(int position) {
            return spotList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the id, matching the keys of ischeck.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The checkbox is set from ischeck before bind, so a missing key shows as unchecked;
            // bind also receives the position and ischeck.
            CustomSecnicItemView itemView = CustomSecnicItemView_.build(ScenicActivity.this);
            ((CheckBox) itemView.findViewById(R.id.checkbox)).setChecked(Boolean.TRUE.equals(ischeck.get(position)));
            itemView.bind(getItem(position), position, true, ischeck);
            return itemView;
        }
    }
}
