/*
 * Runs a "nearby" screen with four tabs sharing one pull list, one search box and one empty image:
 * nearby lines, nearby stations, sights and food. The searchType string picks the tab. loadData
 * sends line and station queries to the bus server through FinderController, and their replies
 * come back through onFindDataCallBack or onFailedCallBack. Sight and food queries go to the Baidu
 * map SDK's nearby POI search, and those replies come back through onGetPoiResult. Tab clicks set
 * searchType and call refreshUI before asking the list to refresh, while onRefresh, onLoadMore and
 * the search box all end in loadData. pageNum, needRefresh and isLoading carry paging and request
 * state from a load to its reply.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.db.dao.CollectDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationModel;
import com.dratatix.heb.zhidabustravel.model.db.LineModel;
import com.dratatix.heb.zhidabustravel.model.json.AroundStationData;
import com.dratatix.heb.zhidabustravel.model.json.AroundStationResult;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteResult;
import com.dratatix.heb.zhidabustravel.ui.adapter.AroundListAdapter;
import com.dratatix.heb.zhidabustravel.ui.adapter.AroundStationListAdapter;
import com.dratatix.heb.zhidabustravel.ui.adapter.LineSearchAdapter;
import com.dratatix.heb.zhidabustravel.ui.view.plistview.PListView;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.FastDoubleClickUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 周边
 */
@EActivity(R.layout.activity_around)
@WindowFeature({ Window.FEATURE_NO_TITLE })
public class AroundActivity extends TopBaseActivity implements
        FinderCallBack, OnGetPoiSearchResultListener,
        PListView.PListViewListener {

    // The pull list that every tab shares. Its adapter is swapped per tab: to lineSearchAdapter or
    // stationListAdapter when a server reply arrives, or to adapter when the sight or food tab is
    // clicked.
    @ViewById
    PListView plv;
    @ViewById
    LinearLayout lineLayout, stationLayout, sightLayout, foodLayout;
    @ViewById
    EditText mEtAroundSearch;
    @ViewById
    RelativeLayout aroundParentRL;

    @ViewById
    ImageView stationBtn;

    @ViewById
    ImageView sightBtn;

    @ViewById
    ImageView foodBtn;

    @ViewById
    TextView stationText, sightText, foodText;

    // The three tab captions, gathered so afterViews can scale their text and apply the
    // button-text preference with one call each.
    @ViewsById({R.id.stationText, R.id.sightText, R.id.foodText})
    List<TextView> textViews16;

    // Preferences holding the text size, the button-text switch and the saved latitude and
    // longitude; the coordinates are kept as the raw long bits of a double.
    @Pref
    Prefs_ prefs;

    // Adapter for sight and food POI rows. onGetPoiResult replaces its rows on a refresh and
    // appends to them on a load-more.
    private AroundListAdapter adapter;
    private List<PoiInfo> poiList = new ArrayList<>();
    // Rows of the station tab. Each station reply replaces this list, and item clicks read from it
    // by list position.
    private List<AroundStationData> stationList = new ArrayList<>();
    // Rows of the line tab. Each route reply replaces this list.
    private List<FindRouteData> findRouteList = new ArrayList<>();
    private int pageNum = 1; // 第几页，实际上是索引
    private int pageCnt = 10; // 每页数量

    private AroundStationListAdapter stationListAdapter;

    // Hands out the finders that send server requests. The numbers passed to getZhidaBusFinder
    // match the case numbers in onFindDataCallBack: 33 for routes and 34 for stations.
    @Bean
    FinderController fc;
    // Set by loadData and cleared by each reply, each failure and refreshUI. onRefresh does
    // nothing while it is set, so pulling during a pending load sends no second request.
    private boolean isLoading = false;
    // True for a refresh or a new search and false for a load-more. onGetPoiResult uses it to
    // choose between replacing and appending the sight and food rows.
    private boolean needRefresh = false;
    private boolean hasMore = true;
    // Holds "around_line", "station", "sight" or "food", as set by the tab clicks. loadData, item
    // clicks and every reply callback branch on it, so it must be set before a load starts.
    private String searchType;
    // Looks up saved favourites by line or station name, so collected rows in a reply can be moved
    // to the top.
    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;

    // 自己记录当前位置
    private LatLng mCurrentLocation;

    @AfterViews
    void afterViews() {
        setTitleText(R.string.around_line);
        // The title and right button are scaled from the stored text-size setting, with 20 and 14
        // passed for them and 16 for the tab captions.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);

        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews16, 16);
        AndroidUtil.changeBtnTxt(prefs.isOpenBtnTxt().get(), textViews16, null);

        searchType = "around_line";
        // Pull-to-load is enabled, and this activity receives the list's onRefresh and onLoadMore
        // calls.
        plv.setPullLoadEnable(true);
        plv.setPListViewListener(this);
        // The saved coordinates are the long bits of each double, so longBitsToDouble turns them
        // back into values. This point centres every sight and food search for the life of the
        // screen.
        mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()),
                Double.longBitsToDouble(prefs.lonitude().get()));

        stationListAdapter = new AroundStationListAdapter(AroundActivity.this);
        adapter = new AroundListAdapter(this);

        lineSearchAdapter = new LineSearchAdapter(this);

        // A POI search whose listener is this activity. refreshUI replaces it on each tab switch
        // and onDestroy releases it.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        stationList.clear();
        startProgressDialog();
        firstIn = false;
        // Reports the opening of this menu to the server with menu id 004 through finder 46.
        // Number 46 has no case in onFindDataCallBack, so such a reply would only run the shared
        // isLoading and load-finish steps there.
        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/statMenuClick";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("menuId", "004");
        params.put("clientType", "Android");
        fc.getZhidaBusFinder(46).statMenuClick(requestUrl, this, params);
        // The keyboard's search key runs the same search as the search button. Other editor
        // actions are left unhandled, so the default behaviour applies.
        mEtAroundSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mTvAroundSearch();
                    handled = true;
                }
                return handled;
            }
        });
        lineDetailMap.clear();
        lineUidMap.clear();
        list = new ArrayList<>();
        DataMemoryInstance.getInstance().lineList = null;

        // The box is normally empty when the screen opens, so this first load asks for nearby
        // lines with an empty condition.
        if (mEtAroundSearch.getText() != null && mEtAroundSearch.getText().toString().trim().length() != 0) {
            loadData(mEtAroundSearch.getText().toString().trim());
        } else {
            loadData("");
        }

    }

    // Adapter for the line tab, created in afterViews. Line item clicks read the adapter's own
    // findRouteList, not this activity's field.
    private LineSearchAdapter lineSearchAdapter;

    @Click
    void lineLayout() {
        // 防止快速点击
        if (FastDoubleClickUtil.isFastDoubleClick())
            return;
        // Every tab click is ignored when it follows the previous click too quickly. When offline,
        // it shows a network-error toast and leaves the tab unchanged.
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            searchType = "around_line";
            setTitleText(R.string.around_line);
            // refreshUI runs after searchType is set because it picks the hint and the tab
            // backgrounds from it. The line rows reach the list only when the route reply arrives.
            refreshUI();
            startProgressDialog();
            plv.startRefresh();
        }
    }

    @Click
    void stationLayout() {
        // 防止快速点击
        if (FastDoubleClickUtil.isFastDoubleClick())
            return;
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog();
            searchType = "station";
            setTitleText(R.string.arround_station);
            refreshUI();
            plv.startRefresh();
        }
    }

    @Click
    void sightLayout() {
        // 防止快速点击
        if (FastDoubleClickUtil.isFastDoubleClick())
            return;
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog();
            searchType = "sight";
            setTitleText(R.string.arround_sight);
            refreshUI();
            // The sight and food tabs install the POI adapter here, because their replies only
            // fill that adapter and never set it on the list.
            plv.setAdapter(adapter);
            plv.startRefresh();
        }
    }

    @Click
    void foodLayout() {
        // 防止快速点击
        if (FastDoubleClickUtil.isFastDoubleClick())
            return;
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog();
            searchType = "food";
            setTitleText(R.string.arround_food);
            refreshUI();
            plv.setAdapter(adapter);
            plv.startRefresh();
        }
    }

    // Old results are dropped and paging starts again, so the new query's rows replace the
    // previous ones.
    @Click
    void mTvAroundSearch() {
        startProgressDialog();
        pageNum = 0;
        needRefresh = true;
        poiInfoList.clear();
        stationList.clear();
        findRouteList.clear();
        // The box text is trimmed, so a query made only of spaces is sent as an empty condition.
        if (mEtAroundSearch.getText() != null && mEtAroundSearch.getText().toString().trim().length() != 0) {
            loadData(mEtAroundSearch.getText().toString().trim());
        } else {
            loadData("");
        }

    }

    void refreshUI() {
        // Clearing the box makes the new tab's first load run with an empty condition instead of
        // the previous tab's query.
        mEtAroundSearch.setText("");
        // A tab switch starts its own load, even while another tab's request is still pending.
        isLoading = false;
        // A nearby search still out for the previous tab is dropped with its search, so its reply
        // cannot fill the new tab's list.
        mPoiSearch.destroy();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // Only the hint and the four tab backgrounds change here. A searchType outside these four
        // cases leaves them as they were.
        switch (searchType) {
            case "around_line":
                mEtAroundSearch.setHint("请输入线路");
                lineLayout.setBackgroundResource(R.drawable.point_round);
                stationLayout.setBackgroundResource(R.drawable.point_unstation);
                sightLayout.setBackgroundResource(R.drawable.point_unsight);
                foodLayout.setBackgroundResource(R.drawable.point_unfood);
                break;
            case "station":
                mEtAroundSearch.setHint("请输入站点");
                lineLayout.setBackgroundResource(R.drawable.point_unround);
                stationLayout.setBackgroundResource(R.drawable.point_station);
                sightLayout.setBackgroundResource(R.drawable.point_unsight);
                foodLayout.setBackgroundResource(R.drawable.point_unfood);
                break;
            case "sight":
                mEtAroundSearch.setHint("请输入景点");
                lineLayout.setBackgroundResource(R.drawable.point_unround);
                stationLayout.setBackgroundResource(R.drawable.point_unstation);
                sightLayout.setBackgroundResource(R.drawable.point_sight);
                foodLayout.setBackgroundResource(R.drawable.point_unfood);
                break;
            case "food":
                mEtAroundSearch.setHint("请输入美食");
                lineLayout.setBackgroundResource(R.drawable.point_unround);
                stationLayout.setBackgroundResource(R.drawable.point_unstation);
                sightLayout.setBackgroundResource(R.drawable.point_unsight);
                foodLayout.setBackgroundResource(R.drawable.point_food);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the current POI search. Earlier instances were already released by refreshUI
        // when the tab changed.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    @ItemClick
    void plv(final int position) {
        // 防止快速点击
        if (FastDoubleClickUtil.isFastDoubleClick())
            return;
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            // List positions run one ahead of the row lists, so position 1 opens element 0.
            if (searchType.equals("station")) {
                AroundStationData clickItem = stationList.get(position - 1);
                List<AroundStationData.BusListBean> busList = clickItem.getBusList();
                List<String> routesList = new ArrayList<>();

                // Route ids are passed on as strings; a station served by buses 12 and 7 sends
                // {"12", "7"}.
                for (AroundStationData.BusListBean item : busList) {
                    routesList.add(item.getId() + "");
                }
                String[] routeIds = routesList.toArray(new String[routesList.size()]);


                StationListActivity_.intent(this).
                        title(clickItem.getName())
                        .extra("lon", clickItem.getLon())
                        .extra("lat", clickItem.getLat())
                        .extra("routeIds", routeIds)
                        .extra("stationName", clickItem.getName())
                        .start();


            } else if (searchType.equals("line")) {
                startProgressDialog("正在加载...");
                station = datas.get(position - 1).name;
                itemId = position - 1;
                lines = datas.get(position - 1).lineNames.split(";");
                size = lines.length;
                index = 0;
                searchType = "line";
                for (String lineName : lines) {
                    mPoiSearch = PoiSearch.newInstance();
                    mPoiSearch.setOnGetPoiSearchResultListener(this);

                    mPoiSearch.searchInCity((new PoiCitySearchOption()).city(ZhidaApplication.getProperty("DEFAULT_CITY")).keyword(lineName));

                }
            } else if (searchType.equals("around_line")) {
                // A position outside the adapter's route list, or any other failure while building
                // the intent, goes to the crash reporter instead of closing the screen.
                try {
                    Intent intent = new Intent(this,
                            LineDetailActivity_.class);
                    intent.putExtra("routeId",
                            lineSearchAdapter.findRouteList.get(position - 1).getId() + "");
                    intent.putExtra("direction",
                            lineSearchAdapter.findRouteList.get(position - 1).getDirection());
                    startActivity(intent);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            } else {
                startProgressDialog("正在加载...");
                // Sight and food rows open through a detail search on the row's uid.
                // onGetPoiDetailResult then opens the returned detail page.
                PoiInfo poiInfo = poiInfoList.get(position - 1);
                mPoiSearch.searchPoiDetail(
                        new PoiDetailSearchOption().poiUid(poiInfo.uid));
            }

        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // Detail replies are used only on the sight and food tabs. A reply that arrives after a
        // switch to another tab leaves the dialog and the screen alone.
        if (searchType.equals("food") || searchType.equals("sight")) {
            stopProgressDialog();

            // A null or failed reply shows a "nothing found" toast instead of opening a page.
            if (poiDetailResult != null && poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {
                if (poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    String url = poiDetailResult.getDetailUrl();
                    LogisticsDetailActivity_.intent(this).url(url).start();
                }
            } else
                ToastUtil.showShort("搜索不到相关内容");
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Any POI reply ends the pending load and the list's loading state before the reply is
        // read.
        isLoading = false;
        plv.onLoadFinish();
        switch (searchType) {
            case "line":
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    index++;
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    index++;
                    List<PoiInfo> pois = result.getAllPoi();
                    for (PoiInfo poi : pois) {
                        if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                            String[] nameParts = poi.name.split("\\(");
                            String line = nameParts[0];
                            String dir = nameParts.length > 1 ? nameParts[1].replaceAll("\\)", "") : "";
                            if (lineDetailMap.get(line) != null) {
                                if (!lineDetailMap.get(line).contains(dir)) {
                                    lineDetailMap.put(line, lineDetailMap.get(line) + "\n" + dir);
                                    lineUidMap.put(line, lineUidMap.get(line) + ";" + poi.uid);
                                }
                            } else {
                                lineDetailMap.put(line, dir);
                                lineUidMap.put(line, poi.uid);
                            }
                        }
                    }
                    if (index == size) {
                        doUi(true);
                    }
                }
                break;
            default:

                // Sight and food replies land here, and each one closes the progress dialog
                // whatever its result.
                stopProgressDialog();

                // A refresh drops the rows shown so far, as poiInfoList no longer holds them.
                if (needRefresh) {
                    adapter.setDatas(new ArrayList<PoiInfo>());
                }
                // Any non-success reply, including null, shows the "no more" toast. A load-more
                // keeps what the list already had.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.showShort("没有更多相关内容");
                }

                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

                    poiList.clear();
                    List<PoiInfo> list = result.getAllPoi();

                    // An empty page stops further paging. break leaves the adapter as it is: emptied
                    // for a refresh, kept for a load-more.
                    if (list == null || list.isEmpty()) {
                        showEmpty(true);
                        hasMore = false;
                        break;
                    } else {
                        showEmpty(false);
                    }
                    // The rows are also kept in poiInfoList, so an item click can find the POI at
                    // its list position.
                    poiInfoList.addAll(list);

                    // On a refresh this page becomes the whole list. On a load-more it is appended
                    // after the rows already shown.
                    if (needRefresh) {
                        adapter.setDatas(list);
                    } else {
                        adapter.addDatas(list);
                    }
                    if (list.size() >= pageCnt) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
        }
    }

    private boolean firstIn = true;
    private String station;
    private String[] lines;
    private PoiSearch mPoiSearch;
    private int itemId;
    private List<DBStationModel> datas = new ArrayList<>();
    private int size = 0;
    private int index = 0;
    private Map<String, String> lineDetailMap = new HashMap<>();
    private Map<String, String> lineUidMap = new HashMap<>();
    private List<LineModel> list = new ArrayList<>();
    // POI rows of the sight and food tabs in display order. Refreshes and new searches empty it,
    // and each non-empty page is appended.
    private List<PoiInfo> poiInfoList = new ArrayList<>();

    @UiThread
    void doUi(boolean isOK) {
        if (isOK) {
            for (String lineName : lines) {
                if (!TextUtils.isEmpty(lineDetailMap.get(lineName))) {
                    LineModel model = new LineModel();
                    model.name = lineName;
                    model.detail = lineDetailMap.get(lineName);
                    model.uid = lineUidMap.get(lineName);
                    list.add(model);
                }
            }
            if (list != null && list.size() > 0) {
                DataMemoryInstance.getInstance().lineList = list;
                stopProgressDialog();
                StationDetailActivity_.intent(this).title(station).styleId(itemId % 5).start();
            } else {
                stopProgressDialog();
                ToastUtil.showShort("抱歉，没有该公交路线");
            }
        } else {
            stopProgressDialog();
            ToastUtil.showShort("抱歉，未找到结果");
        }
    }

    @Override
    public void onRefresh() {
        System.out.println("onRefresh");
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            // Offline, the list's refresh state is still closed so the pull indicator does not
            // stay open.
            plv.onLoadFinish();
        } else {
            if (!isLoading) {
                needRefresh = true;
                hasMore = true; // 下拉刷新，暂时不考虑网络时，可以查询更多
                pageNum = 0;
                // All three row lists are emptied whichever tab is active, before the new load is
                // sent.
                if (poiInfoList != null) {
                    poiInfoList.clear();
                }
                if (stationList != null) {
                    stationList.clear();
                }
                if (findRouteList != null) {
                    findRouteList.clear();
                }

                if (mEtAroundSearch.getText() != null && mEtAroundSearch.getText().toString().trim().length() != 0) {
                    loadData(mEtAroundSearch.getText().toString().trim());
                } else {
                    loadData("");
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        System.out.println("onLoadMore");

        // The dialog is shown before the load, and each reply callback closes it.
        startProgressDialog("正在加载...");
        loadMore();
    }

    void loadMore() {
        // A load-more appends. needRefresh false makes onGetPoiResult add the next page, and
        // pageNum moves on by one, so after a refresh at 0 the first load-more asks for page 1.
        needRefresh = false;
        hasMore = true;
        pageNum++;
        if (mEtAroundSearch.getText() != null && mEtAroundSearch.getText().toString().trim().length() != 0) {
            loadData(mEtAroundSearch.getText().toString().trim());
        } else {
            loadData("");
        }
        // The list's loading state is closed as soon as the request is sent, not when its reply
        // arrives; the reply callbacks close it again.
        plv.onLoadFinish();
    }

    void loadData(String condition) {
        System.out.println("loadData   pageNum = " + pageNum);
        // Set before the request goes out and cleared by whichever callback handles the reply.
        isLoading = true;
        switch (searchType) {
            case "station":
                getAroundStation(condition);
                break;
            case "food":
                showEmpty(false);
                // Food searches look within 5000 m of the saved location and sight searches within
                // 50000 m, both nearest first. The tab keyword is appended after a space, so an
                // empty box searches for the keyword with a leading space.
                mPoiSearch.searchNearby(new PoiNearbySearchOption()
                        .location(mCurrentLocation).keyword(condition + " 美食").radius(5000)
                        .pageNum(pageNum).sortType(PoiSortType.distance_from_near_to_far));
                break;
            case "sight":
                showEmpty(false);
                mPoiSearch.searchNearby(new PoiNearbySearchOption()
                        .location(mCurrentLocation).keyword(condition + " 景点").radius(50000)
                        .pageNum(pageNum).sortType(PoiSortType.distance_from_near_to_far));
                break;
            case "around_line":
                getAroundLine(condition);
                break;
            default:
                break;
        }
    }


    /**
     * 周边站点
     */
    @Background
    void getAroundStation(String condition) {
        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/findStation";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("condition", condition);
        // Runs on a background thread. The coordinates are read from the preferences again on each
        // call and sent as decimal strings, and the request carries no page number.
        params.put("lon", String.valueOf(Double.longBitsToDouble(prefs.lonitude().get())));
        params.put("lat", String.valueOf(Double.longBitsToDouble(prefs.latitude().get())));
        fc.getZhidaBusFinder(34).getFindStation(requestUrl, this, params);
    }

    /**
     * 周边线路
     */
    @Background
    void getAroundLine(String condition) {
        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/findRoute";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("condition", condition);
        params.put("lon", String.valueOf(Double.longBitsToDouble(prefs.lonitude().get())));
        // Same coordinate handling as the station request, with an extra tourLine parameter sent
        // empty.
        params.put("lat", String.valueOf(Double.longBitsToDouble(prefs.latitude().get())));
        params.put("tourLine", "");
        fc.getZhidaBusFinder(33).getFindRoute(requestUrl, this, params);
    }

    @Override
    public void onFindDataCallBack(int requestId, Object responseData) {
        // Every reply, including one meant for another tab, ends the pending load first.
        isLoading = false;
        plv.onLoadFinish();
        switch (requestId) {
            case 33:
                FindRouteResult findRouteResult = (FindRouteResult) responseData;
                String isEffective = findRouteResult.responseBody.data.routeExist;

                // The reply's own list becomes the row list, so clearing findRouteList later
                // clears that list too.
                this.findRouteList = findRouteResult.responseBody.data.data;
                // A reply without a data list leaves an empty list, which later searches clear.
                if (findRouteList == null) {
                    findRouteList = new ArrayList<>();
                }
                // Like the station reply, the rows are only shown while still on the line tab, and
                // the progress dialog is closed either way.
                if (!searchType.equals("around_line")) {
                    stopProgressDialog();
                    break;
                }

                // The line tab's click sets no adapter, so it is set here once the rows are ready.
                plv.setAdapter(lineSearchAdapter);

                // 已收藏的线路排在前面
                if (findRouteList != null &&
                        !findRouteList.isEmpty()) {
                    List<FindRouteData> collectRouteList = new ArrayList<>();
                    // Walking backward lets remove(i) run without shifting rows not yet checked.
                    // Lines whose saved record has collect type 22 move to the front and keep
                    // their order. Example: for A, B, C, D with B and D collected, the loop
                    // gathers D then B and leaves A, C; inserting each at 0 gives D, A, C and then
                    // B, D, A, C.
                    for (int i = findRouteList.size() - 1; i >= 0; i--) {
                        DBCollectModel item = collectDao.queryByLineName(findRouteList.get(i).getName());
                        if (item != null && item.getCollectType() == 22) {
                            collectRouteList.add(findRouteList.remove(i));
                        }
                    }
                    for (FindRouteData routeData : collectRouteList) {
                        routeData.setCollect(true);
                        findRouteList.add(0, routeData);
                    }
                }
                // The adapter also receives the finder controller and the preferences along with
                // the rows.
                lineSearchAdapter.setDatas(findRouteList, fc, prefs);
                if (findRouteList != null && findRouteList.size() > 0) {
                    showEmpty(false);
                } else {
                    showEmpty(true);
                }
                stopProgressDialog();
                break;
            case 34:
                AroundStationResult aroundStationResult = (AroundStationResult) responseData;
                // The station reply's list is kept even on another tab but shown only on the
                // station tab; the dialog is closed in both cases.
                this.stationList = aroundStationResult.responseBody.data.data;
                // A reply without a data list leaves an empty list, which later searches clear.
                if (stationList == null) {
                    stationList = new ArrayList<>();
                }

                if (searchType.equals("station")) {
                    plv.setAdapter(stationListAdapter);
                    // 已收藏的站点排在前面
                    if (stationList != null && !stationList.isEmpty()) {
                        List<AroundStationData> collectStationList = new ArrayList<>();
                        // The same backward walk as the route case, matching by station name and
                        // collect type 33, so collected stations lead in their original order.
                        for (int i = stationList.size() - 1; i >= 0; i--) {
                            DBCollectModel item = collectDao.queryByStationName(stationList.get(i).getName());
                            if (item != null && item.getCollectType() == 33) {
                                collectStationList.add(stationList.remove(i));
                            }
                        }
                        for (AroundStationData stationData : collectStationList) {
                            stationData.setCollect(true);
                            stationList.add(0, stationData);
                        }
                    }
                    stationListAdapter.setDatas(stationList);

                    if (stationList != null && !stationList.isEmpty()) {
                        showEmpty(false);
                    } else {
                        showEmpty(true);
                    }
                }

                stopProgressDialog();
                break;
        }
    }

    @Override
    public void onFailedCallBack(int requestId, Object responseData) {
        plv.onLoadFinish();
        isLoading = false;

        // On failure the last loaded list stays on screen, and the empty image is shown only when
        // nothing was loaded before. The sight and food tabs ask no server, so a failure arriving
        // there belongs to an earlier tab and leaves their list alone.
        if (searchType.equals("station")) {
            plv.setAdapter(stationListAdapter);
            if (!stationList.isEmpty()) {
                showEmpty(false);
            } else {
                stationList.clear();
                showEmpty(true);
            }
        } else if (searchType.equals("around_line")) {
            plv.setAdapter(lineSearchAdapter);
            if (findRouteList != null && findRouteList.size() > 0) {
                showEmpty(false);
            } else {
                showEmpty(true);
            }
        }
        stopProgressDialog();
    }

    // 无数据时显示的图片
    @ViewById
    ImageView empty;

    // Shows or hides the no-data image. The screen background switches between white and the list
    // background colour to match.
    private void showEmpty(boolean state) {
        if (state) {
            aroundParentRL.setBackgroundColor(getResources().getColor(R.color.white));
            empty.setVisibility(View.VISIBLE);
        } else {
            aroundParentRL.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            empty.setVisibility(View.GONE);
        }
    }
}
