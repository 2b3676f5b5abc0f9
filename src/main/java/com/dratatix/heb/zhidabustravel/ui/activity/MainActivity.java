/*
 * Hosts the app's main screen. A bottom tab bar swaps cached fragments into the mainBody container
 * over a Baidu MapView. Public methods such as searchLine, rightClick and getNearbyStation start
 * map SDK searches. The SDK listener callbacks then use the shared searchType field and the three
 * ready flags to decide when enough answers have arrived, store results in DataMemoryInstance or
 * the history DAOs, and start a result activity. Server requests go through FinderController with
 * a numeric tag that onFindDataCallBack switches on. A main-thread Handler owns the alarm list: a
 * ten-second tick checks boarding and alighting alarms, and adds, removes and updates arrive as
 * messages handled between ticks.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.controller.ActivityController;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.db.dao.AlarmDao;
import com.dratatix.heb.zhidabustravel.db.dao.HistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.LineDao;
import com.dratatix.heb.zhidabustravel.db.dao.LineHistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.NewsDao;
import com.dratatix.heb.zhidabustravel.db.dao.PBusHistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.AlarmDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.HistoryDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineHistoryDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.NewsDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.PBusHistoryDaoImpl;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.ModelUtil;
import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.dratatix.heb.zhidabustravel.model.db.DBHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBPBusHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationModel;
import com.dratatix.heb.zhidabustravel.model.db.LineModel;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonBusRealTimeData;
import com.dratatix.heb.zhidabustravel.model.json.JsonBusRealTimeResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonCheckVersionResult;
import com.dratatix.heb.zhidabustravel.model.json.TopNewsResult;
import com.dratatix.heb.zhidabustravel.nfc.PasteCardActivity;
import com.dratatix.heb.zhidabustravel.ui.fragment.BaseFragment;
import com.dratatix.heb.zhidabustravel.ui.fragment.HomeFragment_;
import com.dratatix.heb.zhidabustravel.ui.fragment.MetroFragment;
import com.dratatix.heb.zhidabustravel.ui.fragment.SettingFragment_;
import com.dratatix.heb.zhidabustravel.ui.fragment.TransferFragment;
import com.dratatix.heb.zhidabustravel.ui.fragment.TransferFragment_;
import com.dratatix.heb.zhidabustravel.ui.view.TopNewsDialog;
import com.dratatix.heb.zhidabustravel.ui.view.overlay.OverlayManager;
import com.dratatix.heb.zhidabustravel.update.UpdateManager;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.PhoneInfoUtils;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.RequestPermisssionUtils;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.dratatix.heb.zhidabustravel.util.logger.Logger;
import com.umeng.message.PushAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_main)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class MainActivity extends BaseActivity implements OnGetRoutePlanResultListener, OnGetPoiSearchResultListener, OnGetBusLineSearchResultListener, BaiduMap.OnMapStatusChangeListener, FinderCallBack {
    // Request code passed to UpdateManager and checked again in onActivityResult to resume the
    // install flow after the installer returns.
    public static final int INSTALL_REQUEST_CODE = 100;
    public static final String UPDATE = "com.dratatix.dl.zhidabus.update";
    private static final String TAG = "MainActivity";
    // Selected bottom tab, kept static so it outlives this instance: 0 home, 1 bus/transfer, 2
    // metro (also set by doClickScenic), 3 settings; onResume re-applies the home layout only when
    // it is 0.
    public static int tab = 0;
    // Tab fragments are static and built lazily, so each tab reuses the same fragment instance
    // across switches and across activity instances; replaceFragment also compares against
    // homeFragment by reference.
    public static BaseFragment homeFragment;
    public static BaseFragment lineFragment;
    public static BaseFragment stationFragment;
    public static BaseFragment settingFragment;
    public static BaseFragment transferFragment;
    public static BaseFragment metroFragment;
    // Static handle to the running instance, assigned in afterViews; the static openGPS builds its
    // dialog and starts the settings screen through it, so openGPS must not run before afterViews.
    public static MainActivity ME;
    /**
     * 静态字段
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    // Message codes for mHandler; each code selects one branch in handleMessage, and the alarm
    // list is only changed inside those branches.
    private static final int ADD_ALARM = 1;
    private static final int REMOVE_ALARM = 2;
    private static final int UPDATE_ALARM = 3;
    private static final int TIMER_ALARM = 4;
    private static final int CHECK_UP_ALARM = 5;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
    public static final String RESET_END_NODE = "resetEndNode";
    public static final String VOID_MODE = "voidMode";
    // Folder created under the external storage root by initDirs and handed to the navigation SDK
    // init as its app folder.
    private static final String APP_FOLDER_NAME = "ZhidaBus";
    // Builds the server finders; the int given to getZhidaBusFinder is the tag that comes back as
    // the first argument of onFindDataCallBack.
    @Bean
    FinderController fc;
    @ViewById
    ImageView aroundBtn;
    @ViewById
    RelativeLayout rlMainMe;
    @ViewById
    ImageView ivMainHome;
    @ViewById
    ImageView ivMainBus;
    @ViewById
    ImageView ivMainTrain;
    @ViewById
    ImageView ivMainMe;
    @ViewById
    TextView tvMainHome;
    @ViewById
    TextView tvMainBus;
    @ViewById
    TextView tvMainTrain;
    @ViewById
    TextView tvMainMe;
    @ViewById
    FrameLayout mainBody;
    @ViewById
    FrameLayout mainBodynew;
    @ViewById
    RelativeLayout rlMainTrain;
    // Generated SharedPreferences wrapper; doubles such as coordinates are stored as raw long bits
    // and read back with Double.longBitsToDouble, so the round trip is bit-exact.
    @Pref
    Prefs_ prefs;
    // Alarm persistence; afterViews loads all saved alarms into the in-memory list, and
    // REMOVE_ALARM deletes from both the list and this DAO.
    @Bean(AlarmDaoImpl.class)
    AlarmDao alarmDao;
    @Bean(HistoryDaoImpl.class)
    HistoryDao historyStationDao;
    @Bean(LineHistoryDaoImpl.class)
    LineHistoryDao historyDao;
    @Bean(PBusHistoryDaoImpl.class)
    PBusHistoryDao historyDaoBus;
    // Alarms the timer tick checks; only read or changed on the main thread through mHandler
    // messages, plus the initial load in afterViews.
    private List<DBAlarmModel> alarms = new ArrayList<DBAlarmModel>();
    @ViewById
    TextView distance, locationName, lines;
    @ViewById
    ImageView lefthide, righthide;
    @ViewById
    MapView mapView;
    // Map controller taken from mapView in initMap; null until then, so every tab-switch method
    // depends on initMap having run first.
    private BaiduMap mBaiduMap;

    @ViewById
    LinearLayout tabMenu;
    @ViewById
    VerticalSeekBar verticalSeekbar;
    @ViewById
    LinearLayout mapBtnLayout;
    @ViewById
    ImageButton trafficBtn, typeBtn;
    @ViewById
    RelativeLayout stationDetailLayout, openLayout;
    // Last known position: first restored from prefs in initMap, then replaced by each location
    // callback; it is the center for nearby POI searches and for the map reset in exceptStation.
    private LatLng currentLocation;
    private LocationClient mLocationClient;

    /**
     * 公交检索变量
     */
    private RoutePlanSearch mRoutePlanSearch;
    private PoiSearch mPoiSearch;
    private BusLineSearch mBusLineSearch;
    // Shared by the three route searches launched together in rightClick or locationClick.
    private PlanNode startNode, endNode;
    private List<BusLineResult> busLineList = new ArrayList<BusLineResult>();
    private boolean isTransitReady = false;// 是否公交查询结果已得到
    private boolean isDriveReady = false;
    private boolean isWalkReady = false;
    private long exittime = 0;// 记录返回键点击时间

    // City name used by the transit and in-city POI searches; seeded from the app property in
    // afterViews and overwritten by each location fix that has an address.
    public String city = "";

    /**
     * 站点查询列表
     */
    private List<DBLineModel> dbList = new ArrayList<DBLineModel>();
    // Z-index of the tapped marker, which addStationOverlay sets equal to the station's position
    // in searchStationList; doUi also reduces it modulo 5 into a style id.
    private int itemId;// 标记站点id
    private boolean isOpen = false;// 标记是否已展开周边站点

    // Collects every marker position added by addStationOverlay; entries are only appended.
    private List<LatLng> latLngs = new ArrayList<LatLng>();

    private boolean isFirstLoc = true;// 是否首次定位

    private boolean isRequestLoc = false;// 是否发起定位

    private boolean isTrafficEnabled = false;

    // Map type toggle state for typeBtn; true means normal tiles, false satellite.
    private boolean isNormal = true;
    // Name of the tapped station, shown in the detail card and passed as the title of
    // StationDetailActivity.
    private String markerName = "";

    private String[] lineArray;// 标记站点所有线路
    // Number of per-line POI searches launched from stationDetailLayout; onGetPoiResult compares
    // the running response count index against it to know when all have answered.
    private int size = 0;
    // Count of clickMarker POI responses received so far; reset to 0 before each batch of
    // searches.
    private int index = 0;
    // Line title to its direction descriptions, joined by newlines, built from clickMarker POI
    // results and cleared in onResume.
    private Map<String, String> lineDetailMap = new HashMap<String, String>();
    // Line title to its POI uids, joined by ';' in the same order as the descriptions in
    // lineDetailMap.
    private Map<String, String> lineUidMap = new HashMap<String, String>();
    // Line models handed to DataMemoryInstance.lineList by doUi; onResume replaces it with a new
    // list instead of clearing it, so the list already handed over is left intact.
    private List<LineModel> list = new ArrayList<LineModel>();
    // True while this activity is in the foreground; location fixes only animate the map when it
    // is set.
    private boolean isMainActivity = true;
    // External storage root from getSdcardDir, or null when storage is not mounted, in which case
    // navigation init is skipped.
    private String mSDCardPath = null;
    // Text of the last navigation key check result, set in onAuthResult and written to the log.
    String authinfo = null;

    /**
     * 周边查询类型标记
     */
    private int lineNum;
    // Which search the next POI result answers: "nearby", "station", "line" or "clickMarker";
    // onGetBusLineResult also checks for "comment". Each search method sets it before it starts
    // its search.
    private String searchType;
    // Line currently being resolved; reused by onGetPoiResult for cache lookups and by
    // onGetBusLineResult for converted results.
    private DBLineModel model;
    // Keyword of the last station or line search, saved to search history once results are found.
    private String searchStr;
    private String stationName;
    @Bean(LineDaoImpl.class)
    LineDao lineDao;
    @Bean(NewsDaoImpl.class)
    NewsDao newsDao;

    // Handler given to the navigation SDK init for its voice messages; no message code is handled
    // here.
    private Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {

            }
        }

    };

    // Voice play-state callbacks for navigation; both are no-ops.
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playEnd() {
        }

        @Override
        public void playStart() {
        }
    };

    // Startup sequence after view injection. The alarm tick is first scheduled 10 seconds out. The
    // saved alarms are loaded. initMap runs before doClickHome because doClickHome and
    // exceptStation use mBaiduMap. ME is set before isGPSOPen because openGPS builds its dialog
    // through ME.
    @AfterViews
    void afterViews() {
        // Asks for location, storage and phone-state permissions; a denial only shows a toast, and
        // the rest of startup continues either way.
        checkLocationPermission();
        // The metro tab is shown only when the configured default city equals one specific city
        // name and is hidden for any other value.
        if(ZhidaApplication.getProperty("DEFAULT_CITY").equals("大连市")){
            rlMainTrain.setVisibility(View.VISIBLE);
        }else{
            rlMainTrain.setVisibility(View.GONE);
        }

        // Starts the self-rescheduling TIMER_ALARM loop; each tick posts the next one, and
        // onDestroy removes the pending one.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(TIMER_ALARM), 10000);
        // Replaces the field's empty list with the stored alarms so the first tick already sees
        // them.
        alarms = alarmDao.queryAll();
        initTextSize();
        // Set before any code that reaches openGPS, which uses this static reference.
        ME = this;
        ActivityController.putActivity(this.getClass().getName(), this);
        //检查更新
        initUpdate();
        initMap();
        // Writes the configured city into prefs and reads it back, so city starts from the app
        // property until a location fix supplies a real city.
        prefs.city().put(ZhidaApplication.getProperty("city_name"));
        city = prefs.city().get();
        mainBody.setClickable(true);// 防止透传
        // Selects the home tab; this needs mBaiduMap, which initMap has just set.
        doClickHome();// 默认首页

        PushAgent.getInstance(this).onAppStart();
        activityList.add(this);
        // 导航日志开关
        BNOuterLogUtil.setLogSwitcher(true);
        // 初始化导航
        if (initDirs()) {
            // Navigation is initialised only when initDirs found mounted external storage and the
            // folder step did not throw.
            initNavi();
        }
        //掌上公交接口
        try {
            // Reports this app start to the server with a per-device id; any exception is
            // swallowed so the report can never stop startup.
            String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/statAppAccess";
            Map<String, Object> params = new HashMap<>();
            String id = PhoneInfoUtils.getOnlyId(this);
            params.put("id", id);
            params.put("clientType", "Android");
            // The reply for this tag has no case in onFindDataCallBack, so it only dismisses the
            // progress dialog there.
            fc.getZhidaBusFinder(45).statAppAccess(requestUrl, MainActivity.this, params);
        } catch (Exception e) {

        }
        // Checks the GPS provider and may show the open-GPS dialog; it runs last so ME is already
        // set.
        isGPSOPen(this);
    }

    // Requests the four runtime permissions through the shared helper; the result comes back
    // through onRequestPermissionsResult, which forwards it to that helper.
    private void checkLocationPermission() {
        RequestPermisssionUtils requestPermisssionUtils = RequestPermisssionUtils.getInstance();
        requestPermisssionUtils.checkPermission(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, new RequestPermisssionUtils.RequestPermissionListener() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied() {

                ToastUtil.showShort("权限获取不全,请手动设置位置和存储权限");
            }
        });
    }

    // Passes permission results on to RequestPermisssionUtils so it can call the granted or denied
    // listener registered in checkLocationPermission.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermisssionUtils.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // Sends the platform and current version name to the version-check endpoint; the reply returns
    // with tag 40, and only an up-to-date answer goes on to load top news.
    private void initUpdate() {
        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getCheckVersion";
        Map<String, String> params = new HashMap<>();
        params.put("plateform", "Android");
        params.put("version_no", UpdateManager.getVerName(getApplicationContext()));
        fc.getZhidaBusFinder(40).getCheckVersion(requestUrl, MainActivity.this, params);
    }

    // Sets up the map without zoom or scale widgets, centred at zoom 16 on the last stored
    // position, then registers the location listener, starts location on a background thread and
    // wires the zoom seek bar to the map.
    void initMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        mBaiduMap = mapView.getMap();
        // Restores the last position from the stored long bits; 0L bits decode to 0.0, so a
        // never-written pref gives a point at 0,0.
        currentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()),
                Double.longBitsToDouble(prefs.lonitude().get()));
        // The blue own-location layer stays off; location data is still pushed to it on each fix.
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLocation, 16));
        // Read before the seek bar setup so its maximum can be set to the map's highest zoom
        // level, truncated to int.
        float maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        // Created here so getLocation, locationBtn and onDestroy all use this one client.
        mLocationClient = new LocationClient(this);
        /**
         * 定位结果回调
         */
        mLocationClient.registerLocationListener(new BDLocationListener() {
            // Runs for each fix, about every 15 seconds because of the scan span set in
            // getLocation, and once more after each requestLocation.
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix is ignored completely, so prefs and the map keep their previous
                // values.
                if (location != null) {
                    currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    // Re-centres at zoom 16 only while this activity is in front, so fixes that
                    // arrive while another screen is open do not move the map.
                    if (isMainActivity) {
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLocation, 16));
                    }
                    // A fix without an address is treated as unusable: its coordinates are
                    // replaced by the configured default point and the default city is stored as
                    // the address. Those default coordinates are then written to prefs below.
                    if (location.getAddrStr() == null || location.getAddrStr().length() == 0) {
                        location.setLatitude(Double.valueOf(ZhidaApplication.getProperty("DEFAULT_LATITUDE")));
                        location.setLongitude(Double.valueOf(ZhidaApplication.getProperty("DEFAULT_LONGITUDE")));
                        city = ZhidaApplication.getProperty("DEFAULT_CITY");
                        prefs.address().put(ZhidaApplication.getProperty("DEFAULT_CITY"));
                    } else if (location.getAddrStr() != null && !location.getAddrStr().equals("")) {
                        prefs.address().put("我的位置" + "(" + location.getAddrStr() + ")");
                        city = location.getCity();
                        prefs.city().put(city);
                    }
                    // Stores the fix as raw long bits; the alarm checks and distance calculations
                    // read them back from prefs rather than from currentLocation.
                    prefs.lonitude().put(Double.doubleToRawLongBits(location.getLongitude()));
                    prefs.latitude().put(Double.doubleToRawLongBits(location.getLatitude()));
                    // 显示定位数据
                    MyLocationData.Builder data = new MyLocationData.Builder().accuracy(location.getRadius());
                    // Fixed heading value for the location marker; the accuracy radius comes from
                    // the fix.
                    data.direction(100);
                    data.latitude(location.getLatitude());
                    data.longitude(location.getLongitude());
                    MyLocationData loc = data.build();
                    mBaiduMap.setMyLocationData(loc);

                    // currentLocation was already set above, so this repeats the same value.
                    if (isFirstLoc || isRequestLoc) {
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                    // A position the user asked for via locationBtn zooms in to 18 once; the flag
                    // is cleared so later periodic fixes do not zoom again.
                    if (isRequestLoc) {
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(currentLocation, 18));
                        isRequestLoc = false;
                    }
                    // Cleared after the first non-null fix, whether or not it had an address.
                    isFirstLoc = false;
                }
            }
        });
        // Lets onMapStatusChangeFinish keep the seek bar in step with pinch and gesture zoom.
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Runs on a background thread because of @Background; the SDK result still arrives through
        // the listener registered above.
        getLocation();

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // Seek bar range is 0 to the map's max zoom, starting at 16 to match the initial map
        // status.
        verticalSeekbar.setMax((int) maxZoomLevel);
        verticalSeekbar.setProgress(16);
        verticalSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
    }

    /**
     * 获取最新资讯
     */
    private void initTopNews() {
        // Builds today's day stamp in yyyyMMdd form; the top-news request is sent at most once per
        // stamp because the stamp is stored right after the request.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date dt = new Date(System.currentTimeMillis());
        String format = sdf.format(dt);
        // The stamp is written even if the request later fails, so a failed fetch is not retried
        // until the next day.
        if (TextUtils.isEmpty(format) || !prefs.topNewsDate().get().equals(format)) {

            String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getTopNews?v_count=10&v_id=0";
            // Reply comes back with tag 42 and is shown by showTopNews when its result flag is
            // "1".
            fc.getZhidaBusFinder(42).getTopNews(requestUrl, MainActivity.this);
            prefs.topNewsDate().put(format);
        }
    }

    /**
     * 显示资讯
     *
     * @param dataBean
     */
    private void showTopNews(TopNewsResult.ResponseBodyBean.DataBeanX.DataBean dataBean) {
        // Opens a dialog for one news item; called only from the tag-42 branch of
        // onFindDataCallBack.
        TopNewsDialog dialog = new TopNewsDialog(this, dataBean);
        dialog.show();
    }

    // Scales the three detail-card labels from the saved size setting, with base sizes 18, 16 and
    // 14, and hides the zoom bar, map buttons and open layout. It runs at startup and on every
    // resume.
    public void initTextSize() {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), locationName, 18);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), distance, 16);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), lines, 14);
        verticalSeekbar.setVisibility(View.GONE);
        mapBtnLayout.setVisibility(View.GONE);
        openLayout.setVisibility(View.GONE);
    }

    // 获取当前字体大小标识
    public String getTextSize() {
        // Maps the saved code to a label: "m" to M, "l" to L, "xl" to XL; any other value,
        // including an empty one, falls back to M.
        return prefs.sysTxtSize().get().equals("m") ? "M"
                : (prefs.sysTxtSize().get().equals("l") ? "L" : (prefs
                .sysTxtSize().get().equals("xl") ? "XL" : "M"));

    }

    // Both overrides only call through to the base class.
    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Configures and starts the location client: GPS on, bd09ll coordinates to match the map SDK,
    // a 15000 ms scan interval, high-accuracy mode and full address lookup. Any exception is
    // printed and location simply does not start.
    @Background
    void getLocation() {
        try {
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // The interval is in milliseconds, so fixes repeat about every 15 seconds until
            // mLocationClient.stop in onDestroy.
            option.setScanSpan(15000);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setIsNeedAddress(true);
            option.setAddrType("all");
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    // After any zoom or pan, copies the map zoom into the seek bar, truncated. For example a zoom
    // of 15.7 shows as 15. At 3 or below the bar is forced to 0 and a minimum-level toast is
    // shown; at 20 or above a maximum-level toast is shown.
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        float mZoomLevel = mBaiduMap.getMapStatus().zoom;
        verticalSeekbar.setProgress((int) mZoomLevel);
        // Setting the progress here calls onProgressChanged, which zooms the map to the same whole
        // level.
        if (mZoomLevel <= 3.0f) {
            verticalSeekbar.setProgress(0);
            ToastUtil.showShort("已缩小至最低级别");
        } else if (mZoomLevel >= 20.0f) {
            ToastUtil.showShort("已放大至最高级别");
        }
    }

    // Drives the map zoom from the vertical seek bar.
    private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is used directly as the zoom level, including values set by code; for
            // example progress 0 from onMapStatusChangeFinish zooms the map to level 0 and shows
            // the minimum-level toast.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(progress));
            if (progress <= 0) {
                ToastUtil.showShort("已缩小至最低级别");
            } else if (progress >= 20) {
                ToastUtil.showShort("已放大至最高级别");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    /**
     * 隐藏站点详情
     */
    @Click
    void cancel() {
        // Hides the station detail card only when it is visible; the selected marker and its lines
        // stay stored.
        if (stationDetailLayout.getVisibility() == View.VISIBLE) {
            stationDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 闹铃检查
     *
     * @param location
     */
    void checkAlarm(LatLng location) {
        // Single stored alarm check: when the given position is within 50 m of the alarm point
        // saved in prefs, it posts a notification and clears every alarm pref. With cleared prefs
        // the point decodes to 0,0, so the check stays silent afterwards unless the position is
        // within 50 m of 0,0.
        String address = prefs.alarmUpStation().get();
        Logger.i("address-----------------------" + address);
        // 设置的闹铃位置
        LatLng alarmLatlng = new LatLng(
                Double.longBitsToDouble(prefs.alarmLatitude().get()),
                Double.longBitsToDouble(prefs.alarmLongitude().get()));
        // DistanceUtil returns metres; for example 42 m passes the 50 m check and 60 m does not.
        if (DistanceUtil.getDistance(location, alarmLatlng) <= 50) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle(getResources().getString(R.string.app_name));
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
            builder.setContentText("车辆已经到达" + address + "站，请做好下车准备");
            builder.setTicker(getResources().getString(R.string.app_name));
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_VIBRATE;
            notification.icon = R.mipmap.logo;
            // Always uses notification id 1, so a newer notice replaces an older one instead of
            // stacking.
            manager.notify(1, notification);

            // 清除闹铃记录
            prefs.isAlarm().put(false);
            // Stored fields are reset to empty strings and 0 bits so that later reads find no
            // active alarm.
            prefs.alarmLine().put("");
            prefs.alarmStation().put("");
            prefs.alarmLatitude().put(0L);
            prefs.alarmLongitude().put(0L);
            prefs.alarmUuid().put("");
            prefs.alarmDir().put("");
            prefs.alarmBdid().put("");
        }
    }

    /**
     * mapbtn附近站点，跳转到station list页面
     */
    public void nearBy() {
        // Opens the station list with a fixed "nearby stations" title; no search is run here.
        StationListActivity_.intent(this).title("附近站点").start();

    }

    /**
     * 转乘规划跳转
     */
    public void rightClick() {

        // All three flags are reset first so that showTransferPlan waits for fresh answers from
        // this round of searches.
        isTransitReady = false;
        isDriveReady = false;
        isWalkReady = false;

        // Reads the endpoints from the transfer fragment; transferFragment must have been created
        // by doClickPublicBus, since it is cast and used without a null check.
        final LatLng start = ((TransferFragment) transferFragment).getStartLocation();
        final LatLng end = ((TransferFragment) transferFragment).getEndLocation();
        final String startStr = ((TransferFragment) transferFragment).getStartAddress();
        final String endStr = ((TransferFragment) transferFragment).getEndAddress();
        if (start == null) {//判断起点
            ToastUtil.showShort("请输入起点");
        } else if (end == null) {//判断终点
            ToastUtil.showShort("请输入终点");
        } else if (start.latitude == end.latitude && start.longitude == end.longitude) {//起点终点是否相等
            ToastUtil.showShort("起点和终点不能相同");
        } else {//判断网络状态
            if (!AndroidUtil.isNetworkConnected(this)) {
                ToastUtil.showShort("网络异常");
            } else {
                // Starts three independent searches; each result callback sets its own ready flag,
                // and showTransferPlan acts only after all three have answered.
                startProgressDialog("正在搜索...");
                // 路线检索
                startNode = PlanNode.withLocation(start);
                endNode = PlanNode.withLocation(end);
                // A new RoutePlanSearch is made for each search type, so only the last one created
                // is held in mRoutePlanSearch when onDestroy destroys it.
                mRoutePlanSearch = RoutePlanSearch.newInstance();
                mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
                mRoutePlanSearch.transitSearch(new TransitRoutePlanOption().city(city).from(startNode).to(endNode));
                mRoutePlanSearch = RoutePlanSearch.newInstance();
                mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
                mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
                mRoutePlanSearch = RoutePlanSearch.newInstance();
                mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
                mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
                // 数据存储到内存
                DataMemoryInstance.getInstance().startAddress = startStr;
                DataMemoryInstance.getInstance().endAddress = endStr;
            }
        }
    }

    /**
     * 转乘规划跳转
     */
    public void locationClick(LatLng start, LatLng end, String startStr, String endStr) {
        // Same checks and three searches as rightClick, but the endpoints come in as arguments and
        // are saved to prefs instead of DataMemoryInstance. The ready flags are not reset here.
        if (start == null) {//判断起点
            ToastUtil.showShort("请输入起点");
        } else if (end == null) {//判断终点
            ToastUtil.showShort("请输入终点");
        } else if (start.latitude == end.latitude && start.longitude == end.longitude) {//起点终点是否相等
            ToastUtil.showShort("起点和终点不能相同");
        } else {//判断网络状态
            if (!AndroidUtil.isNetworkConnected(this)) {
                ToastUtil.showShort("网络异常");
            } else {
                startProgressDialog("正在搜索...");
                // 路线检索
                startNode = PlanNode.withLocation(start);
                endNode = PlanNode.withLocation(end);
                mRoutePlanSearch = RoutePlanSearch.newInstance();
                mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
                mRoutePlanSearch.transitSearch(new TransitRoutePlanOption().city(city).from(startNode).to(endNode));
                mRoutePlanSearch = RoutePlanSearch.newInstance();
                mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
                mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
                mRoutePlanSearch = RoutePlanSearch.newInstance();
                mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
                mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
                // Coordinates are saved as raw long bits, the same form the rest of the app reads
                // with Double.longBitsToDouble.
                prefs.startLatLocation().put(Double.doubleToRawLongBits(start.latitude));
                prefs.startLongLocation().put(Double.doubleToRawLongBits(start.longitude));
                prefs.endLatLocation().put(Double.doubleToRawLongBits(end.latitude));
                prefs.endLongLocation().put(Double.doubleToRawLongBits(end.longitude));

                prefs.startName().put(startStr);
                prefs.endName().put(endStr);
            }
        }
    }

    /**
     * 获取附近站点
     */
    public void getNearbyStation() {
        // Checks run in order: no network, then a stored latitude equal to Double.MIN_VALUE, which
        // is read as location not allowed; either stops the search with a toast.
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
        } else {
            // searchType "nearby" makes onGetPoiResult store the stations and draw markers only
            // while isOpen is set.
            startProgressDialog("正在加载...");
            searchType = "nearby";
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(this);
            // Keyword search for buses within a 1000 m radius of currentLocation; the result
            // arrives in onGetPoiResult.
            mPoiSearch.searchNearby(new PoiNearbySearchOption()
                    .location(currentLocation)
                    .keyword("公交").radius(1000));
        }
    }

    /**
     * 查询站点
     *
     * @param station
     */
    public void searchStation(String station) {
        // searchStr is set before the network check, so a later history save uses this keyword
        // even after a failed attempt.
        searchStr = station;
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog("正在查询...");
            searchType = "station";
            // Keeps the typed name to use as the station list title once results come back.
            stationName = station;
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(this);
            mPoiSearch.searchInCity(new PoiCitySearchOption()
                    .city(city).keyword(station));
        }
    }

    /**
     * 查询线路
     *
     * @param line
     */
    public void searchLine(String line) {
        // Searches the current city; the matching line uids are resolved in onGetPoiResult from
        // the DAO cache or through a BusLineSearch.
        searchStr = line;
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog("正在查询...");
            searchType = "line";
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(this);
            mPoiSearch.searchInCity(new PoiCitySearchOption()
                    .city(city).keyword(line));
        }
    }

    /**
     * 评价线路
     *
     * @param line
     */
    public void commentLine(String line) {
        // Asks the server for routes matching the text near the stored position; the reply comes
        // back with tag 33, and the first route found opens the evaluation screen.
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog("正在查询...");
            // 获取线路列表
            String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/findRoute";
            Map<String, Object> params = new HashMap<>();
            params.put("condition", line);
            params.put("lon", String.valueOf(Double.longBitsToDouble(prefs.lonitude().get())));
            params.put("lat", String.valueOf(Double.longBitsToDouble(prefs.latitude().get())));
            params.put("tourLine","");
            fc.getZhidaBusFinder(33).getFindRoute(requestUrl, MainActivity.this, params);
        }
    }

    /**
     * 切换首页
     */
    @Click
    void rlMainHome() {
        // Click handler bound by AndroidAnnotations to the view with the same id; it delegates to
        // doClickHome so other code can switch tabs without a click.
        doClickHome();
    }

    // Shows the home fragment and resets the map through exceptStation. Each tab method repeats
    // the same pattern: set tab, build the fragment once, replace it in, then mark only its own
    // icon and label as active.
    public void doClickHome() {
        tab = 0;
        if (homeFragment == null) {
            // Built once and kept in the static field, so returning to home reuses the same
            // fragment instance.
            homeFragment = HomeFragment_.builder().build();
        }
        replaceFragment(homeFragment);
        aroundBtn.setVisibility(View.GONE);
        mBaiduMap.setMyLocationEnabled(false);// 关闭定位
        // Clears markers and the detail card and returns the map to normal tiles at zoom 16 on
        // currentLocation.
        exceptStation();
        ivMainHome.setImageResource(R.drawable.main_home);
        ivMainBus.setImageResource(R.drawable.main_unbus);
        ivMainTrain.setImageResource(R.drawable.main_untrain);
        ivMainMe.setImageResource(R.drawable.main_unmine);

        tvMainHome.setTextColor(getResources().getColor(R.color.color_2793ff));
        tvMainBus.setTextColor(getResources().getColor(R.color.color_939ba7));
        tvMainTrain.setTextColor(getResources().getColor(R.color.color_939ba7));
        tvMainMe.setTextColor(getResources().getColor(R.color.color_939ba7));
    }

    /**
     * 转乘规划、生活服务
     */
    public void transfer() {
        // Opens the separate route search screen; no tab state changes.
        HuaChengSearchActivity_.intent(this).start();
    }

    /**
     * 切换公交
     */
    @Click
    void rlMainBus() {
        doClickPublicBus();
    }

    // Shows the transfer fragment; unlike the other tabs it leaves the map overlays and location
    // layer as they are.
    public void doClickPublicBus() {
        tab = 1;
        aroundBtn.setVisibility(View.GONE);
        if (transferFragment == null) {
            transferFragment = TransferFragment_.builder().build();
        }
        replaceFragment(transferFragment);
        ivMainHome.setImageResource(R.drawable.main_unhome);
        ivMainBus.setImageResource(R.drawable.main_bus);
        ivMainTrain.setImageResource(R.drawable.main_untrain);
        ivMainMe.setImageResource(R.drawable.main_unmine);
        tvMainHome.setTextColor(getResources().getColor(R.color.color_939ba7));
        tvMainBus.setTextColor(getResources().getColor(R.color.color_2793ff));
        tvMainTrain.setTextColor(getResources().getColor(R.color.color_939ba7));
        tvMainMe.setTextColor(getResources().getColor(R.color.color_939ba7));
    }

    /**
     * 切换轨交
     */
    @Click
    void rlMainTrain() {
        doClickMetro();
    }

    //切换轨交
    public void doClickMetro() {
        // Hides the map entirely and shows the metro fragment; the map becomes visible again only
        // through showOpenLayout or replaceBackFragment.
        tab = 2;
        aroundBtn.setVisibility(View.GONE);
        // The MapView is hidden, not paused; its lifecycle still follows onPause and onResume.
        mapView.setVisibility(View.GONE);
        mBaiduMap.setMyLocationEnabled(false);// 关闭定位
        if (metroFragment == null) {
            Bundle bundle = new Bundle();
            metroFragment = MetroFragment.getInstance(bundle);
        }
        replaceFragment(metroFragment);
        exceptStation();
        ivMainHome.setImageResource(R.drawable.main_unhome);
        ivMainBus.setImageResource(R.drawable.main_unbus);
        ivMainTrain.setImageResource(R.drawable.main_train);
        ivMainMe.setImageResource(R.drawable.main_unmine);
        tvMainHome.setTextColor(getResources().getColor(R.color.color_939ba7));


        tvMainBus.setTextColor(getResources().getColor(R.color.color_939ba7));
        tvMainTrain.setTextColor(getResources().getColor(R.color.color_2793ff));
        tvMainMe.setTextColor(getResources().getColor(R.color.color_939ba7));
    }

    /**
     * 切换我的
     */
    @Click
    public void rlMainMe() {
        // Click handler for the "me" tab.
        doClickMy();
    }

    // Opens the card-reading screen with an explicit intent.
    public void selectNFC() {
        Intent intent = new Intent();
        intent.setClass(this, PasteCardActivity.class);
        startActivity(intent);
    }

    // Shows the settings fragment, hides the map and resets its overlays through exceptStation.
    public void doClickMy() {
        tab = 3;
        mBaiduMap.setMyLocationEnabled(false);
        if (settingFragment == null) {
            settingFragment = SettingFragment_.builder().build();
        }
        replaceFragment(settingFragment);
        aroundBtn.setVisibility(View.GONE);
        mapView.setVisibility(View.GONE);
        mBaiduMap.setMyLocationEnabled(false);
        exceptStation();
        ivMainHome.setImageResource(R.drawable.main_unhome);
        ivMainBus.setImageResource(R.drawable.main_unbus);
        ivMainTrain.setImageResource(R.drawable.main_untrain);
        ivMainMe.setImageResource(R.drawable.main_mine);
        tvMainHome.setTextColor(getResources().getColor(R.color.color_939ba7));
        tvMainBus.setTextColor(getResources().getColor(R.color.color_939ba7));
        tvMainTrain.setTextColor(getResources().getColor(R.color.color_939ba7));
        tvMainMe.setTextColor(getResources().getColor(R.color.color_2793ff));
    }

    // Launches the scenic screen and marks the metro tab as active, also setting tab to 2. If the
    // nearby station markers were open, it closes them and restores the open/close arrows.
    public void doClickScenic() {
        tab = 2;
        aroundBtn.setVisibility(View.GONE);
        mBaiduMap.setMyLocationEnabled(false);
        ScenicActivity_.intent(this).start();
        exceptStation();
        // Same close path as openLayout, minus hiding the detail card, which exceptStation has
        // already done.
        if (isOpen) {
            isOpen = false;
            mBaiduMap.clear();
            lefthide.setVisibility(View.VISIBLE);
            righthide.setVisibility(View.GONE);

        }
        ivMainHome.setImageResource(R.drawable.main_unhome);
        ivMainBus.setImageResource(R.drawable.main_unbus);
        ivMainTrain.setImageResource(R.drawable.main_train);
        ivMainMe.setImageResource(R.drawable.main_unmine);
        tvMainHome.setTextColor(getResources().getColor(R.color.color_939ba7));
        tvMainBus.setTextColor(getResources().getColor(R.color.color_939ba7));
        tvMainTrain.setTextColor(getResources().getColor(R.color.color_2793ff));
        tvMainMe.setTextColor(getResources().getColor(R.color.color_939ba7));

    }

    // Makes the map and the expand bar visible together, since the bar is useless over a hidden
    // map.
    public void showOpenLayout() {

        mapView.setVisibility(View.VISIBLE);
        openLayout.setVisibility(View.VISIBLE);

    }

    // Hides only the expand bar; the map's visibility does not change.
    public void closeOpenLayout() {

        openLayout.setVisibility(View.GONE);

    }

    /**
     * 重置地图状态
     */
    void exceptStation() {
        // Map reset shared by the tab switches: remove every overlay, hide the detail card and map
        // controls, turn off traffic and return to normal tiles at zoom 16 on currentLocation.
        mBaiduMap.clear();
        stationDetailLayout.setVisibility(View.GONE);
        verticalSeekbar.setVisibility(View.GONE);
        mapBtnLayout.setVisibility(View.GONE);
        openLayout.setVisibility(View.GONE);
        mBaiduMap.setTrafficEnabled(false);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Only isTrafficEnabled and isNormal keep their old values, so the next trafficBtn or
        // typeBtn click can show the wrong icon state.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                currentLocation, 16));
    }

    /**
     * 展开layout
     */
    @Click
    void openLayout() {
        // Toggles the nearby station markers. Closing clears the map and the card. Opening reuses
        // searchStationList when it has entries; otherwise it starts a nearby search whose result
        // draws the markers because isOpen is already true.
        if (isOpen) {
            isOpen = false;
            mBaiduMap.clear();
            lefthide.setVisibility(View.VISIBLE);
            righthide.setVisibility(View.GONE);
            stationDetailLayout.setVisibility(View.GONE);
        } else {
            isOpen = true;
            // Any earlier station or nearby search leaves its stations in searchStationList, so
            // opening can show markers from that last search rather than fresh nearby ones.
            if (DataMemoryInstance.getInstance().searchStationList == null
                    || DataMemoryInstance.getInstance().searchStationList.isEmpty()) {
                getNearbyStation();
            } else {
                lefthide.setVisibility(View.GONE);
                righthide.setVisibility(View.VISIBLE);
                addStationOverlay();
            }
        }
    }

    /**
     * 点击站点详情，查询站点所有线路
     */
    @Click
    void stationDetailLayout() {
        // Starts one in-city POI search per line listed for the tapped station. Their results are
        // merged in onGetPoiResult, and doUi opens the detail screen once all size responses have
        // counted in.
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog("正在加载...");
            // lineArray is filled by onMarkerClick, so this handler needs a marker to have been
            // tapped first.
            size = lineArray.length;
            index = 0;
            searchType = "clickMarker";
            for (String line : lineArray) {
                mPoiSearch = PoiSearch.newInstance();
                mPoiSearch.setOnGetPoiSearchResultListener(this);
                // Searches the configured default city rather than city, so line lookups stay in
                // that city even after a fix reports another one.
                mPoiSearch.searchInCity(new PoiCitySearchOption()
                        .city(ZhidaApplication.getProperty("DEFAULT_CITY")).keyword(line));
            }
        }
    }

    // Draws one marker per station in searchStationList and makes taps on them fill the detail
    // card.
    void addStationOverlay() {
        final List<DBStationModel> datas = DataMemoryInstance.getInstance().searchStationList;
        // The anonymous manager holds datas, so marker taps always index into the list captured at
        // draw time, even if searchStationList is replaced later.
        OverlayManager overlay = new OverlayManager(mBaiduMap) {
        /*
         * 点击mark动作
         * */
            @Override
            public boolean onMarkerClick(Marker marker) {
                stationDetailLayout.setVisibility(View.VISIBLE);
                // The z-index was set to the station's list index when the marker was added, so it
                // maps a tap back to its station.
                itemId = marker.getZIndex();
                markerName = datas.get(itemId).name;
                String line = datas.get(itemId).lineNames;
                // Station line names are ';'-separated; for example "1;5;12" gives three entries,
                // and so three searches in stationDetailLayout.
                lineArray = line.split(";");
                locationName.setText(markerName);
                lines.setText(line);
                LatLng current = new LatLng(Double.longBitsToDouble(prefs.latitude().get()),
                        Double.longBitsToDouble(prefs.lonitude().get()));
                LatLng station = new LatLng(datas.get(marker.getZIndex()).latitude,
                        datas.get(marker.getZIndex()).longitude);
                // Distance from the last stored position, in metres.
                double dis = DistanceUtil.getDistance(current, station);
                String distanceText;
                // Under 1000 m the value is truncated to whole metres, for example 850.7 gives
                // "850m"; otherwise it is shown in kilometres with one decimal, for example 2345
                // gives "2.3km".
                if (dis < 1000) {
                    distanceText = (int) dis + "m";
                } else {
                    distanceText = String.format("%.1f", dis / 1000) + "km";
                }
                distance.setText("约" + distanceText);
                return false;
            }

            // Picks the marker icon from the theme code: "r" uses the blue icon and any other
            // value the green one.
            @Override
            public List<OverlayOptions> getOverlayOptions() {
                List<OverlayOptions> ops = new ArrayList<OverlayOptions>();
                BitmapDescriptor bitmap;
                switch (prefs.currentTheme().get()) {
                    default:
                        bitmap = BitmapDescriptorFactory
                                .fromResource(R.mipmap.loc_green);
                        break;
                    case "r":
                        bitmap = BitmapDescriptorFactory
                                .fromResource(R.mipmap.loc_blue);
                        break;
                }
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        LatLng latlng = new LatLng(datas.get(i).latitude, datas.get(i).longitude);
                        latLngs.add(latlng);
                        OverlayOptions op = new MarkerOptions()
                                .position(latlng).icon(bitmap);
                        ops.add(op);
                        // Adds each marker to the map here and tags it with z-index i; the
                        // returned options also go to the overlay manager for addToMap and
                        // zoomToSpan.
                        mBaiduMap.addOverlay(op).setZIndex(i);
                    }
                }
                return ops;
            }
        };
        // Zooms the map to fit all station markers after they are added.
        overlay.addToMap();
        overlay.zoomToSpan();
        // Routes marker taps to this manager's onMarkerClick.
        mBaiduMap.setOnMarkerClickListener(overlay);
    }

    /**
     * 定位
     */
    @Click
    void locationBtn() {
        // Syncs the seek bar with the current zoom before any check, so the bar is corrected even
        // when the location request is refused.
        verticalSeekbar.setProgress((int) mBaiduMap.getMapStatus().zoom);
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
        } else {
            // The flag makes the next fix re-centre at zoom 18 once; requestLocation asks the
            // running client for a fresh fix.
            isRequestLoc = true;
            mLocationClient.requestLocation();
        }
    }

    /**
     * 路况开关
     */
    @Click
    void trafficBtn() {
        // Flips live traffic and swaps the icon and toast to match; exceptStation turns traffic
        // off without changing this flag.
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

    /**
     * 地图类型切换
     */
    @Click
    void typeBtn() {
        // Flips between normal and satellite tiles; the button then shows the icon for the other
        // mode.
        isNormal = !isNormal;
        if (isNormal) {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_satellite);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_normal);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
    }

    /**
     * 周边
     */
    @Click
    void aroundBtn() {
        // Delegates to getAround, which runs the network and location checks first.
        getAround();
    }

    // Only calls through to the base class.
    @Override
    public boolean supportRequestWindowFeature(int featureId) {
        return super.supportRequestWindowFeature(featureId);
    }

    // Opens the around screen only with network access and a stored latitude other than
    // Double.MIN_VALUE; otherwise it shows the matching toast.
    public void getAround() {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
        } else {
            AroundActivity_.intent(this).start();
        }
    }

    // 分别替换主界面不同区域
    public void replaceFragment(Fragment fragment) {
        // Swaps the tab content inside mainBody without adding a back stack entry, so Back at tab
        // level goes to the exit logic in onKeyDown.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mainBody, fragment);
        ft.commit();
        // the home tab's map band, above its tiles, passes its touches to the map
        mainBody.setClickable(fragment != homeFragment);
    }

    // 重置地图卡片
    public void popFragment() {
        // Undoes replaceBackFragment: hides the overlay container, shows the tab body and menu
        // again and pops the one back stack entry.
        mainBodynew.setVisibility(View.GONE);
        mainBody.setVisibility(View.VISIBLE);
        tabMenu.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
    }

    // Shows a full-screen fragment in mainBodynew with a back stack entry, hiding the tab body and
    // menu. onKeyDown sees the entry and sends Back to popFragment.
    public void replaceBackFragment(Fragment fragment) {
        mapView.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mainBodynew, fragment);
        ft.addToBackStack(null);
        ft.commit();
        mainBody.setVisibility(View.GONE);
        mainBodynew.setVisibility(View.VISIBLE);
        tabMenu.setVisibility(View.GONE);
    }

    // 换乘规划搜索结果
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // The flag is set whatever the outcome, so a failed search still counts as answered and
        // showTransferPlan cannot wait forever.
        isTransitReady = true;
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // Only a too-near error clears the stored transit lines; other errors keep whatever
            // DataMemoryInstance held, which onResume empties through clearTransferData.
            if (result != null && result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
                DataMemoryInstance.getInstance().transitRouteLines = null;
            }
        }
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().transitRouteLines = result
                    .getRouteLines();
        }
        showTransferPlan();
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // On error the driving lines are cleared, so showTransferPlan can tell this mode found
        // nothing.
        isDriveReady = true;
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().driveRouteLines = null;
        }
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().driveRouteLines = result
                    .getRouteLines();
        }
        showTransferPlan();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Walking result handled the same way as driving: the flag is always set and the lines are
        // cleared on any error.
        isWalkReady = true;
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().walkRouteLines = null;
        }
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().walkRouteLines = result
                    .getRouteLines();
        }
        showTransferPlan();
    }

    // Runs after each of the three route callbacks but acts only after all three flags are set. If
    // no mode found a route it toasts and resets; otherwise it records the search in bus history
    // and opens the plan screen.
    void showTransferPlan() {
        if (isTransitReady && isDriveReady && isWalkReady) {
            stopProgressDialog();
            // The plan screen opens if any one of transit, walking or driving has lines.
            if (DataMemoryInstance.getInstance().transitRouteLines == null
                    && DataMemoryInstance.getInstance().walkRouteLines == null
                    && DataMemoryInstance.getInstance().driveRouteLines == null) {
                ToastUtil.showShort("未找到公交出行方案");
                isTransitReady = false;
                isDriveReady = false;
                isWalkReady = false;
            } else {
                // History is written only when both endpoints are in DataMemoryInstance;
                // locationClick stores its endpoints in prefs instead.
                LatLng start = DataMemoryInstance.getInstance().startLatLan;
                LatLng end = DataMemoryInstance.getInstance().endLatLan;
                if (start != null && end != null) {
                    String startStr = DataMemoryInstance.getInstance().startAddress;
                    String endStr = DataMemoryInstance.getInstance().endAddress;
                    List<DBPBusHistoryModel> models = historyDaoBus.queryAll();
                    DBPBusHistoryModel dbpBusHistoryModel = new DBPBusHistoryModel();
                    dbpBusHistoryModel.setStartLat(start.latitude);
                    dbpBusHistoryModel.setStartLon(start.longitude);
                    dbpBusHistoryModel.setEndLat(end.latitude);
                    dbpBusHistoryModel.setEndLon(end.longitude);
                    dbpBusHistoryModel.setStartAddress(startStr);
                    dbpBusHistoryModel.setEndAddress(endStr);
                    dbpBusHistoryModel.setCreateTime(System.currentTimeMillis());
                    // Entries equal to the new one, by DBPBusHistoryModel.equals, are deleted
                    // first so the re-added entry replaces the old copy instead of duplicating it.
                    if (models != null) {
                        for (DBPBusHistoryModel model : models) {
                            if (model.equals(dbpBusHistoryModel)) {
                                historyDaoBus.deleteHistory(model);
                            }
                        }
                    }
                    historyDaoBus.addHistory(dbpBusHistoryModel);
                }
                // 跳转至换乘规划界面
                isTransitReady = false;
                // Flags are reset before navigating so a late or repeated callback cannot open the
                // plan screen twice.
                isDriveReady = false;
                isWalkReady = false;
                TransferPlanActivity_.intent(MainActivity.this).start();
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    // Single POI callback shared by every search; searchType chooses between merging a station's
    // line list (clickMarker) and handling a nearby, station or line search.
    @Override
    public void onGetPoiResult(PoiResult result) {
        // In clickMarker mode several searches are in flight, and each response adds one to index
        // until it reaches size.
        if (searchType.equals("clickMarker")) {// 点击mark
            // A missing or not-found result still counts as answered but returns before the index
            // == size check.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                index++;
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                index++;
                for (PoiInfo poi : result.getAllPoi()) {
                    if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                        // A line POI name looks like "Title(desc)": for example "5路(A-B)" gives
                        // title "5路" and desc "A-B"; a name without '(' gives an empty desc.
                        String[] parts = poi.name.split("\\(");
                        String title = parts[0];
                        String desc = parts.length > 1 ? parts[1].replaceAll("\\)", "") : "";
                        // Same-titled results are merged: a new direction is appended after a
                        // newline and its uid after ';', while a desc the entry already contains
                        // is skipped.
                        if (lineDetailMap.get(title) != null) {
                            if (!lineDetailMap.get(title).contains(desc)) {
                                lineDetailMap.put(title, lineDetailMap.get(title) + "\n" + desc);
                                lineUidMap.put(title, lineUidMap.get(title) + ";" + poi.uid);
                            }
                        } else {
                            lineDetailMap.put(title, desc);
                            lineUidMap.put(title, poi.uid);
                        }
                    }
                }
                // Opens the detail screen only once every launched search has answered.
                if (index == size) {
                    doUi(true);
                }
            }
        } else {
            // For the other search types a missing or not-found result ends the search, with a
            // line or station message chosen by searchType.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                stopProgressDialog();
                if (searchType.equals("line") || searchType.equals("comment")) {
                    ToastUtil.showShort("查询不到相关线路");
                } else {
                    ToastUtil.showShort("查询不到相关站点");
                }
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // These locals shadow the index and list fields; this counter only tallies line
                // POIs in this one result.
                List<DBStationModel> stationList = new ArrayList<DBStationModel>();
                List<String> list = new ArrayList<String>();
                int index = 0;
                int stationNum = 0;
                for (PoiInfo poi : result.getAllPoi()) {
                    // Station POIs become DBStationModel entries, with the POI address used as the
                    // ';'-separated line names.
                    if (poi.type == PoiInfo.POITYPE.BUS_STATION || poi.type == PoiInfo.POITYPE.SUBWAY_STATION) {
                        stationNum++;
                        DBStationModel stationModel = new DBStationModel();
                        stationModel.name = poi.name;
                        stationModel.lineNames = poi.address;
                        stationModel.latitude = poi.location.latitude;
                        stationModel.longitude = poi.location.longitude;
                        stationList.add(stationModel);
                    }
                    // Each line POI is counted; it is taken from the local line table when its uid
                    // is cached, otherwise a bus-line search is launched and its answer arrives in
                    // onGetBusLineResult.
                    if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                        index++;
                        // The cache hit is also left in the model field.
                        model = lineDao.queryByBdid(poi.uid);
                        if (model != null) {
                            dbList.add(model);
                        } else {
                            mBusLineSearch = BusLineSearch.newInstance();
                            mBusLineSearch.setOnGetBusLineSearchResultListener(this);
                            mBusLineSearch.searchBusLine(new BusLineSearchOption().city(city).uid(poi.uid));
                        }
                    }
                }
                // lineNum is the number of lines expected in dbList before the line screen may
                // open, either here or in onGetBusLineResult.
                lineNum = index;
                // Replaces the shared station list with this result's stations, even when the list
                // is empty.
                DataMemoryInstance.getInstance().searchStationList = stationList;
                System.out.println("searchType====" + searchType);
                switch (searchType) {
                    case "nearby":
                        stopProgressDialog();
                        // Markers are drawn only if the user still has the layout open; otherwise
                        // the stations are just kept for the next openLayout.
                        if (stationNum == 0) {
                            ToastUtil.showShort("查询不到相关站点");
                        } else {
                            stopProgressDialog();
                            if (isOpen) {
                                lefthide.setVisibility(View.GONE);
                                righthide.setVisibility(View.VISIBLE);
                                addStationOverlay();// 渲染站点并加载选中信息到列表信息
                            }
                        }
                        break;
                    case "station":
                        System.out.println("searchType====station");
                        // A station search succeeds if at least one station POI came back; the
                        // keyword then goes to history before the list screen opens.
                        if (stationNum == 0) {
                            stopProgressDialog();
                            ToastUtil.showShort("查询不到相关站点");
                        } else {
                            stopProgressDialog();
                            List<DBHistoryModel> models = historyStationDao.queryAll();
                            DBHistoryModel historyModel = new DBHistoryModel();
                            historyModel.setKeyword(searchStr);
                            historyModel.setCreateTime(System.currentTimeMillis());
                            historyModeladd(models, historyModel);
                            StationListActivity_.intent(this).title(stationName).start();
                        }
                        break;
                    case "line":
                        System.out.println("searchType====line");
                        // When every line was already cached the detail screen opens here;
                        // otherwise onGetBusLineResult finishes once dbList reaches lineNum. For
                        // example 3 lines with 2 cached give dbList 2, so it waits for one
                        // bus-line result.
                        if (lineNum == 0) {
                            stopProgressDialog();
                            ToastUtil.showShort("查询不到相关线路");
                        } else if (dbList.size() == lineNum) {
                            // dbList is only cleared in onResume, so lines from an earlier search
                            // in the same session still count toward this size.
                            stopProgressDialog();
                            List<DBLineHistoryModel> models = historyDao.queryAll();
                            DBLineHistoryModel historyModel = new DBLineHistoryModel();
                            historyModel.setKeyword(searchStr);
                            historyModel.setCreateTime(System.currentTimeMillis());
                            historyModeladd(models, historyModel);
                            DataMemoryInstance.getInstance().searchLineList = dbList;
                            LineDetailActivity_.intent(this).start();
                        }
                        break;
                }
            } else {
                ToastUtil.showShort("查询不到相关线路");
                stopProgressDialog();
            }
        }
    }

    // Adds a line keyword to history, first deleting every stored entry equal to it so the keyword
    // keeps one, newest entry.
    public void historyModeladd(List<DBLineHistoryModel> models, DBLineHistoryModel newModel) {
        if (models != null) {
            for (DBLineHistoryModel model : models) {
                if (model.equals(newModel)) {
                    historyDao.deleteHistory(model);
                }
            }
        }
        historyDao.addHistory(newModel);
    }

    // Station history version of the same delete-then-add step, using the station history DAO.
    public void historyModeladd(List<DBHistoryModel> models, DBHistoryModel newModel) {
        if (models != null) {
            for (DBHistoryModel model : models) {
                if (model.equals(newModel)) {
                    historyStationDao.deleteHistory(model);
                }
            }
        }
        historyStationDao.addHistory(newModel);
    }

    // @UiThread makes AndroidAnnotations run this on the main thread, since it touches the dialog
    // and starts an activity.
    @UiThread
    void doUi(boolean success) {
        if (success) {
            for (String lineName : lineArray) {
                // Walks the station's own line order so the result list follows it; lines with no
                // merged description are left out.
                if (!TextUtils.isEmpty(lineDetailMap.get(lineName))) {
                    LineModel model = new LineModel();
                    model.name = lineName;
                    model.detail = lineDetailMap.get(lineName);
                    model.uid = lineUidMap.get(lineName);
                    list.add(model);
                }
            }
            // The field list is shared by reference; onResume later swaps in a new list instead of
            // clearing this one.
            DataMemoryInstance.getInstance().lineList = list;
            stopProgressDialog();
            // Style id is the marker index modulo 5; for example marker 7 gives style 2.
            StationDetailActivity_.intent(this).title(markerName).styleId(itemId % 5).start();
        } else {
            stopProgressDialog();
            ToastUtil.showShort("抱歉，未找到结果");
        }
    }

    // Answers one uncached line from onGetPoiResult: converts it, saves it to the line table if
    // its bdid is not there yet, and opens the next screen once dbList holds all lineNum lines.
    @Override
    public void onGetBusLineResult(BusLineResult result) {
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            stopProgressDialog();
            ToastUtil.showShort("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Conversion into the local line model; the bdid check keeps a repeated answer from
            // saving a second row for the same line.
            model = ModelUtil.BDLineToDBLine(result);
            if (lineDao.queryByBdid(model.bdid) == null) {
                lineDao.addLine(model);
            }
            dbList.add(model);
            // Results arrive in any order; only the answer that brings the count to lineNum opens
            // a screen.
            if (dbList.size() == lineNum) {
                stopProgressDialog();
                DataMemoryInstance.getInstance().searchLineList = dbList;
                // For the comment search the first collected line's id opens the evaluation
                // screen; for a line search the line detail screen opens.
                if (searchType.equals("comment")) {
                    EvaluateActivity_.intent(MainActivity.this).index(dbList.get(0)._id).start();
                } else if (searchType.equals("line")) {
                    LineDetailActivity_.intent(this).start();
                }
            }
        }
    }

    // Marks the activity as in the background, so location fixes stop moving the map, and pauses
    // the MapView as its lifecycle requires.
    @Override
    protected void onPause() {
        super.onPause();
        isMainActivity = false;
        mapView.onPause();
    }

    // Resets per-search state on every return: the ready flags, transfer data, collected lines and
    // merged line maps. This stops the next search from mixing with results from a finished one.
    @Override
    protected void onResume() {
        super.onResume();
        isMainActivity = true;
        initTextSize();
        // Re-applies the home tab, including the map reset, only when home was the last tab
        // selected.
        if (tab == 0) {
            doClickHome();
        }
        isTransitReady = false;
        isDriveReady = false;
        isWalkReady = false;
        // Clears the transfer data stored in DataMemoryInstance, so showTransferPlan cannot see
        // routes from an earlier search.
        DataMemoryInstance.getInstance().clearTransferData();
        busLineList.clear();
        dbList.clear();
        DataMemoryInstance.getInstance().searchLineList = null;
        mapView.onResume();
        lineDetailMap.clear();
        lineUidMap.clear();
        // A new list rather than clear(), so the list already handed to
        // DataMemoryInstance.lineList is not emptied.
        list = new ArrayList<LineModel>();
    }

    // Unregisters this instance, stops the alarm timer and location updates, and releases the
    // searches and MapView it still holds.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this.getClass().getName());
        activityList.remove(this);
        // Without this the TIMER_ALARM message would keep re-posting itself on the main looper
        // after the activity is gone.
        mHandler.removeMessages(TIMER_ALARM);
        mLocationClient.stop();
        if (mRoutePlanSearch != null) {
            mRoutePlanSearch.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mBusLineSearch != null) {
            mBusLineSearch.destroy();
        }
        mapView.onDestroy();
    }

    // At tab level Back needs two presses within 2 seconds and then sends the task to the
    // background instead of finishing. When a back-stack fragment is showing, Back pops it.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        FragmentManager fm = this.getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        // The back stack is filled only by replaceBackFragment, so a count of zero means a plain
        // tab is showing.
        if (backStackCount == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Example: first press at time t stores exittime = t; a second press at t + 1500
                // ms is under 2000, so the task moves back; at t + 2500 the prompt shows again.
                if ((System.currentTimeMillis() - exittime) < 2000) {
                    moveTaskToBack(true);
                } else {
                    ToastUtil.showShort("再点击一次退出");
                    exittime = System.currentTimeMillis();
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) { // 有fragment把返回事件给他
            // Returns true, so the event goes no further.
            popFragment();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // Ensures the app folder exists under the external storage root. Returns false when storage is
    // not mounted or mkdir throws; a mkdir that returns false without throwing still gives true.
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        boolean hasDir = false;
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return hasDir;
                }
            }
            hasDir = true;
        }
        return hasDir;
    }

    // Initialises the navigation SDK with the storage path and app folder; a successful init
    // applies the defaults in initSetting, and the key check result is only logged.
    private void initNavi() {

        // Uses the ttsHandler and no play-state listener; the last two arguments are null.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
                new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        // A status of 0 is treated as a passed key check; any other status logs
                        // the failure message.
                        if (0 == status) {
                            authinfo = "key校验成功!";
                            Logger.i("authinfo-------------------------" + authinfo);
                        } else {
                            authinfo = "key校验失败, " + msg;
                            Logger.i("authinfo-------------------------" + authinfo);
                        }
                    }

                    @Override
                    public void initSuccess() {
                        initSetting();
                    }

                    @Override
                    public void initStart() {
                    }

                    @Override
                    public void initFailed() {
                    }

                }, null, ttsHandler, null);

    }

    // Returns the external storage root path only when it is mounted, comparing the state
    // case-insensitively; otherwise null.
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    // Launch callback for the navigation route plan; it holds the start node to pass on to
    // GuideActivity.
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        /**
         * Skips the launch when any activity in activityList has a class name ending in
         * "GuideActivity", so a guidance screen is not opened twice.
         */
        @Override
        public void onJumpToNavigator() {
            // 导航页已打开时不再重复跳转
            for (Activity ac : activityList) {

                if (ac.getClass().getName().endsWith("GuideActivity")) {

                    return;
                }
            }
            // Closes the progress dialog that routeplanToNavi opened.
            stopProgressDialog();
            Intent intent = new Intent(MainActivity.this, GuideActivity.class);
            Bundle bundle = new Bundle();
            // The start node is passed as a Serializable extra under ROUTE_PLAN_NODE.
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            stopProgressDialog();
            Toast.makeText(MainActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

    // Builds start and end nodes in BD09LL, the coordinate type the location client uses, then
    // launches route planning with a progress dialog; DemoRoutePlanListener closes it on both
    // outcomes.
    public void routeplanToNavi(LatLng startLocation, LatLng endLocation, String startStr, String endStr) {
        // The node constructor takes longitude before latitude, the reverse of LatLng.
        BNRoutePlanNode sNode = new BNRoutePlanNode(startLocation.longitude, startLocation.latitude, startStr,
                null, BNRoutePlanNode.CoordinateType.BD09LL);
        BNRoutePlanNode eNode = new BNRoutePlanNode(endLocation.longitude, endLocation.latitude, endStr,
                null, BNRoutePlanNode.CoordinateType.BD09LL);
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            startProgressDialog("正在搜索...");
            // The two-node list gives a route from start to end; the third and fourth arguments
            // are SDK options.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    // Applies fixed navigation display, voice, power-save and road-condition settings once init
    // succeeds.
    private void initSetting() {
        BNaviSettingManager.setDayNightMode(2);
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setPowerSaveMode(2);
        BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * 检测GPS是否打开
     *
     * @param mContext
     * @return
     */
    public final boolean isGPSOPen(final Context mContext) {
        // Only the GPS provider decides whether to prompt; a disabled GPS shows the open-GPS
        // dialog.
        LocationManager locationManager = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps == false) {
            openGPS(this);
        }
        return false;

    }

    // Shows a toast and a dialog that offers the system location settings. It builds the dialog on
    // ME rather than mContext, so ME must already be set.
    public static final void openGPS(Context mContext) {
        ToastUtil.showLong("请打开GPS");
        AlertDialog.Builder dialog = new AlertDialog.Builder(ME);
        dialog.setMessage("请打开GPS");
        dialog.setPositiveButton("确定", new
                DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Opens the system location settings with request code 0; onActivityResult only
                // acts on INSTALL_REQUEST_CODE, so nothing more happens on return.
                ME.startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
            }
        });
        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        // The dialog cannot be dismissed by touching outside it, only through one of its two
        // buttons.
        dialog.show().setCanceledOnTouchOutside(false);
    }

    // Receives server replies; the tag set in getZhidaBusFinder selects the branch. The progress
    // dialog is closed first for every tag.
    @Override
    public void onFindDataCallBack(int tag, Object object) {
        stopProgressDialog();
        switch (tag) {
            // Route search from commentLine: a missing body, data or list shows a not-found toast;
            // otherwise the first route's id opens the evaluation screen.
            case 33:
                stopProgressDialog();
                FindRouteResult routeResult = (FindRouteResult) object;
                // Each level is checked for null in order so a partial reply cannot throw before
                // the toast.
                if (routeResult.responseBody == null || routeResult.responseBody.data == null ||
                        routeResult.responseBody.data.data == null) {
                    ToastUtil.showShort("查询不到相关线路");
                    return;
                }
                List<FindRouteData> findRouteList = routeResult.responseBody.data.data;
                if (findRouteList.size() == 0) {
                    ToastUtil.showShort("查询不到相关线路");
                } else {
                    EvaluateActivity_.intent(MainActivity.this).index(findRouteList.get(0).getId()).start();
                }
                break;
            // Real-time bus data for a boarding alarm is posted to mHandler, so checkUpAlarm reads
            // the alarm list on the handler's thread.
            case 38:
                JsonBusRealTimeResult busRealTimeResult = (JsonBusRealTimeResult) object;
                mHandler.sendMessage(
                        mHandler.obtainMessage(CHECK_UP_ALARM, busRealTimeResult.responseBody.data));
                break;
            // Version check: "0" means up to date and goes on to top news; "1" hands the version
            // data to UpdateManager. Any other code does nothing.
            case 40:
                JsonCheckVersionResult checkVersionResult = (JsonCheckVersionResult) object;
                if ("0".equals(checkVersionResult.responseBody.result.resultCode)) {//已经是最新版本
                    initTopNews();
                } else if ("1".equals(checkVersionResult.responseBody.result.resultCode)) {
                    UpdateManager manager = new UpdateManager(this, INSTALL_REQUEST_CODE);
                    manager.checkUpdateInfo(checkVersionResult.responseBody.result.versionData);
                }
                break;
            // Top news: result "1" shows the dialog, "0" means no news, and nothing is shown.
            case 42:
                TopNewsResult topNewsResult = (TopNewsResult) object;
                if ("1".equals(topNewsResult.getResponseBody().getData().getResultX())) {
                    showTopNews(topNewsResult.getResponseBody().getData().getData());
                } else if ("0".equals(topNewsResult.getResponseBody().getData().getResultX())) {//无最新信息

                }
                break;
        }
    }

    // After the installer returns with RESULT_OK for INSTALL_REQUEST_CODE, UpdateManager continues
    // its install check; other results are ignored.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (INSTALL_REQUEST_CODE == requestCode) {
            if (RESULT_OK == resultCode) {
                UpdateManager updateManager = new UpdateManager(this, INSTALL_REQUEST_CODE);
                updateManager.checkInstall();
            }
        }
    }

    // Main-thread handler that owns the alarm list: every add, remove and update arrives as a
    // message, so none of them can change the list while the TIMER_ALARM loop is iterating it.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The alarm is appended as is; adding the same alarm twice stores it twice.
                case ADD_ALARM:
                    alarms.add((DBAlarmModel) msg.obj);
                    break;
                // Removes it from the list by equals and deletes it from the database.
                case REMOVE_ALARM:
                    alarms.remove(msg.obj);
                    alarmDao.deleteAlarm((DBAlarmModel) msg.obj);
                    break;
                // updateAlarm sends a stand-alone model holding only the id and a delta of +1 or
                // -1. It is matched to the stored alarm by equals, and the delta is added to
                // needCheck. For example needCheck 1 with a -1 delta gives 0, and the tick then
                // skips that alarm.
                case UPDATE_ALARM:
                    int index = alarms.indexOf(msg.obj);
                    if (index >= 0) {
                        DBAlarmModel alarm = alarms.get(index);
                        alarm.needCheck += ((DBAlarmModel) msg.obj).needCheck;
                    }
                    break;
                // Each tick first schedules the next one 10 seconds ahead, so the loop keeps
                // running until onDestroy removes it.
                case TIMER_ALARM:
                    // Posting before the checks keeps the 10-second rhythm even when a check below
                    // ends early.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(TIMER_ALARM), 10000);
                    for (DBAlarmModel alarm : alarms) {
                        // An alarm is checked while under an hour old: for example one set 30
                        // minutes ago gives 1800 seconds, which is under 3600. Boarding alarms
                        // (type 1) request real-time data, and alighting alarms (type 2) compare
                        // the stored position.
                        if ((System.currentTimeMillis() - alarm.time) / 1000 < 60 * 60) {
                            if (alarm.needCheck > 0) {
                                if (alarm.type == 1) {
                                    getRealTimeBus(alarm);
                                } else if (alarm.type == 2) {
                                    checkDownAlarm(alarm);
                                }
                            }
                        } else {
                            // 超过一小时的闹铃，远离站点时移除
                            LatLng alarmLatlng = new LatLng(alarm.getStationLat(), alarm.getStationLon());
                            LatLng currentLatLng = new LatLng(
                                    Double.longBitsToDouble(prefs.latitude().get()),
                                    Double.longBitsToDouble(prefs.lonitude().get()));
                            // An alarm over an hour old is dropped once the stored position is
                            // more than 1000 m from its station. The removal is posted as a
                            // message, so it takes effect after this loop.
                            if (DistanceUtil.getDistance(currentLatLng, alarmLatlng) > 1000) {
                                removeAlarm(alarm);
                            }
                        }
                    }
                    break;
                // Runs the boarding check on data that onFindDataCallBack forwarded from the
                // tag-38 reply.
                case CHECK_UP_ALARM:
                    checkUpAlarm((JsonBusRealTimeResult.Data) msg.obj);
                    break;
            }
        }
    };

    // Public entry points post a message instead of touching the list, so callers on any thread
    // are serialised onto the handler.
    public void addAlarm(DBAlarmModel alarm) {
        mHandler.sendMessage(mHandler.obtainMessage(ADD_ALARM, alarm));
    }

    public void removeAlarm(DBAlarmModel alarm) {
        mHandler.sendMessage(mHandler.obtainMessage(REMOVE_ALARM, alarm));
    }

    // A true check adds 1 to the alarm's needCheck and a false check subtracts 1; only alarms with
    // needCheck above 0 are checked.
    public void updateAlarm(int alarmId, boolean check) {
        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_ALARM,
                new DBAlarmModel(alarmId, check ? 1 : -1)));
    }

    /**
     * 闹铃检查:下车检查
     *
     * @param alarm
     */
    @SuppressLint("NewApi")
    private void checkDownAlarm(DBAlarmModel alarm) {
        // 设置的闹铃位置
        LatLng alarmLatlng = new LatLng(alarm.getStationLat(), alarm.getStationLon());
        // Compares the last stored position with the alarm station; under the
        // prefs.downAlarmBefore distance in metres it notifies and posts the alarm's removal.
        LatLng currentLatLng = new LatLng(
                Double.longBitsToDouble(prefs.latitude().get()),
                Double.longBitsToDouble(prefs.lonitude().get()));
        //当前与站点的剩余距离
        double distance = DistanceUtil.getDistance(currentLatLng, alarmLatlng);
        Log.i("LineDetailActivity", "setAlarmNotification nearestStation:"
                + alarm.getStationName()
                + ",distance:" + distance + ",no:" + alarm.getStationNo());
        // For example a setting of 300 with a distance of 250 notifies; a distance of 320 waits
        // for a later tick.
        int downDisBeforeWakeup = prefs.downAlarmBefore().get();

        // Removal is posted, not done here, because this runs inside the TIMER_ALARM loop over
        // alarms.
        if (distance < downDisBeforeWakeup) {
            AndroidUtil.creatNotification(MainActivity.this,
                    "您即将到达 " + alarm.getStationName() + " 站，请注意下车。");
            removeAlarm(alarm);
        }
    }

    /**
     * 闹铃检查:上车检查
     *
     * @param lineBus
     */
    @SuppressLint("NewApi")
    private void checkUpAlarm(JsonBusRealTimeResult.Data lineBus) {
        // Checks every active boarding alarm whose line name matches the reply against each bus in
        // that reply.
        for (DBAlarmModel alarm : alarms) {
            if (alarm.needCheck > 0
                    && alarm.type == 1
                    && lineBus.lineName.equals(alarm.getLineName())) {
                // A bus qualifies if it is at the stop before the alarm stop with a distance above
                // 0, or at the alarm stop itself with distance 0. For alarm stop 5: stop 4 with
                // distance 300 qualifies, stop 5 with distance 0 qualifies, and stop 5 with
                // distance 120 does not.
                for (JsonBusRealTimeData data : lineBus.data) {
                    // 到站或即将到站判断
                    if ((data.getStationNo() == alarm.getStationNo() - 1 && data.getDistance() > 0)
                            || (data.getStationNo() == alarm.getStationNo()
                            && data.getDistance() == 0)) {
                        // 设置的闹铃位置
                        LatLng alarmLatlng = new LatLng(alarm.getStationLat(),
                                alarm.getStationLon());
                        // The straight-line distance from the bus to the alarm station is then
                        // compared with the prefs.upAlarmBefore threshold.
                        LatLng busLatlng = new LatLng(data.getLat(), data.getLon());
                        //本次检查到剩余距离
                        double distance = DistanceUtil.getDistance(busLatlng, alarmLatlng);
                        Log.i("LineDetailActivity", "setAlarmNotification nearestBus:"
                                + data.getBusName()
                                + ",distance:" + distance
                                + ",no:" + data.getStationNo());

                        // The boarding threshold is a separate setting from the alighting one in
                        // checkDownAlarm.
                        int upDisBeforeWakeup = prefs.upAlarmBefore().get();

                        // Several qualifying buses can each trigger a notice in one pass; each
                        // also posts a removal, and REMOVE_ALARM then runs more than once for the
                        // same alarm.
                        if (distance < upDisBeforeWakeup) {
                            AndroidUtil.creatNotification(MainActivity.this,
                                    "车辆即将到达 " + alarm.getStationName() + " 站，请注意上车");
                            removeAlarm(alarm);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取实时公交
     *
     * @param alarm
     */
    private void getRealTimeBus(DBAlarmModel alarm) {
        // Asks the server for real-time buses on the alarm's line and direction; the reply comes
        // back with tag 38 and ends in checkUpAlarm.
        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getBusRealTime";
        Map<String, Object> params = new HashMap<>();
        // Direction is sent as a string, while the stop number is put into the map as it is.
        params.put("routeName", alarm.lineName);
        params.put("direction", String.valueOf(alarm.direction));
        params.put("stationNo", alarm.stationNo);
        // One request goes out per qualifying alarm on each tick, so alarms on the same line each
        // get their own request.
        fc.getZhidaBusFinder(38).getBusRealTime(requestUrl, MainActivity.this, params);
    }
}
