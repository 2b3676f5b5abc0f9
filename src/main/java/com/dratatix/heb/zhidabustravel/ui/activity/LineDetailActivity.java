/*
 * Shows one bus route in both of its directions: a station list with alarms, a map with the route
 * line, station markers and live buses, a header with terminal stations and first and last times,
 * and a card of the nearest approaching buses. afterViews sends a single route-detail request, and
 * onFindDataCallBack stores each direction's stations, tracks and header data before
 * initViewByData picks a direction, fills the views, fits and draws the map and starts a daemon
 * timer. That timer asks for real-time buses every 10 seconds. Each reply marks the bus the user
 * seems to ride, fires station alarms, redraws bus markers and refreshes the card and the list
 * adapter. Fields such as direction, selectedStationNo, nearestStationNo and the paired station
 * lists are shared by all these steps, so many methods need the route reply to have arrived first.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.dao.AlarmDao;
import com.dratatix.heb.zhidabustravel.db.dao.CollectDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.AlarmDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.db.CollectLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.json.JsonBusPlanTimeData;
import com.dratatix.heb.zhidabustravel.model.json.JsonBusRealTimeData;
import com.dratatix.heb.zhidabustravel.model.json.JsonBusRealTimeResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineEtaData;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineEtaResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonRouteDetailData;
import com.dratatix.heb.zhidabustravel.model.json.JsonRouteDetailResult;
import com.dratatix.heb.zhidabustravel.model.json.RouteDetailData;
import com.dratatix.heb.zhidabustravel.ui.adapter.LineStationListAdapter;
import com.dratatix.heb.zhidabustravel.ui.itemview.LineStationItemView;
import com.dratatix.heb.zhidabustravel.ui.view.InfoWindowView;
import com.dratatix.heb.zhidabustravel.ui.view.InfoWindowView_;
import com.dratatix.heb.zhidabustravel.ui.view.LineTitleView;
import com.dratatix.heb.zhidabustravel.ui.view.MapCarView_;
import com.dratatix.heb.zhidabustravel.ui.view.MapStationView_;
import com.dratatix.heb.zhidabustravel.ui.view.MenuPopup;
import com.dratatix.heb.zhidabustravel.ui.view.PopupItemOnClickInterface;
import com.dratatix.heb.zhidabustravel.ui.view.swipemenulistview.SwipeMenu;
import com.dratatix.heb.zhidabustravel.ui.view.swipemenulistview.SwipeMenuCreator;
import com.dratatix.heb.zhidabustravel.ui.view.swipemenulistview.SwipeMenuListView;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.FastDoubleClickUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.dratatix.heb.zhidabustravel.util.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_line_detail_new)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class LineDetailActivity extends TopBaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener, LineTitleView.ClickListener, LineStationItemView.AlarmListener, BaiduMap.OnMapClickListener, FinderCallBack, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.OnSwipeListener, PopupItemOnClickInterface {

    // Injected from the intent, then overwritten with the route name of the chosen direction in
    // initViewByData.
    @Extra
    String title;

    List<LineTitleView> titleViews = new ArrayList<LineTitleView>();
    @ViewById
    Button zoomInBtn;
    @ViewById
    Button zoomOutBtn;
    @ViewById
    ImageButton trafficBtn;
    @ViewById
    ImageButton typeBtn;
    @ViewById
    MapView mapView;
    // Taken from mapView in initMap; every overlay, zoom and location call in this activity goes
    // through it.
    private BaiduMap mBaiduMap;
    @ViewById
    VerticalSeekBar verticalSeekbar;
    // Toggled by trafficBtn and applied again in onMapLoaded, so a choice made before the route
    // data arrives survives the first fit and redraw.
    private boolean isTrafficEnabled = false;
    @ViewById
    RelativeLayout listviewRl;
    @ViewById
    SwipeMenuListView listview;
    @ViewById
    RelativeLayout rlytTop2;
    @ViewById
    View viewLine;
    @ViewById
    TextView tvMapShow;
    @ViewById
    TextView tvAnalogMap;
    @ViewById
    LinearLayout llyt_1;
    @ViewById
    LinearLayout llyt_2;
    @ViewById
    LinearLayout llyt_3;
    @ViewById
    TextView txtHuangche;
    @ViewById
    TextView txtHuangchegongli;
    @ViewById
    TextView txtHongche;
    @ViewById
    TextView txtHongchegongli;
    @ViewById
    TextView txtLvche;
    @ViewById
    TextView txtLvchegongli;
    @ViewById
    TextView txtQishizhan;
    @ViewById
    TextView txtShouche;
    @ViewById
    TextView txtZhongdianzhan;
    @ViewById
    TextView txtMoche;
    @ViewById
    RelativeLayout upline;
    @ViewById
    ImageView upImg;
    @ViewById
    TextView upStr;
    @ViewById
    TextView downStr;
    @ViewById
    ImageView downImg;
    @ViewById
    RelativeLayout downline;
    private LineStationListAdapter adapter;
    // Flipped by onClick; showShareDialog reads it to choose between a plain screen capture and
    // one that first copies a map snapshot into the map image view.
    private boolean isDetailVisible = false;
    private boolean isMap = true;

    @ViewById
    RelativeLayout mm;

    @ViewById
    ImageView map;
    @ViewById
    ImageView shareImg;
    @ViewById
    TextView shareText;
    @ViewById
    ImageView collectImg;
    @ViewById
    TextView collectText;
    @ViewById
    LinearLayout ll;
    @ViewById
    LinearLayout chousileLlyt;

    // Nothing shown posts to this handler, but onStop still removes all of its callbacks and
    // messages.
    private Handler mHandler = new Handler();

    // Created by getBusPosition; onStop cancels it only when no station in the current direction
    // has an alarm, so polling and alarm notifications continue in the background while an alarm
    // is pending, and onDestroy cancels it unconditionally.
    private Timer liveBusTimer;

    // Looked up by the index of a clicked marker in stationMarkers to fill the info window's
    // detail text.
    Map<Integer, String> detailMap = new HashMap<Integer, String>();

    // Filled on the UI thread by drawBusUi and emptied, after each marker is removed from the map,
    // by showBusPositionOnMap on every real-time reply.
    List<Marker> busMarkers = new ArrayList<>();

    List<Overlay> busNameOverlays = new ArrayList<>();

    // Filled by drawStationUi in list order; onMarkerClick uses membership to tell station markers
    // from bus markers and the index to look up detailMap.
    List<Marker> stationMarkers = new ArrayList<>();

    // Set only after onMapLoaded has fitted the map to the stations; showBusPositionOnMap draws
    // nothing until then.
    boolean isMapLoaded = false;

    // Passed as the first field of each new DBCollectModel created by collectBtn.
    String endTime = "9999";

    // Current map type; typeBtn flips it and switches between the normal and satellite layers.
    boolean isNormal = true;

    private float minZoomLevel;//最小比例
    private float maxZoomLevel;//最大比例

    // Last zoom reported by the map; it seeds the seek bar in initMap and is refreshed in
    // onMapStatusChangeFinish.
    private float mZoomLevel;

    // The routeId from the intent; it is sent with the route-detail request, the ETA request and
    // the timetable screen, and it is stored when the line is collected.
    private String routeId;
    // 0 or 1; every pair below (stationBeanList0/1, trackBeanList0/1, lineDetail0/1) is read
    // through this index, so changing it without redrawing leaves the list and the map on
    // different directions.
    private int direction = 0;
    // Station number (getNo, not list index) that the card counts stops against and that is sent
    // with each real-time request; values below 1 make initCardData show the no-bus state.
    private int selectedStationNo = 0;
    // Number of the station closest to the stored user position in the current direction;
    // drawStation highlights it and the type 38 callback redraws markers when it changes.
    private int nearestStationNo;
    private List<JsonRouteDetailData.StationsBean> stationBeanList0;
    private List<JsonRouteDetailData.StationsBean> stationBeanList1;
    private List<JsonRouteDetailData.TracksBean> trackBeanList0;
    private List<JsonRouteDetailData.TracksBean> trackBeanList1;

    private List<JsonBusRealTimeData> busBeanList;
    private List<JsonBusPlanTimeData> busPlanList;

    private List<JsonLineEtaData> lineEtaList;

    // Default 100 m thresholds for the alarms; a positive value in the route reply replaces them
    // and is also saved to prefs. upDisBeforeWakeup is checked for alarm value 1 against a bus
    // position, and downDisBeforeWakeup for alarm value 2 against the user position.
    private int downDisBeforeWakeup = 100;
    private int upDisBeforeWakeup = 100;

    // Header data copied field by field from the route reply; setHead, the title, the alarm line
    // pref and the real-time request read the one chosen by direction.
    private RouteDetailData lineDetail0;
    private RouteDetailData lineDetail1;

    @Bean
    FinderController fc;

    @Pref
    Prefs_ prefs;

    private String stationName;

    private MenuPopup mMenuPopup;

    // isCollect is the icon state the user toggles; model is the collect row found by line name or
    // created when collecting.
    boolean isCollect;
    DBCollectModel model;
    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;
    @Bean(AlarmDaoImpl.class)
    AlarmDao alarmDao;
    // Text views scaled together with a base size of 13 in initView.
    @ViewsById({R.id.upStr, R.id.downStr, R.id.collectText, R.id.shareText})
    List<TextView> textViews14;

    @ViewsById({R.id.start, R.id.end})
    List<TextView> textViews16;

    // Passed to AndroidUtil.changeBtnTxt so the collect, share and direction labels follow the
    // isOpenBtnTxt preference.
    @ViewsById({R.id.collectText, R.id.shareText, R.id.upStr, R.id.downStr})
    List<TextView> btnTextviews; // 收藏 分享 上行下行文字


    // Scales the title (base 20), the right button (base 14) and textViews14 (base 13) by the
    // stored system text size, applies the button-text preference and then sets the themed icons;
    // afterViews calls it before the map and the data exist.
    private void initView() {
        /**
         * 设置全局字体大小
         */
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews14, 13);

        AndroidUtil.changeBtnTxt(prefs.isOpenBtnTxt().get(), btnTextviews, null);// 动态设置button文字

        /**
         * 动态设置图片
         */
        refreshImg();
    }

    // Theme keys "d", "r" and "b" each choose an icon set; any other stored value leaves the
    // images from the layout in place.
    void refreshImg() {
        switch (prefs.currentTheme().get()) {
            case "d":
                setImg(R.mipmap.sk_collect, R.mipmap.share, R.mipmap.ditu, R.mipmap.upline_sel, R.mipmap.downline_nor);
                break;
            case "r":
                setImg(R.mipmap.sk_collect_red, R.mipmap.share, R.mipmap.ditu, R.mipmap.upline_sel_red, R.mipmap.downline_nor);
                break;
            case "b":
                setImg(R.mipmap.sk_collect_db, R.mipmap.share_db, R.mipmap.ditu, R.mipmap.upline_db, R.mipmap.downline_nor);
                break;
            default:
                break;
        }
    }

    // Applies the collect, share and the two direction icons that refreshImg picked for the theme.
    void setImg(int collectRes, int shareRes, int mapRes, int upRes, int downRes) {
        collectImg.setImageResource(collectRes);
        shareImg.setImageResource(shareRes);
        upImg.setImageResource(upRes);
        downImg.setImageResource(downRes);
    }


    // Runs once the views are bound: shows the loading dialog, restores the stored position,
    // styles the views and sets up the map, then sends the route request. Everything that needs
    // station data waits for the type 37 reply in onFindDataCallBack.
    @AfterViews
    void afterViews() {

        mm.setVisibility(View.VISIBLE);
        startProgressDialog("正在加载...");
        // Prefs keep coordinates as the raw long bits of a double, so Double.longBitsToDouble
        // restores the exact value that was stored.
        mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));

        //添加字体动态改变
        initView();

        // Must run before the request so mBaiduMap and its listeners exist when initViewByData
        // calls onMapLoaded and drawMap.
        initMap();

        // direction defaults to 0 when the intent has none; stationName is optional, and when
        // present setListView selects that station instead of the nearest one.
        routeId = getIntent().getStringExtra("routeId");
        direction = getIntent().getIntExtra("direction", 0);
        stationName = getIntent().getStringExtra("stationName");

        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getRouteDetail";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("routeId", routeId);
        params.put("lon", String.valueOf(Double.longBitsToDouble(prefs.lonitude().get())));
        params.put("lat", String.valueOf(Double.longBitsToDouble(prefs.latitude().get())));
        // Finder 37 reports back through onFindDataCallBack with type 37, which fills the station,
        // track and header fields.
        fc.getZhidaBusFinder(37).getRouteDetail(requestUrl, this, params);
    }

    // Runs once per route reply: fixes the direction, sets header, title and collect state, then
    // builds the list, draws the map and starts polling. The order matters because initListView,
    // onMapLoaded and getBusPosition all read the lists and lineDetail objects set just before.
    private void initViewByData() {

        // A direction with no stations cannot be shown, so an empty direction 0 forces 1, and
        // otherwise an empty direction 1 forces 0; a route with only one direction therefore opens
        // on it whatever the intent asked for.
        if (stationBeanList0 == null || stationBeanList0.isEmpty()) {
            direction = 1;
        } else if (stationBeanList1 == null || stationBeanList1.isEmpty()) {
            direction = 0;
        }

        setHead(direction);

        if (direction == 0) {
            title = lineDetail0.getName();
            lineName = lineDetail0.getName();
        } else if (direction == 1) {
            title = lineDetail1.getName();
            lineName = lineDetail1.getName();
        }

        // Strips the loop markers and every 路 character so the collect lookup matches by bare
        // name; for example "K1路下环" becomes "K1", and the title is then shown as "K1路".
        lineName = lineName.replace("上环", "");// 为了查询收藏,要去掉上下环字样
        lineName = lineName.replace("下环", "");
        lineName = lineName.replace("路", "");

        setTitleText(lineName + "路");

        // No row means not collected; a row counts only when it has line data and collect type 22,
        // and collectState remembers this starting state for collectBtn.
        model = collectDao.queryByLineName(lineName);

        if (model == null) {
            isCollect = false;
        } else {
            if (model.getLineDatas() != null && model.getCollectType() == 22) {
                isCollect = true;
            }
        }
        collectState = isCollect;
        setCollectBtn(isCollect);// 设置是否收藏图标的图片.

        setRightBtnText("");
        setRightBtn(R.mipmap.menu);    // 设置标题头右边菜单按钮

        if (direction == 0) {
            // Stores the full direction name, loop markers included, unlike lineName.
            prefs.alarmLine().put(lineDetail0.getName());
        } else if (direction == 1) {
            prefs.alarmLine().put(lineDetail1.getName());
        }

        initListView();

        // Called directly because the map's own loaded callback may already have fired while the
        // station lists were still null, in which case it returned without fitting or drawing
        // anything.
        onMapLoaded();

        // 显示实时车辆走位
        getBusPosition();

        // 获取线路车辆预计到站
        getLineEtaPosition();


        // Shows the list panel and divider, which initCardData needs visible before it fills the
        // card.
        tvAnalogMap();//默认为模拟地图

    }

    // Called from the timer thread by BusTimeTask and directly after a list item click. It sends
    // the direction's route name, the direction as a string and the selected station number; the
    // reply arrives as type 38.
    private void getBusRealTime() {
        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getBusRealTime";
        Map<String, Object> params = new HashMap<String, Object>();
        if (direction == 0) {
            routeName = lineDetail0.getName();
        } else {
            routeName = lineDetail1.getName();
        }
        params.put("routeName", routeName);
        params.put("direction", String.valueOf(direction));
        params.put("stationNo", selectedStationNo);
        fc.getZhidaBusFinder(38).getBusRealTime(requestUrl, this, params);
    }

    // Asks for per-line arrival estimates; the type 48 reply is handed to the adapter.
    private void getLineEta() {
        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getLineEta";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lineId", routeId);
        params.put("direction", String.valueOf(direction));
        fc.getZhidaBusFinder(48).getLineEta(requestUrl, this, params);
    }


    // 线路详情顶部 (站数,距离,到站时间)
    public void initCardData() {
        // The card stays hidden without a selected station or while the map panel replaces the
        // list. Otherwise one row is shown per bus returned by getNearestBus, at most three, and
        // unused rows are INVISIBLE so the rows keep their places.
        if (selectedStationNo < 1 || listviewRl.getVisibility() != View.VISIBLE) {
            setNoBusUi();
        } else {

            List<JsonBusRealTimeData> nearestBusList = getNearestBus(selectedStationNo);
            if (nearestBusList == null || nearestBusList.size() <= 0) {
                setNoBusUi();
            } else {

                if (nearestBusList.size() == 0) {
                    setNoBusUi();
                } else if (nearestBusList.size() == 1) {
                    rlytTop2.setVisibility(View.VISIBLE);
                    llyt_1.setVisibility(View.VISIBLE);
                    llyt_2.setVisibility(View.INVISIBLE);
                    llyt_3.setVisibility(View.INVISIBLE);

                    // Stops-away is the selected station number minus the bus's station number;
                    // for example, selected 10 and a bus at 9 with arrival distance "850" and
                    // arrival time "300" reads "1站 / 850米" and "5 分".
                    txtLvche.setText((selectedStationNo - nearestBusList.get(0).getStationNo()) + "站" + getBusDistance(nearestBusList.get(0).getArrivalDistance()));
                    txtLvchegongli.setText(getBusTimer(nearestBusList.get(0).getArrivalTime()));
                    // An empty time string means no estimate, so the text stays empty and
                    // R.mipmap.no is shown as background; 0 removes any background left from an
                    // earlier reply.
                    txtLvchegongli.setBackgroundResource(StringUtil.isEmpty(getBusTimer(nearestBusList.get(0).getArrivalTime())) ? R.mipmap.no : 0);
                } else if (nearestBusList.size() == 2) {
                    rlytTop2.setVisibility(View.VISIBLE);
                    llyt_1.setVisibility(View.VISIBLE);
                    llyt_2.setVisibility(View.VISIBLE);
                    llyt_3.setVisibility(View.INVISIBLE);

                    // The first bus always fills the txtLvche row, the second txtHongche and the
                    // third txtHuangche, in the order getNearestBus returns them.
                    txtLvche.setText((selectedStationNo - nearestBusList.get(0).getStationNo()) + "站" + getBusDistance(nearestBusList.get(0).getArrivalDistance()));
                    txtHongche.setText((selectedStationNo - nearestBusList.get(1).getStationNo()) + "站" + getBusDistance(nearestBusList.get(1).getArrivalDistance()));

                    txtLvchegongli.setText(getBusTimer(nearestBusList.get(0).getArrivalTime()));
                    txtHongchegongli.setText(getBusTimer(nearestBusList.get(1).getArrivalTime()));

                    txtLvchegongli.setBackgroundResource(StringUtil.isEmpty(getBusTimer(nearestBusList.get(0).getArrivalTime())) ? R.mipmap.no : 0);


                    txtHongchegongli.setBackgroundResource(StringUtil.isEmpty(getBusTimer(nearestBusList.get(1).getArrivalTime())) ? R.mipmap.no : 0);


                } else if (nearestBusList.size() == 3) {
                    rlytTop2.setVisibility(View.VISIBLE);
                    llyt_1.setVisibility(View.VISIBLE);
                    llyt_2.setVisibility(View.VISIBLE);
                    llyt_3.setVisibility(View.VISIBLE);

                    txtLvche.setText((selectedStationNo - nearestBusList.get(0).getStationNo()) + "站" + getBusDistance(nearestBusList.get(0).getArrivalDistance()));
                    txtHongche.setText((selectedStationNo - nearestBusList.get(1).getStationNo()) + "站" + getBusDistance(nearestBusList.get(1).getArrivalDistance()));
                    txtHuangche.setText((selectedStationNo - nearestBusList.get(2).getStationNo()) + "站" + getBusDistance(nearestBusList.get(2).getArrivalDistance()));

                    txtLvchegongli.setText(getBusTimer(nearestBusList.get(0).getArrivalTime()));
                    txtHongchegongli.setText(getBusTimer(nearestBusList.get(1).getArrivalTime()));
                    txtHuangchegongli.setText(getBusTimer(nearestBusList.get(2).getArrivalTime()));

                    txtLvchegongli.setBackgroundResource(StringUtil.isEmpty(getBusTimer(nearestBusList.get(0).getArrivalTime())) ? R.mipmap.no : 0);

                    txtHongchegongli.setBackgroundResource(StringUtil.isEmpty(getBusTimer(nearestBusList.get(1).getArrivalTime())) ? R.mipmap.no : 0);

                    txtHuangchegongli.setBackgroundResource(StringUtil.isEmpty(getBusTimer(nearestBusList.get(2).getArrivalTime())) ? R.mipmap.no : 0);

                }
            }
        }
    }

    // Keeps the part after the first space and formats hour and minute; for example "d 06:30:00"
    // gives "06:30发". Without a space indexOf returns -1, so the whole string is split, and fewer
    // than two colon parts give "".
    private String getPlanTime(String plan) {
        String planTime = "";
        if (!TextUtils.isEmpty(plan)) {
            plan = plan.substring(plan.indexOf(" ") + 1, plan.length());

            String[] time = plan.split(":");
            if (time.length > 1) {
                planTime = time[0] + ":" + time[1] + "发";
            }

        }
        return planTime;
    }
    // Hides all card rows and resets their text to placeholders, so a later tvAnalogMap sees row 1
    // gone and keeps the card hidden.
    private void setNoBusUi() {
        rlytTop2.setVisibility(View.GONE);
        llyt_1.setVisibility(View.GONE);
        llyt_2.setVisibility(View.GONE);
        llyt_3.setVisibility(View.GONE);

        txtLvche.setText("--站/ -- 米");
        txtLvchegongli.setText("--");

        txtHuangche.setText("--站/ -- 米");
        txtHuangchegongli.setText("--");

        txtHongche.setText("--站/ -- 米");
        txtHongchegongli.setText("--");
    }

    private String getBusArriveDistance(int arriveStation, int leaveStation, int leaveDistance) {
        if (direction == 0 && stationBeanList0 != null && stationBeanList0.size() > 0) {
            int distance = 0;
            for (int i = leaveStation - 1; i < arriveStation - 1; i++) {
                distance = distance + (int) stationBeanList0.get(i).getDisNext();
            }
            distance = distance - leaveDistance;

            if (distance >= 100) {
                if (distance < 1000 && distance > 0) {
                    String s = distance + "米";
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    String s = df.format((float) distance * 1.0f / 1000.0f) + "公里";
                }
            }

        } else if (direction == 1 && stationBeanList1 != null && stationBeanList1.size() > 0) {
            int distance = 0;
            for (int i = leaveStation - 1; i < arriveStation - 1; i++) {
                distance = distance + (int) stationBeanList1.get(i).getDisNext();
            }
            distance = distance - leaveDistance;

            if (distance >= 100) {
                if (distance < 1000 && distance > 0) {
                    String s = distance + "米";
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    String s = df.format((float) distance * 1.0f / 1000.0f) + "公里";
                }
            }

        }
        return "--";
    }

    // Turns a seconds string into whole minutes by integer division: "150" gives "2 分", anything
    // under 60 gives "即将到达", and empty gives "" which initCardData shows as the no-data image. A
    // non-numeric value throws NumberFormatException.
    private String getBusTimer(String seconds) {
        String s = "";
        if (StringUtil.isEmpty(seconds)) {
            s = "";
        } else {
            long minutes = Long.parseLong(seconds) / 60;
            s = minutes > 0 ? minutes + " 分" : "即将到达";
        }
        return s;
    }

    // Formats metres with a leading " / " for the card: above 1000 as kilometres with one decimal
    // ("2340" gives " / 2.3公里"), otherwise in metres, so exactly "1000" stays " / 1000米". Empty
    // input gives "".
    private String getBusDistance(String metres) {
        String s = "";
        String prefix = " / ";
        if (StringUtil.isEmpty(metres)) {
            s = "";
        } else {
            int dis = Integer.parseInt(metres);
            if (dis > 1000) {
                float km = dis / 1000f;
                s = prefix + String.format("%.1f", km) + "公里";
            } else {
                s = prefix + dis + "米";
            }
        }
        return s;
    }

    // Returns up to three buses still behind the selected station, closest station first. It walks
    // back from station selectedNo-1 down to 1 and stops before a new station once more than
    // two buses are collected. One busy station can therefore add more than three, and the result
    // is cut to three at the end. Example: selected 10, buses at 9 (distance 120 and 40) and at 7
    // gives [9/120, 9/40, 7].
    private List<JsonBusRealTimeData> getNearestBus(int selectedNo) {
        List<JsonBusRealTimeData> nearestBusList = new ArrayList<JsonBusRealTimeData>();

        for (int i = selectedNo - 1; i > 0; i--) {
            // Checked before each new station, so all buses at one station are added together even
            // if that passes three.
            if (nearestBusList.size() > 2) {
                break;
            }
            // busBeanList must not be null here; the type 38 callback replaces a null list with an
            // empty one before calling initCardData.
            for (JsonBusRealTimeData bus : busBeanList) {
                if (bus.getStationNo() == i) {
                    nearestBusList.add(bus);
                }
            }
        }

        //distance 降序排列
        HashMap<Integer, List<JsonBusRealTimeData>> map = new HashMap<>();
        List<JsonBusRealTimeData> resultList = new ArrayList<>();
        for (JsonBusRealTimeData bus : nearestBusList) {
            if (map.get(bus.getStationNo()) != null) {
                map.get(bus.getStationNo()).add(bus);
            } else {
                List<JsonBusRealTimeData> stationBuses = new ArrayList<>();
                stationBuses.add(bus);
                map.put(bus.getStationNo(), stationBuses);
            }
        }
        for (Integer key : map.keySet()) {
            JsonBusRealTimeData[] buses = new JsonBusRealTimeData[map.get(key).size()];
            for (int i = 0; i < map.get(key).size(); i++) {
                buses[i] = map.get(key).get(i);
            }
            // Bubble sort that swaps when the left bus has the smaller getDistance, leaving each
            // station's buses in descending distance.
            for (int j = 0; j < buses.length; j++) {
                for (int i = 0; i < buses.length - 1 - j; i++) {
                    if (buses[i].getDistance() < buses[i + 1].getDistance()) {
                        JsonBusRealTimeData temp = buses[i];
                        buses[i] = buses[i + 1];
                        buses[i + 1] = temp;
                    }
                }
            }
            map.put(key, Arrays.asList(buses));
        }
        List<Integer> stationNos = new ArrayList<>();
        for (Integer key : map.keySet()) {
            stationNos.add(key);
        }
        // Sorts station numbers from high to low, so stations closest behind the selected one come
        // first in the result.
        Collections.sort(stationNos, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs > rhs ? -1 : lhs == rhs ? 0 : 1;
            }
        });
        for (int i : stationNos) {
            for (JsonBusRealTimeData bus : map.get(i)) {
                resultList.add(bus);
            }
        }
        if (resultList.size() > 3) {
            return resultList.subList(0, 3);// 只取三条
        } else {
            return resultList;
        }
    }

    // Builds the adapter with both directions so switching direction only needs setDatas, selects
    // the starting station, loads stored alarms and attaches the swipe listeners. Needs
    // stationBeanList0/1 and lineDetail0/1 from the route reply.
    private void initListView() {

        adapter = new LineStationListAdapter(this);
        adapter.setTwoDatas(stationBeanList0, stationBeanList1);
        adapter.setListener(this);
        adapter.setAlarmDao(alarmDao);
        listview.setAdapter(adapter);

        setListView(direction);

        adapter.queryAlarm(true);

        // The creator adds no menu items; swiping still reaches onSwipeStart, which clears the
        // row's selection.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
            }
        };

        listview.setMenuCreator(creator);

        listview.setOnMenuItemClickListener(this);

        listview.setOnSwipeListener(this);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        return false;
    }

    // Fills the header with the chosen direction's terminal names, trimmed, and its first and last
    // departure times; other index values leave it unchanged.
    void setHead(int index) {
        if (index == 0) {
            txtQishizhan.setText(lineDetail0.getStartStationName().trim());
            txtZhongdianzhan.setText(lineDetail0.getEndStationName().trim());
            txtShouche.setText(lineDetail0.getStartTime());
            txtMoche.setText(lineDetail0.getEndTime());
        } else if (index == 1) {
            txtQishizhan.setText(lineDetail1.getStartStationName().trim());
            txtZhongdianzhan.setText(lineDetail1.getEndStationName().trim());
            txtShouche.setText(lineDetail1.getStartTime());
            txtMoche.setText(lineDetail1.getEndTime());
        }
    }

    // Recomputes the nearest station and makes it the default selection. With a stationName extra,
    // the first station whose name matches exactly or after StringUtil.fixStationName becomes the
    // selection and the method returns at once, so updateAlarm runs only when no name was given or
    // none matched. The same name is looked up again after a direction switch.
    void setListView(int direct) {
        selectedStationNo = nearestStationNo = getNearestStationNo();
        if (direct == 0) {
            adapter.setDatas(lineDetail0, stationBeanList0, nearestStationNo, fc, direction);
            if (!TextUtils.isEmpty(stationName)) {
                for (int i = 0; i < stationBeanList0.size(); i++) {
                    if (stationName.equals(stationBeanList0.get(i).getName()) || StringUtil.fixStationName(stationName).equals(StringUtil.fixStationName(stationBeanList0.get(i).getName()))) {
                        selectedStationNo = stationBeanList0.get(i).getNo();
                        adapter.setSelected(i, true);
                        // Scrolls the selected row to about half the list height minus 100 px from
                        // the top; before layout the height is 0 and the offset is -100.
                        listview.smoothScrollToPositionFromTop(i, listview.getHeight() / 2 - 100, 0);
                        return;
                    }
                }
            } else {
                for (int i = 0; i < stationBeanList0.size(); i++) {
                    if (nearestStationNo == stationBeanList0.get(i).getNo()) {
                        adapter.setSelected(i, true);
                        listview.smoothScrollToPositionFromTop(i, listview.getHeight() / 2 - 100, 0);
                        break;
                    }
                }
            }
        } else if (direct == 1) {
            adapter.setDatas(lineDetail1, stationBeanList1, nearestStationNo, fc, direction);
            if (!TextUtils.isEmpty(stationName)) {
                for (int i = 0; i < stationBeanList1.size(); i++) {
                    if (stationName.equals(stationBeanList1.get(i).getName()) || StringUtil.fixStationName(stationName).equals(StringUtil.fixStationName(stationBeanList1.get(i).getName()))) {
                        selectedStationNo = stationBeanList1.get(i).getNo();
                        adapter.setSelected(i, true);
                        listview.smoothScrollToPositionFromTop(i, listview.getHeight() / 2 - 100, 0);
                        return;
                    }
                }
            } else {
                for (int i = 0; i < stationBeanList1.size(); i++) {
                    if (nearestStationNo == stationBeanList1.get(i).getNo()) {
                        adapter.setSelected(i, true);
                        listview.smoothScrollToPositionFromTop(i, listview.getHeight() / 2 - 100, 0);
                        break;
                    }
                }
            }
        }

        adapter.updateAlarm(direct);
    }

    // Switches to the real map: the list, the card and the divider are hidden, and because the
    // list is now not visible, later initCardData calls keep the card hidden too.
    @Click
    void tvMapShow() {

        tvMapShow.setBackgroundResource(R.drawable.bg_white);
        tvMapShow.setTextColor(getResources().getColor(R.color.color_2793ff));
        tvAnalogMap.setBackgroundColor(getResources().getColor(R.color.sk_choose_bg));
        tvAnalogMap.setTextColor(getResources().getColor(R.color.color_666666));

        listviewRl.setVisibility(View.GONE);
        rlytTop2.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);

    }

    @Click
    void tvAnalogMap() {

        // The card comes back only if its first row is visible, which initCardData leaves that way
        // only when at least one bus was found.
        if (llyt_1.getVisibility() == View.VISIBLE) {
            rlytTop2.setVisibility(View.VISIBLE);
        } else {
            rlytTop2.setVisibility(View.GONE);
        }

        tvAnalogMap.setBackgroundResource(R.drawable.bg_white);
        tvAnalogMap.setTextColor(getResources().getColor(R.color.color_2793ff));

        tvMapShow.setBackgroundColor(getResources().getColor(R.color.sk_choose_bg));
        tvMapShow.setTextColor(getResources().getColor(R.color.color_666666));

        listviewRl.setVisibility(View.VISIBLE);

        viewLine.setVisibility(View.VISIBLE);

    }


    private String routeName;

    // Opens the timetable with the direction as a string, the route id and the stripped line name.
    @Click
    void mTvLineTimer() {
        LineTimeActivity_.intent(this).mStrDir(String.valueOf(direction)).mStrId(routeId).mStrName(lineName).start();
    }

    // The button shows the icon of the type that the next press switches to.
    @Click
    void typeBtn() {
        isNormal = !isNormal;
        if (isNormal) {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_satellite);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_normal);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
    }

    // Toggles the collect state from the popup. Collecting inserts a new row of type 22 with the
    // current time and the stripped line name; un-collecting deletes model by id only when
    // collectState differs, that is only when a row existed when the menu was opened.
    void collectBtn() {
        isCollect = !isCollect;
        setCollectBtn(isCollect);
        if (isCollect) {

            CollectLineModel clm = new CollectLineModel();
            clm.lineName = lineName;
            clm.routeId = routeId;
            model = new DBCollectModel(null, endTime, System.currentTimeMillis(), clm, 22);
            model.setUser_id("nouserid");
            collectDao.addCollect(model);
            ToastUtil.showShort("已收藏");

        } else {
            ToastUtil.showShort("已取消");

            if (collectState != isCollect) {
                collectDao.deleteById(model.getId());
            }
        }
    }



    //改变设置是否收藏图片
    public void setCollectBtn(boolean isCollect) {
        if (isCollect) {
            switch (prefs.currentTheme().get()) {
                case "d":
                    collectImg.setImageResource(R.mipmap.sk_collect_sel);
                    break;
                case "r":
                    collectImg.setImageResource(R.mipmap.sk_collect_sel);
                    break;
                case "b":
                    collectImg.setImageResource(R.mipmap.sk_collect_sel);
                    break;
            }
        } else {
            switch (prefs.currentTheme().get()) {
                case "d":
                    collectImg.setImageResource(R.mipmap.sk_collect);
                    break;
                case "r":
                    collectImg.setImageResource(R.mipmap.sk_collect);
                    break;
                case "b":
                    collectImg.setImageResource(R.mipmap.sk_collect);
                    break;
            }
        }
    }

    // Clearing the map removes every overlay, bus markers included, before the route line and
    // station markers are drawn again on background threads.
    void drawMap(int index) {
        mBaiduMap.clear();
        drawPath(index);
        drawStation(index);
    }

    // Runs on a background thread; points with a zero latitude or longitude are skipped, and the
    // polyline (10 px wide) is added on the UI thread only when at least one point remains.
    @Background
    void drawPath(int index) {
        List<LatLng> pathLatlngs = new ArrayList<>();
        List<JsonRouteDetailData.TracksBean> trackList;
        if (index == 0) {
            trackList = trackBeanList0;
        } else {
            trackList = trackBeanList1;
        }
        for (JsonRouteDetailData.TracksBean data : trackList) {

            if (data.getLat() != 0 && data.getLon() != 0) {
                pathLatlngs.add(new LatLng(data.getLat(), data.getLon()));
            }
        }
        if (!pathLatlngs.isEmpty()) {
            PolylineOptions option = new PolylineOptions();
            option.points(pathLatlngs);
            option.color(getResources().getColor(R.color.line_green_alpha));
            option.width(10);
            drawPathUi(option);
        }
    }

    @UiThread
    void drawPathUi(PolylineOptions option) {
        mBaiduMap.addOverlay(option);
    }

    // Background thread: builds one marker per station with non-zero coordinates, numbered by its
    // list position plus one, and uses the highlighted icon for nearestStationNo. Each marker is
    // added through drawStationUi, so stationMarkers is filled in list order; callers remove the
    // previous markers from the map first.
    @Background
    void drawStation(int index) {
        List<JsonRouteDetailData.StationsBean> stationList;
        if (index == 0) {
            stationList = stationBeanList0;
        } else {
            stationList = stationBeanList1;
        }

        stationMarkers.clear();

        for (int i = 0; i < stationList.size(); i++) {

            if (stationList.get(i).getLat() != 0 && stationList.get(i).getLon() != 0) {
                LatLng latLng = new LatLng(stationList.get(i).getLat(), stationList.get(i).getLon());
                MarkerOptions marker = new MarkerOptions();
                if (stationList.get(i).getNo() == nearestStationNo) {
                    marker.position(latLng);
                    marker.icon(BitmapDescriptorFactory.fromView(MapStationView_.build(this).bind(stationList.indexOf(stationList.get(i)) + 1, true)));
                    marker.perspective(true);
                    marker.title(stationList.get(i).getName());
                    marker.anchor(0.2f, 0.2f);
                } else {
                    marker.position(latLng);
                    marker.icon(BitmapDescriptorFactory.fromView(MapStationView_.build(this).bind(stationList.indexOf(stationList.get(i)) + 1, false)));
                    marker.perspective(true);
                    marker.title(stationList.get(i).getName());
                    marker.anchor(0.2f, 0.2f);
                }

                drawStationUi(marker);
            }
        }
    }

    // Runs on the UI thread because the map overlay must be added there; the returned marker is
    // kept for onMarkerClick.
    @UiThread
    void drawStationUi(MarkerOptions marker) {
        Marker stationMarker = (Marker) mBaiduMap.addOverlay(marker);
        stationMarkers.add(stationMarker);
    }

    // Clears the selection on the row being swiped.
    @Override
    public void onSwipeStart(int position) {
        // swipe start
        adapter.setSelected(position, false);
    }

    @Override
    public void onSwipeEnd(int position) {
        // swipe end
    }

    /**
     * @param id
     * @Description: 菜单项点击
     */
    @Override
    public void popupItemOnClick(int id) {
        mMenuPopup.dismiss();
        switch (id) {
            case R.id.linearLayout1:
                collectBtn();
                break;
            case R.id.linearLayout2:

                showShareDialog();
                break;

        }
    }

    // Skips until the route reply has set the lineDetail objects; after that, each return to the
    // foreground restarts the 10 s polling and reloads the stored alarms.
    @Override
    protected void onStart() {
        super.onStart();
        if (lineDetail0 == null && lineDetail1 == null)
            return;
        getBusPosition();
        if (adapter != null) {
            adapter.queryAlarm(true);
        }
    }

    // Keeps the timer running while any station of the current direction has an alarm, so
    // setAlarmNotification can still fire notifications when the screen is not visible.
    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
        if (!hasAlarm()) {
            if (liveBusTimer != null) {
                liveBusTimer.cancel();
                liveBusTimer.purge();
                liveBusTimer = null;
            }
        }
    }

    // Hides the map's own zoom and scale controls because the layout supplies buttons and a
    // vertical seek bar instead; the seek bar range is the truncated maximum zoom and its start
    // value the current zoom.
    void initMap() {

        //地图上隐藏缩放控件
        mapView.showZoomControls(false);
        //隐藏比例尺控件
        mapView.showScaleControl(false);
        mBaiduMap = mapView.getMap();

        if (mBaiduMap != null) {
            minZoomLevel = mBaiduMap.getMinZoomLevel();
            maxZoomLevel = mBaiduMap.getMaxZoomLevel();
            mZoomLevel = mBaiduMap.getMapStatus().zoom;

            mBaiduMap.setOnMapLoadedCallback(this);
            mBaiduMap.setOnMapClickListener(this);
            mBaiduMap.setOnMapStatusChangeListener(this);
            mBaiduMap.setOnMarkerClickListener(this);

            mBaiduMap.setMyLocationEnabled(true);
            verticalSeekbar.setMax((int) maxZoomLevel);
            verticalSeekbar.setProgress((int) mZoomLevel);
            verticalSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
        }
    }

    private LatLng mCurrentLocation;

    // Needs a network connection and a stored position; a latitude equal to Double.MIN_VALUE is
    // treated as no position. It then animates to zoom 18 on that position and shows the location
    // dot with a fixed accuracy and heading.
    @Click
    void locationBtn() {

        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            return;
        }

        if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
            return;
        }
        verticalSeekbar.setProgress((int) mBaiduMap.getMapStatus().zoom);

        mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 18.0f));

        MyLocationData locationData = new MyLocationData.Builder().accuracy(83.12476f)
                .direction(100).latitude(mCurrentLocation.latitude)
                .longitude(mCurrentLocation.longitude).build();
        mBaiduMap.setMyLocationData(locationData);
    }

    // The toast and icon follow the new state, and the map's traffic layer is set to match it.
    @Click
    void trafficBtn() {
        isTrafficEnabled = !isTrafficEnabled;
        if (isTrafficEnabled) {
            trafficBtn.setImageResource(R.mipmap.ico_map_traffic_select);
            ToastUtil.showShort("开启实时路况");
        } else {
            trafficBtn.setImageResource(R.mipmap.ico_map_traffic);
            ToastUtil.showShort("关闭实时路况");
        }
        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }

    // Compares the truncated zoom plus one with maxZoomLevel; for example with a maximum of 21 and
    // zoom 20.4, 20 + 1 >= 21 refuses to zoom.
    @Click
    void zoomInBtn() {
        int zoom = (int) mBaiduMap.getMapStatus().zoom;
        if (zoom + 1 >= maxZoomLevel) {
            ToastUtil.showShort("已放大至最高级别");
            return;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    // Mirror of zoomInBtn: with a minimum of 3 and zoom 4.7, 4 - 1 <= 3 refuses to zoom out.
    @Click
    void zoomOutBtn() {
        int zoom = (int) mBaiduMap.getMapStatus().zoom;
        if (zoom - 1 <= minZoomLevel) {
            ToastUtil.showShort("已缩小至最低级别");
            return;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    // Called by the map SDK when it has loaded and directly by initViewByData; it returns without
    // effect until the current direction has stations. Stations at zero coordinates are left out
    // of the bounds, then the map is fitted, marked loaded and drawn.
    @Override
    public void onMapLoaded() {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        List<JsonRouteDetailData.StationsBean> stationList;
        if (direction == 0) {
            stationList = stationBeanList0;
        } else {
            stationList = stationBeanList1;
        }

        if (stationList == null || stationList.size() == 0) {
            return;
        }

        for (JsonRouteDetailData.StationsBean station : stationList) {
            if (station.getLat() != 0 && station.getLon() != 0) {
                LatLng latLng = new LatLng(station.getLat(), station.getLon());
                builder.include(latLng);
            }
        }

        LatLngBounds bounds = builder.build();
        if (mBaiduMap != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));

            isMapLoaded = true;
            drawMap(direction);

            mBaiduMap.setTrafficEnabled(isTrafficEnabled);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on empty map closes an open station info window.
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    // Copies the final zoom into the seek bar. Because OnSeekBarChangeListenerImp does not check
    // fromUser, a changed progress also calls zoomTo with that whole number, and at or below 3 the
    // progress is forced to 0.
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        mZoomLevel = mBaiduMap.getMapStatus().zoom;
        verticalSeekbar.setProgress((int) mZoomLevel);
        if (mZoomLevel <= 3.0f) {
            verticalSeekbar.setProgress(0);
            ToastUtil.showShort("已缩小至最低级别");
            return;
        }
        if (mZoomLevel >= 20.0f) {
            ToastUtil.showShort("已放大至最高级别");
            return;
        }

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    // Only station markers open an info window, built from the marker title and the detailMap
    // entry at the marker's index, shown 50 px above the marker; the map then pans to it.
    // Returning false lets the map SDK continue its own marker handling.
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (stationMarkers.contains(marker)) {
            if (direction == 0) {
                lineDetail0.getStartStationName();
            } else {
                lineDetail1.getStartStationName();
            }

            String title = marker.getTitle();
            String firstStationName = "";

            InfoWindowView view = InfoWindowView_.build(this).bind(title, detailMap.get(stationMarkers.indexOf(marker)), firstStationName);
            InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -50);
            mBaiduMap.showInfoWindow(infoWindow);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
        }
        return false;
    }

    // Toggles the station list and tells every title view to match.
    @Override
    public void onClick() {
        isDetailVisible = !isDetailVisible;
        if (isDetailVisible) {
            listview.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.GONE);
        }
        for (LineTitleView view : titleViews) {
            view.setStationBtn(isDetailVisible);
        }
    }

    // Maps the clicked position to a station number in the current direction, selects the row and
    // requests real-time data at once instead of waiting for the next 10 s tick.
    @ItemClick
    void listview(int position) {
        if (direction == 0) {
            selectedStationNo = stationBeanList0.get(position).getNo();
        } else {
            selectedStationNo = stationBeanList1.get(position).getNo();
        }
        adapter.setSelected(position, true);

        // 线路(界面)单个站点车辆轮询.
        getBusRealTime();
    }

    @UiThread
    void showBusPositionOnMap(List<JsonBusRealTimeData> list) {
        // Bus markers are drawn only after onMapLoaded has fitted the map.
        if (!isMapLoaded)
            return;

        // Old bus markers and name overlays are removed on the UI thread before drawBus adds the
        // new set, so only the latest reply is shown.
        for (Marker marker : busMarkers) {
            marker.remove();
        }
        busMarkers.clear();

        for (Overlay marker : busNameOverlays) {
            marker.remove();
        }
        busNameOverlays.clear();

        drawBus(list);
    }

    // Background thread: congestion "1" and "2" use the lvche icon, "3" huangche, and any other or
    // empty value R.mipmap.no; a bus marked by getRideableBus always uses the rideable icon
    // instead.
    @Background
    void drawBus(List<JsonBusRealTimeData> list) {
        for (JsonBusRealTimeData bus : list) {

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(bus.getLat(), bus.getLon()));

            // 按拥挤程度选择车辆图标
            int busIcon = R.mipmap.no;
            if (!TextUtils.isEmpty(bus.getCongestion())) {
                switch (bus.getCongestion()) {
                    case "1":
                        busIcon = R.mipmap.lvche;
                        break;
                    case "2":
                        busIcon = R.mipmap.lvche;
                        break;
                    case "3":
                        busIcon = R.mipmap.huangche;
                        break;
                    default:
                        busIcon = R.mipmap.no;
                        break;
                }
            }

            if (bus.isRideable()) {
                busIcon = R.mipmap.rideable;
            }

            markerOption.icon(BitmapDescriptorFactory.fromView(MapCarView_.build(this).bind(busIcon)));

            markerOption.perspective(true);
            // Centres the icon on the bus coordinate.
            markerOption.anchor(0.5f, 0.5f);
            drawBusUi(markerOption);
        }
    }

    @UiThread
    void drawBusUi(MarkerOptions markerOption) {
        Marker marker = (Marker) mBaiduMap.addOverlay(markerOption);
        busMarkers.add(marker);
    }

    // Replaces any running timer so only one poll loop exists. The Timer runs as a daemon thread,
    // starts at once and repeats every 10 000 ms.
    void getBusPosition() {
        if (liveBusTimer != null) {
            liveBusTimer.purge();
            liveBusTimer.cancel();
            liveBusTimer = null;
        }
        liveBusTimer = new Timer(true);
        liveBusTimer.schedule(new BusTimeTask(), 0, 10 * 1000);// 10s

    }

    void getLineEtaPosition() {
    }

    // The map view needs the activity's resume, pause and destroy calls forwarded to it.
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    // Stops polling regardless of alarms, turns off the location layer and clears overlays before
    // the map view is destroyed.
    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyProgressDialog();
        if (liveBusTimer != null) {
            liveBusTimer.cancel();
            liveBusTimer.purge();
            liveBusTimer = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap.clear();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    // The title bar's back action goes to adapter.checkAlarm, the same call the back key makes in
    // onKeyDown.
    @Override
    public void onLeftClick() {
        adapter.checkAlarm();
    }

    @Override
    public void onAlarm() {

    }


    private void getScreen() {
        View content = findViewById(R.id.layoutroot);  //最外层布局ID
        Bitmap bitmap = content.getDrawingCache();
        //保存到文件中
        File file = new File(Environment.getExternalStorageDirectory() + "/线路详情" + ".png");

        try {
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // The 1 s delay lets the ImageView draw the map snapshot before the view tree is rendered to a
    // bitmap. Every call overwrites the same PNG file on external storage, which is then shared.
    @UiThread(delay = 1000)
    public void takeScreenshot() {

        View rootView = findViewById(R.id.layoutroot);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rootView.draw(canvas);

        File file = new File(Environment.getExternalStorageDirectory() + "/线路详情" + ".png");
        try {
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showShare("pic");

        hide();
    }

    // Hides the map snapshot image 500 ms after the capture so the live map shows again.
    @UiThread(delay = 500)
    void hide() {
        map.setVisibility(View.GONE);
    }

    /**
     * @param type type=pic 为线路详情截图,type=url为分享下载地址
     */
    private void showShare(final String type) {
        if (FastDoubleClickUtil.isFastDoubleClick())
            return;
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        if (type.equalsIgnoreCase("pic")) {
            oks.setImagePath(Environment.getExternalStorageDirectory() + "/线路详情" + ".png");
            oks.setCallback(new PlatformActionListener() {
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_failed);
                }

                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                    //先取得分享的方式
                    String tag = platform.getName();
                    // The completion toast appears only for this fixed set of platform names;
                    // completions on other platforms stay silent.
                    if ("Wechat".equals(tag) || "WechatMoments".equals(tag) || "WechatFavorite".equals(tag) || "SinaWeibo".equals(tag) || "QQ".equals(tag)) {
                        ToastUtil.showShort(R.string.ssdk_oks_share_completed);
                    }
                }

                public void onCancel(Platform platform, int i) {

                    ToastUtil.showShort(R.string.ssdk_oks_share_canceled);
                }
            });

            // 启动分享GUI
            oks.show(this);
        } else if (type.equalsIgnoreCase("url")) {
            // 分享面板出现的标题
            oks.setTitle(getString(R.string.app_name));
            // 标题的超链接
            oks.setTitleUrl(ZhidaApplication.getProperty("SHOW_SHARE_DOWNLOAD_URL"));
            // text是分享文本，所有平台都需要这个字段
            oks.setText("一款查看实时公交信息，帮助市民出行便捷的App。");
            // url在微信、微博，Facebook等平台中使用
            oks.setUrl(ZhidaApplication.getProperty("SHOW_SHARE_DOWNLOAD_URL"));
            oks.setImageUrl(ZhidaApplication.getProperty("SHOW_SHARE_APP_LOGO_URL"));

            oks.setCallback(new PlatformActionListener() {
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_failed);
                }

                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                    //先取得分享的方式
                    String tag = platform.getName();
                    if ("Wechat".equals(tag) || "WechatMoments".equals(tag) || "WechatFavorite".equals(tag) || "SinaWeibo".equals(tag) || "QQ".equals(tag)) {
                        ToastUtil.showShort(R.string.ssdk_oks_share_completed);
                    }
                }

                public void onCancel(Platform platform, int i) {

                    ToastUtil.showShort(R.string.ssdk_oks_share_canceled);

                }
            });
            oks.show(this);
        }
    }

    // Route name with loop markers and 路 removed; used for the title, the collect lookup and the
    // timetable screen.
    String lineName;

    // Collect state as read from the database when the screen or the menu was opened; collectBtn
    // compares against it before deleting.
    boolean collectState;


    // Every finder reply closes the loading dialog, then the type, which is the finder number used
    // in the request, selects how obj is cast and stored.
    @Override
    public void onFindDataCallBack(int type, Object obj) {

        stopProgressDialog();

        switch (type) {
            // Real-time reply. Order matters: getRideableBus marks one bus before drawBus picks
            // icons, alarms are checked, the map and card are refreshed, and the adapter is told
            // whether a plan list came with the data.
            case 38:
                JsonBusRealTimeResult busRealTimeResult = (JsonBusRealTimeResult) obj;
                busBeanList = busRealTimeResult.responseBody.data.data;
                busPlanList = busRealTimeResult.responseBody.data.plan;

                // This local shadows the field; it is computed before the map update and compared
                // with the field below to detect that the user is now nearest to another station.
                int nearestStationNo = getNearestStationNo();

                if (busBeanList != null) {
                    getRideableBus();
                    setAlarmNotification(busBeanList);
                    showBusPositionOnMap(busBeanList);
                    initCardData();

                    if (busPlanList != null && busPlanList.size() > 0) {
                        adapter.setBusMoni(busBeanList, true, nearestStationNo);
                    } else {
                        adapter.setBusMoni(busBeanList, false, nearestStationNo);
                    }

                } else {
                    // A reply without bus data becomes an empty list, so bus markers are cleared,
                    // the card shows no buses and getNearestBus has a list to iterate.
                    busBeanList = new ArrayList<>();
                    setAlarmNotification(busBeanList);
                    showBusPositionOnMap(busBeanList);
                    initCardData();
                    if (busPlanList != null && busPlanList.size() > 0) {
                        adapter.setBusMoni(busBeanList, true, nearestStationNo);
                    } else {
                        adapter.setBusMoni(busBeanList, false, nearestStationNo);
                    }
                }

                // When the nearest station changes, the old station markers are removed and
                // redrawn so the highlight follows the user.
                if (this.nearestStationNo != nearestStationNo) {
                    this.nearestStationNo = nearestStationNo;
                    for (Marker marker : stationMarkers) {
                        marker.remove();
                    }
                    drawStation(direction);
                }
                break;
            // Route reply. Both data0 and data1 are dereferenced, so it must carry both directions
            // even if one has no stations. Positive alarm distances replace the defaults and are
            // saved to prefs, then each direction's header fields are copied before initViewByData
            // builds the screen.
            case 37:
                JsonRouteDetailResult lineDetailResult = (JsonRouteDetailResult) obj;
                JsonRouteDetailData data0 = lineDetailResult.responseBody.data.data0;
                JsonRouteDetailData data1 = lineDetailResult.responseBody.data.data1;

                if (lineDetailResult.responseBody.data.downDisBeforeWakeup > 0) {
                    downDisBeforeWakeup = lineDetailResult.responseBody.data.downDisBeforeWakeup;
                    prefs.downAlarmBefore().put(downDisBeforeWakeup);
                }
                if (lineDetailResult.responseBody.data.upDisBeforeWakeup > 0) {
                    upDisBeforeWakeup = lineDetailResult.responseBody.data.upDisBeforeWakeup;
                    prefs.upAlarmBefore().put(upDisBeforeWakeup);
                }

                stationBeanList0 = data0.getStations();
                trackBeanList0 = data0.getTracks();

                lineDetail0 = new RouteDetailData();
                lineDetail0.setId(data0.getId());
                lineDetail0.setName(data0.getName());
                lineDetail0.setDistance(data0.getDistance());
                lineDetail0.setDirection(data0.getDirection());
                lineDetail0.setStartStationName(data0.getStartStationName());
                lineDetail0.setStartTime(data0.getStartTime());
                lineDetail0.setEndStationName(data0.getEndStationName());
                lineDetail0.setEndTime(data0.getEndTime());
                lineDetail0.setPreviousBus(data0.getPreviousBus());
                lineDetail0.setNearestStationId(data0.getNearestStationId());
                lineDetail0.setNearestStationNo(data0.getNearestStationNo());
                lineDetail0.setNearestStationName(data0.getNearestStationName());
                lineDetail0.setLoopLine(data0.getLoopLine());

                stationBeanList1 = data1.getStations();
                trackBeanList1 = data1.getTracks();

                lineDetail1 = new RouteDetailData();
                lineDetail1.setId(data1.getId());
                lineDetail1.setName(data1.getName());
                lineDetail1.setDistance(data1.getDistance());
                lineDetail1.setDirection(data1.getDirection());
                lineDetail1.setStartStationName(data1.getStartStationName());
                lineDetail1.setStartTime(data1.getStartTime());
                lineDetail1.setEndStationName(data1.getEndStationName());
                lineDetail1.setEndTime(data1.getEndTime());
                lineDetail1.setPreviousBus(data1.getPreviousBus());
                lineDetail1.setNearestStationId(data1.getNearestStationId());
                lineDetail1.setNearestStationNo(data1.getNearestStationNo());
                lineDetail1.setNearestStationName(data1.getNearestStationName());
                lineDetail1.setLoopLine(data1.getLoopLine());

                initViewByData();
                break;
            // Arrival estimates go straight to the adapter.
            case 48:
                JsonLineEtaResult lineEtaResult = (JsonLineEtaResult) obj;
                lineEtaList = lineEtaResult.responseBody.data.data;
                adapter.setLineEta(lineEtaList);
                break;
            // The raw JSON string is only logged.
            case 15: {
                String json = (String) obj;
                Logger.d("json = " + json);
            }

            break;
        }
    }

    // Checks each station alarm of the current direction against the latest buses. Alarm 1 fires
    // when a bus is past the previous station (distance above 0) or at this station (distance 0)
    // and within upDisBeforeWakeup metres. Alarm 2 fires when the stored user position is within
    // downDisBeforeWakeup metres. A fired alarm is reset to 0 so it triggers once.
    @SuppressLint("NewApi")
    private void setAlarmNotification(List<JsonBusRealTimeData> buses) {
        List<JsonRouteDetailData.StationsBean> stationList;
        if (direction == 1) {
            stationList = stationBeanList1;
        } else {
            stationList = stationBeanList0;
        }
        for (int i = 0; i < stationList.size(); i++) {
            if (stationList.get(i).getAlarm() == 1) {
                for (JsonBusRealTimeData bus : buses) {
                    // Example: an alarm at station 8, a bus with station number 7 and distance
                    // 300, measured 80 m from station 8 with the 100 m default, creates the
                    // notification.
                    if ((bus.getStationNo() == stationList.get(i).getNo() - 1 && bus.getDistance() > 0) ||
                            (bus.getStationNo() == stationList.get(i).getNo() && bus.getDistance() == 0)) {
                        LatLng stationLatLng = new LatLng(stationList.get(i).getLat(), stationList.get(i).getLon());
                        LatLng busLatLng = new LatLng(bus.getLat(), bus.getLon());

                        double distance = DistanceUtil.getDistance(busLatLng, stationLatLng);

                        Log.i("LineDetailActivity", "setAlarmNotification nearestBus:" + bus.getBusName() + ",distance:" + distance + ",no:" + bus.getStationNo());
                        if (distance < upDisBeforeWakeup) {
                            AndroidUtil.creatNotification(this, "车辆即将到达 " + stationList.get(i).getName() + " 站，请注意上车");
                            adapter.removeAlarm(1);
                            stationList.get(i).setAlarm(0);//不能重复提醒
                            // One notification per station is enough, so the remaining buses are
                            // not checked.
                            break;
                        }
                    }
                }
            } else if (stationList.get(i).getAlarm() == 2) {
                LatLng stationLatLng = new LatLng(stationList.get(i).getLat(), stationList.get(i).getLon());
                LatLng selfLatLng = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));

                double distance = DistanceUtil.getDistance(selfLatLng, stationLatLng);

                Log.i("LineDetailActivity", "setAlarmNotification nearestStation:" + stationList.get(i).getName() + ",distance:" + distance + ",no:" + stationList.get(i).getNo());
                if (distance < downDisBeforeWakeup) {
                    AndroidUtil.creatNotification(this, "您即将到达 " + stationList.get(i).getName() + " 站，请注意下车。");
                    adapter.removeAlarm(2);
                    stationList.get(i).setAlarm(0);//不能重复提醒
                }
            }
        }
    }


    // Real-time failures (type 38) are not shown, so the 10 s polling does not produce a toast on
    // every failed tick; for other types obj is shown if it is a String, and a cast failure falls
    // back to a generic message.
    @Override
    public void onFailedCallBack(int type, Object obj) {
        stopProgressDialog();
        if (type != 38) {
            try {
                String errorMsg = (String) obj;
                ToastUtil.showShort(errorMsg);
            } catch (Exception e) {
                ToastUtil.showShort("数据获取失败！");
            }
        }

    }


    // Switches direction unless lineDetail0 is marked as a loop line ("1"), then redraws header,
    // list and map, restyles the direction button for the theme and restarts polling so the next
    // reply is for the new direction.
    @Click
    public void imgOne() {// 单击更换行程

        // 环线直接返回,不执行后面的方法
        if ("1".equals(lineDetail0.getLoopLine())) {
            return;
        }

        if (direction == 0) {
            direction = 1;
        } else if (direction == 1) {
            direction = 0;
        }
        setHead(direction);
        setListView(direction);
        drawMap(direction);

        switch (prefs.currentTheme().get()) {
            case "d":
                upStr.setTextColor(getResources().getColor(R.color.sk_line_detail_tc));
                upImg.setImageResource(R.mipmap.upline_sel);
                break;
            case "r":
                upStr.setTextColor(getResources().getColor(R.color.sk_line_detail_tc_red));
                upImg.setImageResource(R.mipmap.upline_sel_red);
                break;
            case "b":
                upStr.setTextColor(getResources().getColor(R.color.sk_line_detail_tc_db));
                upImg.setImageResource(R.mipmap.upline_db);
                break;
        }

        downImg.setImageResource(R.mipmap.downline_nor);
        downStr.setTextColor(getResources().getColor(R.color.white));

        getBusPosition();
        getLineEtaPosition();
    }

    // Re-reads the collect row every time the menu opens, so collectState and the popup's collect
    // label match the database at that moment.
    @Override
    public void onRightClickForLine(View view) {
        super.onRightClickForLine(view);

        model = collectDao.queryByLineName(lineName);

        if (model == null) {
            isCollect = false;
        } else {
            if (model.getLineDatas() != null && model.getCollectType() == 22) {
                isCollect = true;
            }
        }
        collectState = isCollect;
        setCollectBtn(isCollect);// 设置是否收藏图标的图片.

        mMenuPopup = new MenuPopup(this, this, isCollect);
        mMenuPopup.showPopupWindow(view);
    }


    // Reuses the tixing_dialog layout with relabelled buttons: the first shares the download link,
    // the second the current screen. It cannot be closed by touching outside.
    private void showShareDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.tixing_dialog, null, false);
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setView(dialogView).create();
        dialog.setCanceledOnTouchOutside(false);
        TextView title_tv = (TextView) dialogView.findViewById(R.id.title_tv);
        title_tv.setText("分享");

        // App下载地址
        Button btnShangche = (Button) dialogView.findViewById(R.id.btn_shangche);
        btnShangche.setText("App下载地址");
        // 当前界面截图
        Button btnXiache = (Button) dialogView.findViewById(R.id.btn_xiache);
        btnXiache.setText("当前页面");

        TextView txtCancel = (TextView) dialogView.findViewById(R.id.txt_cancle);
        btnShangche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare("url");
                dialog.dismiss();
            }
        });
        btnXiache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takeScreenshot opens the share once the picture is written.
                if (isDetailVisible) {
                    map.setVisibility(View.GONE);
                    takeScreenshot();
                } else {
                    mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap bitmap) {
                            map.setVisibility(View.VISIBLE);
                            map.setImageBitmap(bitmap);
                            takeScreenshot();
                        }
                    });
                }
                dialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    // Linear scan for the station closest to the stored position plus positionOffset in the
    // current direction. distance 0 means not set yet, a later station wins only when strictly
    // closer, and an empty list returns 0. The result is the station number, not its list index.
    private int getNearestStationNo() {
        LatLng selfLatLng = new LatLng(Double.longBitsToDouble(prefs.latitude().get()) + positionOffset, Double.longBitsToDouble(prefs.lonitude().get()) + positionOffset);

        List<JsonRouteDetailData.StationsBean> stationList;
        if (direction == 0) {
            stationList = stationBeanList0;
        } else {
            stationList = stationBeanList1;
        }

        double distance = 0;
        int nearestStationNo = 0;
        for (int i = 0; i < stationList.size(); i++) {

            LatLng stationLatLng = new LatLng(stationList.get(i).getLat(), stationList.get(i).getLon());

            double juli = DistanceUtil.getDistance(selfLatLng, stationLatLng);
            if (distance <= 0) {
                distance = juli;
                nearestStationNo = stationList.get(i).getNo();
            } else {
                if (juli < distance) {
                    distance = juli;
                    nearestStationNo = stationList.get(i).getNo();
                }
            }
        }
        return nearestStationNo;
    }

    // Holds at most one bus between replies: the bus that was nearest and within 100 m on an
    // earlier reply.
    private List<JsonBusRealTimeData> rideableBusRecords = new ArrayList<>();

    // Added to both latitude and longitude of the stored position before distances are measured;
    // it stays 0 in this class.
    double positionOffset = 0;

    // Marks the bus the user is taken to be riding. Within 100 m: with no record the nearest bus
    // is recorded and marked; if the same bus is still nearest it stays recorded; if another bus
    // is nearest the record is dropped and the recorded bus, if still listed, is marked instead,
    // so a change of bus takes two replies. Beyond 100 m the recorded bus is marked for one more
    // reply and the record is dropped.
    private JsonBusRealTimeData getRideableBus() {
        if (busBeanList == null)
            return null;
        LatLng selfLatLng = new LatLng(Double.longBitsToDouble(prefs.latitude().get()) + positionOffset, Double.longBitsToDouble(prefs.lonitude().get()) + positionOffset);
        double distance = Double.MAX_VALUE;
        JsonBusRealTimeData nearestBus = null;
        JsonBusRealTimeData preNearestBus = null;
        for (JsonBusRealTimeData bus : busBeanList) {
            LatLng busLatLng = new LatLng(bus.getLat(), bus.getLon());
            double juli = DistanceUtil.getDistance(selfLatLng, busLatLng);
            if (juli < distance) {
                distance = juli;
                nearestBus = bus;
            }
            if (!rideableBusRecords.isEmpty() && rideableBusRecords.get(0).getBusName().equals(bus.getBusName())) {
                preNearestBus = bus;
            }
        }
        Log.i("LineDetailActivity", "getRideableBus distance:" + distance + JSON.toJSONString(nearestBus));
        Log.i("LineDetailActivity", "getRideableBus begin rideableBusRecords:" + rideableBusRecords.size() + "," + (rideableBusRecords.size() > 0 ? rideableBusRecords.get(0).getBusName() : ""));

        // nearestBus is non-null whenever distance is below 100, because at least one bus measured
        // less than Double.MAX_VALUE.
        if (distance < 100) {
            if (rideableBusRecords.isEmpty()) {
                rideableBusRecords.add(nearestBus);
                Log.e("LineDetailActivity", "getRideableBus nearestBus:" + nearestBus.getBusName());
            } else if (!nearestBus.getBusName().equals(rideableBusRecords.get(0).getBusName())) {
                rideableBusRecords.remove(0);
                nearestBus = preNearestBus;
            } else {
                rideableBusRecords.add(nearestBus);
            }
            if (rideableBusRecords.size() > 1) {
                rideableBusRecords.remove(0);
            }
        } else {
            nearestBus = preNearestBus;
            if (rideableBusRecords.size() > 0) {
                rideableBusRecords.remove(0);
            }
        }
        if (nearestBus != null)
            nearestBus.setRideable(true);
        Log.i("LineDetailActivity", "getRideableBus nearestBus:" + busBeanList.contains(nearestBus) + "," + JSON.toJSONString(nearestBus));
        Log.i("LineDetailActivity", "getRideableBus end rideableBusRecords:" + rideableBusRecords.size() + "," + (rideableBusRecords.size() > 0 ? rideableBusRecords.get(0).getBusName() : ""));
        return nearestBus;
    }

    // True when any station of the current direction has an alarm value above 0; onStop uses it to
    // decide whether polling continues.
    private boolean hasAlarm() {
        List<JsonRouteDetailData.StationsBean> stationList;
        if (direction == 1) {
            stationList = stationBeanList1;
        } else {
            stationList = stationBeanList0;
        }
        if (stationList != null) {
            for (int i = 0; i < stationList.size(); i++) {
                if (stationList.get(i).getAlarm() > 0) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    // Runs on the Timer's thread every 10 s; it only sends the real-time request, and the reply
    // comes back through onFindDataCallBack.
    class BusTimeTask extends TimerTask {

        @Override
        public void run() {
            getBusRealTime();
        }
    }

    class LineEtaTask extends TimerTask {

        @Override
        public void run() {
            getLineEta();
        }
    }

    // Every progress change, from the user or from setProgress in code, zooms the map to that
    // whole-number level; 0 and 20 or above also show the limit toasts.
    private class OnSeekBarChangeListenerImp implements android.widget.SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(progress));
            if (progress <= 0) {
                ToastUtil.showShort("已缩小至最低级别");
                return;
            }
            if (progress >= 20) {
                ToastUtil.showShort("已放大至最高级别");
                return;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    // The back key is consumed and handed to adapter.checkAlarm instead of the default handling;
    // other keys use the normal behaviour.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            adapter.checkAlarm();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
