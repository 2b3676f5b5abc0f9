/*
 * Runs the station search screen: each time it starts, it reloads saved search history and sends a
 * station query for the edit box text, where an empty term asks for stations around the saved
 * coordinates. Each query runs through getAroundStation in the background, and the reply comes
 * back to onFindDataCallBack. That callback replaces stationDataList, saves a non-empty term to
 * history, moves collected stations to the front and fills the pull-to-refresh list, or shows the
 * empty image instead. A panel of history chips over the list opens on touches to the edit box,
 * and tapping a chip reruns that search. isLoading, shared by loadData and both callbacks, stops
 * pull-refresh from stacking requests.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.dao.CollectDao;
import com.dratatix.heb.zhidabustravel.db.dao.LineDao;
import com.dratatix.heb.zhidabustravel.db.dao.StationHistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.StationHistoryDaoImpl;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationHistoryModel;
import com.dratatix.heb.zhidabustravel.model.json.AroundStationData;
import com.dratatix.heb.zhidabustravel.model.json.AroundStationResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineResult;
import com.dratatix.heb.zhidabustravel.ui.adapter.AroundStationListAdapter;
import com.dratatix.heb.zhidabustravel.ui.adapter.BoxAdapter;
import com.dratatix.heb.zhidabustravel.ui.adapter.BoxClickCallback;
import com.dratatix.heb.zhidabustravel.ui.adapter.DBBaseMode;
import com.dratatix.heb.zhidabustravel.ui.adapter.FlowLayoutManager;
import com.dratatix.heb.zhidabustravel.ui.adapter.SpaceItemDecoration;
import com.dratatix.heb.zhidabustravel.ui.view.plistview.PListView;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.DialogUtil;
import com.dratatix.heb.zhidabustravel.util.FastDoubleClickUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_station_search_list)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class StationListSearchActivity extends TopBaseActivity implements FinderCallBack, PListView.PListViewListener, View.OnTouchListener, DialogUtil.DialogCallBack {

    private static final String TAG = "StationListSearchActivity";
    private List<DBStationHistoryModel> historyDatas = new ArrayList<>();
    int size = 0;
    int index = 0;
    private boolean isLoading = false;

    @ViewById
    EditText edit;

    @ViewById
    Button searchBtn;

    @ViewById
    PListView stationList;

    AroundStationListAdapter stationListAdapter;

    @ViewById
    ImageView empty;

    @ViewById
    LinearLayout historyLayout;

    @ViewById
    RecyclerView historyList;

    private BoxAdapter historyAdapter;

    @ViewById
    ImageView ivLocationArrow;
    // Flipped by each arrow tap and false at start, so the first tap sets the history flow to a
    // single line and shows the down arrow.
    private boolean isFull;

    @Bean
    FinderController fc;

    @Pref
    Prefs_ prefs;

    String city;

    // afterViews compares this extra with a fixed string to decide whether the station list is
    // shown and wired up at all.
    @Extra
    String title;

    @Bean(LineDaoImpl.class)
    LineDao lineDao;

    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;

    @Bean(StationHistoryDaoImpl.class)
    StationHistoryDao historyDao;

    @AfterViews
    void afterViews() {

        // Passes the saved text size setting to the title and the right button, with base sizes 20
        // and 14.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);

        city = prefs.city().get();

        setTitleText("站点查询");
        setRightBtnText("地图");

        // The adapter is created whatever the title is, so the callbacks can always hand it data.
        stationListAdapter = new AroundStationListAdapter(this);


        if (title.equals("查询站点")) {
            stationList.setVisibility(View.VISIBLE);
            stationList.setAdapter(stationListAdapter);
            stationList.setPullLoadEnable(true);
            // With the activity registered as listener, the list's pull-to-refresh and load-more
            // gestures arrive at onRefresh and onLoadMore.
            stationList.setPListViewListener(this);
            stationList.startRefresh();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so history is re-read and the search is sent
        // again with whatever text the box still holds.
        initHistory();
        initViews();

        String station = edit.getText().toString().trim();

        if (TextUtils.isEmpty(station) || TextUtils.equals(station, "")) {
            // An empty term is still sent here, as a nearby-station query, unlike searchBtn, which
            // refuses empty input.
            getAroundStation("");
        } else {

            getAroundStation(station);

        }
    }

    /*
     * 查询
	 */
    @Click
    void searchBtn() {
        // Hides the history panel first, so results are not covered by it.
        closeBtn();
        if (edit.isFocused()) {
            AndroidUtil.softInputStateHidden(StationListSearchActivity.this);
        }

        String station = edit.getText().toString().trim();

        if (TextUtils.isEmpty(station) || TextUtils.equals(station, "")) {
            // Empty input only shows a toast, and no request or progress dialog follows.
            ToastUtil.showShort("请输入查询站点名称");
        } else {
            if (AndroidUtil.isNetworkConnected(this)) {
                // This dialog is closed by whichever callback answers the request.
                startProgressDialog("正在查询...");
                getAroundStation(station);


            } else {
                ToastUtil.showShort("网络异常");
            }
        }

    }

    @Click
    void rightBtn() {
        // The map gets the stations in the order they are listed, with collected ones first.
        StationMapActivity_.intent(this).type("station")
                .extra("stationDataList", (Serializable) stationDataList)
                .start();

    }

    /*
     * item点击监听
     */
    @ItemClick
    void stationList(int position) {
        if (!FastDoubleClickUtil.isFastDoubleClick()) {
            // List positions run one ahead of stationDataList, so list row 1 maps to index 0.
            position = position - 1;
            try {
                clickItem(position);
            } catch (Exception e) {
                // Any exception from clickItem is reported to the crash reporter and swallowed, so
                // a bad position does not end the activity.
                CrashReport.postCatchedException(e);
            }
        }
    }

    void clickItem(int position) {

        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        }else{
            AroundStationData clickItem = stationDataList.get(position);
            List<AroundStationData.BusListBean> busList = clickItem.getBusList();
            List<String> routesList = new ArrayList<>();
            // Gathers the station's bus ids as strings; buses with ids 5 and 12 give routeIds
            // {"5", "12"}.
            for (AroundStationData.BusListBean item : busList) {
                routesList.add(String.valueOf(item.getId()));
            }
            String[] routeIds = routesList.toArray(new String[routesList.size()]);

            StationListActivity_.intent(this).title(clickItem.getName())
                    .extra("lon", clickItem.getLon()).extra("lat", clickItem.getLat())
                    .extra("routeIds", routeIds)
                    .extra("stationName", clickItem.getName())
                    .start();
        }
    }

    // Deletes each stored entry equal to newModel before inserting it, so a matching repeat is
    // kept once, with the new time.
    public void historyModeladd(List<DBStationHistoryModel> models,
                                  DBStationHistoryModel newModel) {
        if (models != null) {
            for (DBStationHistoryModel model : models) {
                if (model.equals(newModel)) {
                    historyDao.deleteHistory(model);
                }
            }
        }
        historyDao.addHistory(newModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initHistory() {
        List<DBStationHistoryModel> dbHistoryModels = historyDao.queryAll();

        // historyDatas is cleared and refilled in place rather than replaced; a null query result
        // leaves it empty.
        historyDatas.clear();
        if (dbHistoryModels != null) {
            int searchCount = dbHistoryModels.size();
            for (int i = 0; i < searchCount; i++) {
                historyDatas.add(dbHistoryModels.get(i));
            }
        }

    }

    void initViews() {

        // onStart calls this on every start, so the adapter, layout manager and spacing decoration
        // are set up only once; adding the decoration again would stack more spacing.
        if (historyAdapter == null) {
            historyAdapter = new BoxAdapter(this, 1);
            historyAdapter.setDatas(historyDatas);
            historyList.setLayoutManager(new FlowLayoutManager(true));
            historyList.addItemDecoration(new SpaceItemDecoration(AndroidUtil.dp2px(this, 3)));
            historyList.setAdapter(historyAdapter);
            historyAdapter.setClick(new BoxClickCallback() {
                @Override
                public void clickItem(DBBaseMode data) {
                    if (!FastDoubleClickUtil.isFastDoubleClick()) {
                        // The old results are cleared before the chip's term is searched, so the
                        // list holds no stale stations if the reply brings none.
                        stationDataList.clear();
                        edit.setText(data.getStationName());
                        edit.requestFocus();
                        edit.setSelection(data.getStationName().length());
                        getAroundStation(data.getStationName());
                        closeBtn();
                    }
                }
            });
        }

        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edit.setCursorVisible(true);
                // The panel only opens when there is history to show and it is currently hidden;
                // returning false lets the EditText still handle the touch itself.
                if (historyDatas.size() > 0
                        && historyLayout.getVisibility() == View.GONE) {
                    historyLayout.setVisibility(View.VISIBLE);
                    historyLayout.setClickable(true);
                }
                return false;
            }
        });

        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the panel, the same as the close button.
                if (!hasFocus) {
                    closeBtn();
                }
            }
        });


        historyList.setOnTouchListener(this);
    }

	/*
     * 保存搜索记录
	 */

    private void saveToHistory(String searchStr) {
        // Null or empty terms are never stored, so nearby-station queries leave no history.
        if (null == searchStr || searchStr.length() == 0) {
            return;
        }

        // The entries are read before the insert so historyModeladd can find duplicates of the new
        // term.
        List<DBStationHistoryModel> models = historyDao.queryAll();

        DBStationHistoryModel historyModel = new DBStationHistoryModel();
        historyModel.setStationName(searchStr);
        historyModel.setCreateTime(System.currentTimeMillis());

        historyModeladd(models, historyModel);

        List<DBStationHistoryModel> storedModels = historyDao.queryAll();

        if (storedModels != null) {
            historyDatas.clear();
            int searchCount = storedModels.size();
            for (int i = 0; i < searchCount; i++) {
                // Entries with empty names are left out of the panel, and the adapter is only
                // refreshed when at least one entry remains.
                if (storedModels.get(i).getStationName().length() != 0) {
                    historyDatas.add(storedModels.get(i));
                }
            }

            if (historyDatas != null && historyDatas.size() != 0) {
                historyAdapter.setDatas(historyDatas);
                historyAdapter.notifyDataSetChanged();
            }
        }

    }

    @Click
    void clearBtn() {
        // The confirmation is answered through choose, because this activity is passed as the
        // dialog callback.
        DialogUtil.showNormalDialog(this, "",
                "您确认清空历史记录么", this);
    }

    @Click
    void closeBtn() {

        // closeBtn is also called from searchBtn, from chip taps and on focus loss, besides its
        // own button.
        if (edit.isFocused()) {
            AndroidUtil.softInputStateHidden(StationListSearchActivity.this);
        }
        historyLayout.setVisibility(View.GONE);
    }

    @Click
    void ivLocationArrow(){
        // Reloads the full history from the DAO into a new list before switching the flow layout
        // between one line and all lines.
        historyDatas = historyDao.queryAll();
        historyAdapter.setDatas(historyDatas);
        FlowLayoutManager layoutManager = (FlowLayoutManager) historyList.getLayoutManager();
        if (isFull){
            layoutManager.setSingLine(false);
            ivLocationArrow.setImageResource(R.drawable.bg_location_up);
        }else{
            layoutManager.setSingLine(true);
            ivLocationArrow.setImageResource(R.drawable.bg_location_down);
        }
        isFull = !isFull;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        System.out.println("onRefresh");
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            // Without a network connection the refresh animation is ended at once. While isLoading
            // is set, nothing is sent, and the pending callback ends the animation instead.
            stationList.onLoadFinish();
        } else {
            // isLoading stops a second request while one is outstanding. Both callbacks clear it,
            // and so does a refresh that sends nothing.
            if (!isLoading) {
                loadData();
            }
        }

    }

    void loadData() {
        isLoading = true;
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
            isLoading = false;
            stationList.onLoadFinish();
        } else {
            startProgressDialog("正在查询...");

            String station = edit.getText().toString().trim();

            if (TextUtils.isEmpty(station) || TextUtils.equals(station, "")) {
                getAroundStation("");
            } else {
                getAroundStation(station);

            }

        }
    }

    @Override
    public void onLoadMore() {

        // There is no paging, because each query returns its whole result at once; load-more only
        // closes the dialog and the footer.
        stopProgressDialog();
        stationList.onLoadFinish();
        System.out.println("onLoadMore");
    }


    // Replaced as a whole by each successful reply; clickItem and rightBtn read it by position.
    private List<AroundStationData> stationDataList = new ArrayList<>();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /*
     * 清空搜索记录监听
	 */
    @Override
    public void choose(Object object) {
        // Deletes every history row, then reloads the now cleared table into the adapter and hides
        // the panel.
        historyDao.deleteAll();
        historyDatas = historyDao.queryAll();
        historyAdapter.setDatas(historyDatas);
        historyLayout.setVisibility(View.GONE);
    }

    private String searchStation="";
    @Background
    void getAroundStation(String station) {
        // The term is kept so the reply can save it to history; onFindDataCallBack resets it to
        // empty after saving.
        searchStation = station;
        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/findStation";//获取查询的附近站点

        Map<String, Object> params = new HashMap<>();
        params.put("condition", station);
        // Saved coordinates are decoded from their long bits, then sent as decimal strings next to
        // the search condition.
        params.put("lon", String.valueOf(Double.longBitsToDouble(prefs.lonitude().get())));
        params.put("lat", String.valueOf(Double.longBitsToDouble(prefs.latitude().get())));
        // Finder 34 matches the case 34 handled in both callbacks.
        fc.getZhidaBusFinder(34).getFindStation(requestUrl, this, params);
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        // Both callbacks close the dialog and the list's loading state and clear isLoading before
        // the switch, whatever the type.
        stopProgressDialog();
        stationList.onLoadFinish();
        isLoading = false;
        switch (type) {
            case 2:
                JsonLineResult result = (JsonLineResult) obj;
                break;
            case 34:
                AroundStationResult aroundStationResult = (AroundStationResult) obj;
                // The response's list replaces stationDataList outright.
                stationDataList = aroundStationResult.responseBody.data.data;
                // A reply without a data list leaves an empty list, which a history chip clears.
                if (stationDataList == null) {
                    stationDataList = new ArrayList<>();
                }
                if(stationDataList!=null && !stationDataList.isEmpty()){
                    if(searchStation!=null && searchStation.length()>0){
                        saveToHistory(searchStation);
                        searchStation="";
                    }
                    // collected stations are moved to the top of the list
                    List<AroundStationData> collectStationList = new ArrayList<>();
                    // Walks backwards so remove(i) cannot shift entries still to be checked. With
                    // A, B, C, D and B and D collected, it gathers [D, B]; inserting each at index
                    // 0 gives B, D, A, C, which keeps the collected stations in their own order at
                    // the top.
                    for (int i=stationDataList.size()-1;i>=0;i--){
                        DBCollectModel model = collectDao.queryByStationName(stationDataList.get(i).getName());
                        // A station counts as collected only when a collect record exists under
                        // its name with type 33.
                        if (model!=null && model.getCollectType()==33){
                            collectStationList.add(stationDataList.remove(i));
                        }
                    }
                    for (AroundStationData station : collectStationList) {
                        station.setCollect(true);
                        stationDataList.add(0,station);
                    }
                    stationListAdapter.setDatas(stationDataList);
                    stationList.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                }else{
                    stationList.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    // The empty list is still handed to the adapter, so old rows are dropped.
                    stationListAdapter.setDatas(stationDataList);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        stopProgressDialog();
        stationList.onLoadFinish();
        isLoading = false;
        switch (type) {
            case 2:
                stationList.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                break;
            case 34:
                // On a failed station query the list is hidden and the empty image shown, whatever
                // results were there before.
                stationList.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                stationList.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
