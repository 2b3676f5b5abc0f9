/*
 * Lets the user pick a place, either by keyword search within the saved city or by tapping the
 * Baidu map, and returns its name, latitude and longitude to the caller through the activity
 * result. afterViews runs the setup in a fixed order: initData loads the saved location, city and
 * history, initMap builds the map and the geocode and POI search clients from that location,
 * initViews binds the history list and the input box, and locationBtn centres the map. Typed,
 * spoken and history-chip searches each store the keyword in history and call
 * mPoiSearch.searchInCity, and onGetPoiResult fills the result list. A map tap starts a reverse
 * geocode, and onGetReverseGeoCodeResult asks the user to confirm the address. The zoom buttons,
 * the vertical seek bar and the map's status callbacks keep the map zoom and the seek bar position
 * in step.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.dao.HistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.HistoryDaoImpl;
import com.dratatix.heb.zhidabustravel.model.db.DBHistoryModel;
import com.dratatix.heb.zhidabustravel.ui.adapter.BoxAdapter;
import com.dratatix.heb.zhidabustravel.ui.adapter.BoxClickCallback;
import com.dratatix.heb.zhidabustravel.ui.adapter.DBBaseMode;
import com.dratatix.heb.zhidabustravel.ui.adapter.FlowLayoutManager;
import com.dratatix.heb.zhidabustravel.ui.adapter.LocationListAdapter;
import com.dratatix.heb.zhidabustravel.ui.adapter.SpaceItemDecoration;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.DialogUtil;
import com.dratatix.heb.zhidabustravel.util.JsonParser;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 地址搜索的Activity
 **/
@EActivity(R.layout.activity_location_search)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SearchLocationActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener,
        BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener,
        TextView.OnEditorActionListener, OnGetPoiSearchResultListener, View.OnTouchListener, InitListener, RecognizerDialogListener, DialogUtil.DialogCallBack {
    /**
     * 地图
     **/
    @ViewById
    MapView mapView;
    /**
     * 默认为true 菜单是地图模式 当点击切换后改变状态
     */
    boolean isNormal = true;
    /**
     * Shows the icon of the type a tap will switch to: the satellite icon while the map is normal,
     * and the normal icon while it is satellite.
     */
    @ViewById
    ImageButton typeBtn;
    /**
     * 红绿灯按钮；
     **/
    @ViewById
    ImageButton trafficBtn;
    /**
     * 放大按钮；
     **/
    @ViewById
    Button zoomInBtn;
    /**
     * 缩小按钮；
     **/
    @ViewById
    Button zoomOutBtn;
    /***
     * 展开或收起历史搜索记录的箭头
     **/
    @ViewById
    ImageView ivLocationArrow;
    /**
     * 是否开启实时路况图,false不开启；
     **/
    private boolean isTrafficEnabled = false;

    /***
     * 清除输入按钮；
     */
    @ViewById
    ImageView cancelBtn;

    /***
     * 语音功能
     */
    @ViewById
    ImageView sayBtn;

    /**
     * Filled from prefs in initData and passed as the city of every POI search, so keyword results
     * are limited to this city.
     */
    private String city = "";

    /**
     * 搜索框
     **/
    @ViewById
    EditText edit;

    /**
     * 搜索的listView布局
     **/
    @ViewById
    ListView locationList;

    /**
     * 存放历史搜索关键字的布局
     **/
    @ViewById
    RelativeLayout historyLayout;

    /**
     * 搜索结果的布局
     **/
    @ViewById
    RelativeLayout locationLayout;

    /**
     * 系统偏好设置
     **/
    @Pref
    Prefs_ prefs;

    /***
     * 历史搜索记录Dao操作
     **/
    @Bean(HistoryDaoImpl.class)
    HistoryDao historyDao;

    /**
     * Latest history list from the DAO. It is reloaded with queryAll after every insert, update or
     * delete and handed to historyAdapter, and the edit box touch listener checks its size before
     * showing the history panel.
     */
    private List<DBHistoryModel> datas = new ArrayList<>();

    /**
     * Created in initViews, so choose and every search path depend on initViews having run first.
     */
    private BoxAdapter historyAdapter;

    @ViewById
    RecyclerView historyList;

    @ViewById
    ImageView clearBtn;

    /**
     * Created once in initData and cleared on each successful POI result. The new
     * LocationListAdapter gets this same list instance.
     */
    private List<PoiInfo> poiList;

    LinearLayout.LayoutParams params;

    /**
     * Starts false, so the first arrow tap puts the history list in single-line mode. Each tap
     * flips it.
     */
    private boolean isFull;

    private BaiduMap mBaiduMap;

    private LatLng mCurrentLocation;

    /**
     * Set only in onMapStatusChangeFinish to the zoom reached after a pan or zoom.
     */
    private float mZoomLevel;

    /**
     * Read from the map in initMap and compared with the truncated zoom level in zoomOutBtn.
     */
    private float minZoomLevel;

    private float maxZoomLevel;

    private GeoCoder mGeoCoder;

    private PoiSearch mPoiSearch;

    /**
     * Runs from 0 to 20, one step per whole zoom level. Moving it sets the map zoom through
     * OnSeekBarChangeListenerImp.
     */
    @ViewById
    VerticalSeekBar verticalSeekbar;

    /**
     * Keyed by the sn field of each dictation result. A LinkedHashMap keeps arrival order, so
     * joining the values rebuilds the sentence in order, and a repeated sn replaces its text
     * without moving it. Cleared each time the dialog opens.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    @AfterViews
    void afterViews() {
        // Registers app start with the push service before any screen setup.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // initData must run before initMap, because initMap centres the map on the
        // mCurrentLocation it sets.
        initData();
        initMap();
        initViews();
        // Called directly, outside a click, to sync the seek bar and move to the saved location as
        // soon as the screen opens.
        locationBtn();
    }

    /**
     * 提示信息
     **/
    private String descriptionStr = null;

    /**
     * Callback of the confirm dialog opened by clearBtn. It deletes all history, reloads the list
     * and hides the history panel and the clear-input button.
     */
    @Override
    public void choose(Object object) {
        historyDao.deleteAll();
        datas = historyDao.queryAll();
        historyAdapter.setDatas(datas);
        historyLayout.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.INVISIBLE);
    }

    /***
     * 放大一级
     **/
    @Click
    void zoomInBtn() {
        // The zoom is truncated before the test. For example, if maxZoomLevel were 21, zoom 19.6
        // becomes 19, and 20 < 21, so the map zooms in one level. At 20.2 the test 21 >= 21 shows
        // the toast instead.
        int zoom = (int) mBaiduMap.getMapStatus().zoom;
        if ((zoom + 1) >= maxZoomLevel) {
            //放大到最高级别
            ToastUtil.showShort("已放大至最高级别");
        } else {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        }

    }

    /***
     * 缩小一级
     **/
    @Click
    void zoomOutBtn() {
        // Uses the same truncation as zoomInBtn. For example, if minZoomLevel were 3, zoom 4.8
        // becomes 4, and 3 <= 3, so the toast shows and the map is not zoomed out.
        int zoom = (int) mBaiduMap.getMapStatus().zoom;
        if ((zoom - 1) <= minZoomLevel) {
            //缩小到最低级别
            ToastUtil.showShort("已缩小至最低级别");
        } else {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    /***
     * 改变地图的类型；
     **/
    @Click
    void typeBtn() {
        // isNormal starts true, so the first tap switches the map to satellite.
        isNormal = !isNormal;
        if (isNormal) {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_satellite);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            typeBtn.setBackgroundResource(R.mipmap.ico_type_normal);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
    }

    @Click
    void sayBtn() {
        // This activity is both the init listener and the result listener, so onInit, onResult and
        // onError receive the dialog's events.
        RecognizerDialog mDialog = new RecognizerDialog(this, this);
        //设置参数
        mDialog.setParameter("language", "zh_cn"); // 设置中文
        mDialog.setParameter("accent", "mandarin"); // 设置普通话
        //设置回调接口
        mDialog.setListener(this);
        // 清空上次听写的结果
        mIatResults.clear();
        //显示听写对话框
        mDialog.show();
    }

    @Click
    void tvLocationSearch() {
        // The search text button runs the same path as the keyboard search action.
        searchWord();
    }

    @Override
    public void onError(SpeechError speechError) {
        Log.i("Voice", "onError " + speechError.getErrorDescription());
        int errorCode = speechError.getErrorCode();
        // Only error code 20006 gets a toast, asking the user to check recording permission. Any
        // other error is only logged.
        if (errorCode == 20006) {
            //权限异常
            ToastUtil.showShort("请检查录音权限是否开启");
        }
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        Log.i("Voice", "onResult " + recognizerResult.getResultString());
        String text = JsonParser.parseIatResult(recognizerResult.getResultString());
        // Stays null if the JSON cannot be parsed. The fragment is then stored under a null key,
        // which LinkedHashMap allows.
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //听写结果
        mIatResults.put(sn, text);
        // Rebuilt from all fragments on every callback, so partial results show the whole sentence
        // so far in the log.
        StringBuilder resultBuffer = new StringBuilder();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        Log.i("Voice", resultBuffer.toString());
        // Only the last callback starts a search. The Chinese full stop is removed so the spoken
        // sentence can serve as a keyword.
        if (isLast) {
            Log.i("Voice", "last result " + resultBuffer.toString());
            String queryStr = resultBuffer.toString().replace("。", "");
            Log.i("Voice", "last result " + queryStr);
            // The network check comes before setText, so an offline result never fills the edit
            // box or touches history.
            if (!AndroidUtil.isNetworkConnected(this)) {
                ToastUtil.showShort("网络异常");
                return;
            }
            //赋值
            edit.setText(queryStr);
            // The same upsert as in searchWord. An existing keyword only gets a new create time,
            // so it is not stored twice.
            DBHistoryModel historyModel = historyDao.queryByKeyword(queryStr);
            if (null != historyModel) {
                //更新时间
                historyModel.setCreateTime(System.currentTimeMillis());
                historyDao.updateHistory(historyModel);
            } else {
                historyModel = new DBHistoryModel(queryStr, System.currentTimeMillis());
                historyDao.addHistory(historyModel);
            }

            datas = historyDao.queryAll();
            historyAdapter.setDatas(datas);

            // The history panel is shown while the search runs. onGetPoiResult hides it again on
            // success.
            historyLayout.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            startProgressDialog("正在搜索...");

            // 根据关键字进行搜索
            mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(queryStr));
        }

    }

    @Override
    public void onInit(int code) {
        // Only logs the init code. Recognition does not wait for this callback.
        Log.i("Voice", "onInit, code = " + code);
    }

    /**
     * 初始化数据
     */
    void initData() {
        // 获取intent中的提示描述文本
        descriptionStr = getIntent().getStringExtra("descriptionStr");
        // The caller may pass its own hint text in the intent. Without it, the default prompt is
        // used.
        if (TextUtils.isEmpty(descriptionStr)) {
            descriptionStr = "请输入位置或点击地图选择位置";
        }
        // 获取用户搜索的历史记录
        datas = historyDao.queryAll();
        // Created here, before any search can run, because onGetPoiResult clears and refills this
        // list.
        poiList = new ArrayList<>();

        // 通过纬度和经度生成LatLng对象
        mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));

        // 获取用户所处城市
        city = prefs.city().get();
        // 判断网络并弹出提示
        if (!AndroidUtil.isNetworkConnected(this)) {
            // Only warns. Setup continues offline, and each search checks the network again.
            ToastUtil.showShort("网络异常");
        }
    }

    /**
     * 初始化布局
     */
    void initViews() {
        // 给输入框提示
        if (!TextUtils.isEmpty(descriptionStr)) {
            // descriptionStr is never empty here, because initData always gives it a default.
            edit.setHint(descriptionStr);
        }
        historyAdapter = new BoxAdapter(this, 3);
        historyAdapter.setDatas(datas);
        historyList.setLayoutManager(new FlowLayoutManager(true));
        historyList.addItemDecoration(new SpaceItemDecoration(AndroidUtil.dp2px(this, 3)));
        historyList.setAdapter(historyAdapter);
        // 设置历史搜索记录的点击事件
        historyAdapter.setClick(new BoxClickCallback() {
            @Override
            public void clickItem(DBBaseMode data) {
                DBHistoryModel historyModel = (DBHistoryModel) data;
                historyModel.setCreateTime(System.currentTimeMillis());
                historyDao.updateHistory(historyModel);
                datas = historyDao.queryAll();
                historyAdapter.setDatas(datas);
                //赋值
                edit.setText(historyModel.getKeyword());
                edit.setSelection(historyModel.getKeyword().length());
                startProgressDialog("正在搜索...");
                mPoiSearch.searchInCity(new PoiCitySearchOption()
                        .city(city)
                        .keyword(historyModel.getKeyword()));
            }
        });
        // 设置输入框的焦点监听
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides both the history panel and the soft keyboard.
                if (!hasFocus) {
                    historyLayout.setVisibility(View.GONE);
                    AndroidUtil.softInputStateHidden(SearchLocationActivity.this);
                }
            }
        });
        // 设置输入框的触摸监听
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                edit.setCursorVisible(true);
                // The panel is only shown when there is history and it is hidden. Making both
                // layouts clickable stops touches from reaching the map behind them.
                if (datas.size() > 0 && historyLayout.getVisibility() == View.GONE) {
                    historyLayout.setVisibility(View.VISIBLE);
                    historyLayout.setClickable(true);
                    locationLayout.setClickable(true);
                }
                // Returning false lets the EditText handle the touch as usual, so it still gains
                // focus and opens the keyboard.
                return false;
            }
        });
        // 设置输入框的编辑监听
        edit.setOnEditorActionListener(this);
        // 设置关键字的文本监听
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear-input button shows only while there is text, including after cancelBtn
                // clears the box.
                if (!TextUtils.isEmpty(s)) {
                    cancelBtn.setVisibility(View.VISIBLE);
                } else {
                    cancelBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both lists share this activity's onTouch, which hides the keyboard and manages parent
        // touch interception.
        locationList.setOnTouchListener(this);
        historyList.setOnTouchListener(this);
    }

    /**
     * 初始化地图
     */
    void initMap() {
        // 去除地图上的缩放控件
        mapView.showZoomControls(false);
        // 去除地图上的比例尺
        mapView.showScaleControl(false);
        // 初始化变量mBaiduMap
        mBaiduMap = mapView.getMap();
        // 定位到当前位置，16是放大比例，数值越大放大程度越大
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 16.0f));
        // 构建定位数据
        MyLocationData locationData = new MyLocationData.Builder()
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(mCurrentLocation.latitude).longitude(mCurrentLocation.longitude).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locationData);
        // 获取最小缩放级别
        minZoomLevel = mBaiduMap.getMinZoomLevel();
        // 获取最大缩放级别
        maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        // 设置地图加载监听
        mBaiduMap.setOnMapLoadedCallback(this);
        // 设置地图点击监听
        mBaiduMap.setOnMapClickListener(this);
        // 设置地图状态改变监听
        mBaiduMap.setOnMapStatusChangeListener(this);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 初始化地理编码检索实例
        mGeoCoder = GeoCoder.newInstance();
        // 设置地理编码检索监听者
        mGeoCoder.setOnGetGeoCodeResultListener(this);

        // 初始化poi检索实例
        mPoiSearch = PoiSearch.newInstance();
        // 设置poi检索监听者
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // 设置seekbar的最大值
        verticalSeekbar.setMax(20);
        //设置当前档位,设置初始地图放大比例为默认缩放比例
        verticalSeekbar.setProgress(16);
        //设置seekbar滑动条监听
        verticalSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
    }

    /**
     * 点击返回按钮
     **/
    @Click
    void backBtn() {
        // The caller gets RESULT_CANCELED and no extras.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * 点击取消按钮
     */
    @Click
    void cancelBtn() {
        // Clears the text and hides the search results. The history data is kept.
        AndroidUtil.softInputStateHidden(this);
        edit.setCursorVisible(false);
        edit.setText("");
        cancelBtn.setVisibility(View.INVISIBLE);
        locationLayout.setVisibility(View.GONE);
        locationLayout.setClickable(false);
    }

    /**
     * 点击清空历史记录按钮
     */
    @Click
    void clearBtn() {
        // The confirm dialog calls choose on this activity when the user accepts.
        DialogUtil.showNormalDialog(this, "", "您确认清空历史记录么", this);
    }

    /**
     * 点击箭头展开或收起历史搜索记录
     */
    @Click
    void ivLocationArrow() {
        // The history is reloaded from the DAO before the layout mode changes.
        datas = historyDao.queryAll();
        historyAdapter.setDatas(datas);
        FlowLayoutManager manager = (FlowLayoutManager) historyList.getLayoutManager();
        if (isFull) {
            // Trace: isFull starts false, so the first tap takes the else branch, sets single-line
            // mode with the down arrow, and sets isFull to true. The second tap shows all rows
            // with the up arrow.
            manager.setSingLine(false);
            ivLocationArrow.setImageResource(R.drawable.bg_location_up);
        } else {
            manager.setSingLine(true);
            ivLocationArrow.setImageResource(R.drawable.bg_location_down);
        }
        isFull = !isFull;
    }

    /**
     * 将地图控制到目前定位点
     */
    @Click
    void locationBtn() {
        // The seek bar syncs to the truncated current zoom even when offline. If the value is
        // unchanged, SeekBar does not fire the listener.
        verticalSeekbar.setProgress((int) mBaiduMap.getMapStatus().zoom);
        // 判断网络并弹出提示
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            // The code treats a stored latitude equal to Double.MIN_VALUE as having no location,
            // and asks the user to allow location access.
            if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
                ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
                return;
            }
            // 重新获取当前的经纬度
            mCurrentLocation = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
            // 点击定位图标按钮，将定位图层平移到新位置
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCurrentLocation, 18.0f));
            // 构建mylocation图层需要的属性对象，这里只传入精度，方向，经纬度信息
            MyLocationData locationData = new MyLocationData.Builder()
                    // 此处设置开发者获取到的精度信息，单位为米
                    .accuracy(83.12476f)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    // 百度纬度坐标
                    .latitude(mCurrentLocation.latitude)
                    // 百度经度坐标
                    .longitude(mCurrentLocation.longitude)
                    .build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locationData);
        }
    }

    /***
     * 开启或关闭路况；
     **/
    @Click
    void trafficBtn() {
        // The flag is kept separately so onMapLoaded can apply it again once the map has loaded.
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

    @Override
    protected void onResume() {
        // The MapView lifecycle calls follow the activity's own, as the map SDK requires.
        super.onResume();
        // 地图控件
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 取消所有的Toast
        ToastUtil.cancelAll();
        // 地图控件
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map, the geocoder and the POI search are released together. Later callbacks from
        // them are not expected after this point.
        super.onDestroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 释放检索
        mGeoCoder.destroy();
        mPoiSearch.destroy();
        // 地图控件
        mapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        // 按当前状态设置实时路况
        mBaiduMap.setTrafficEnabled(isTrafficEnabled);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // 判断网络并弹出提示
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            // The same location check as in locationBtn. Without a saved location, map taps do
            // nothing except show the toast.
            if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
                ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
                return;
            }
            // Removing every overlay first means at most one red marker shows: the one for the
            // latest tap.
            mBaiduMap.clear();
            OverlayOptions overlayOptions = new MarkerOptions()
                    // 设置新坐标位置
                    .position(latLng)
                    // 设置图标样式
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.nav_postion_red));
            // 添加标记
            mBaiduMap.addOverlay(overlayOptions);
            // 设置新坐标位置
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

            // 获取到点击点的位置信息
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            // onGetReverseGeoCodeResult stops this dialog whether the lookup succeeds or fails.
            startProgressDialog("正在查找...");
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // A tap on a map POI runs the same path as a plain map tap, using the POI's position.
        onMapClick(mapPoi.getPosition());
        return false;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * 地图状态改变结束的监听
     *
     * @param mapStatus
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Reads the zoom from the map itself. For example, zoom 16.7 gives progress 16. The seek
        // bar listener ignores fromUser, so a changed progress also calls zoomTo(16).
        mZoomLevel = mBaiduMap.getMapStatus().zoom;
        verticalSeekbar.setProgress((int) mZoomLevel);
        // The float is compared before truncation. Zoom 3.0 moves the seek bar to 0, but 3.4 only
        // gives progress 3.
        if (mZoomLevel <= 3) {
            verticalSeekbar.setProgress(0);
            ToastUtil.showShort("已缩小至最低级别");
        } else if (mZoomLevel >= 20) {
            ToastUtil.showShort("已放大至最高级别");
        }
    }

    /**
     * 地图状态改变开始的监听
     *
     * @param mapStatus
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // 隐藏搜索记录并收起键盘
        historyLayout.setVisibility(View.GONE);
        // Any pan or zoom of the map closes the history panel and the keyboard.
        AndroidUtil.softInputStateHidden(this);
    }

    /**
     * 地址转换为经纬度的监听
     *
     * @param geoCodeResult
     */
    @Override
    public void onGetGeoCodeResult(final GeoCodeResult geoCodeResult) {
    }

    /**
     * 经纬度转化地址的监听
     *
     * @param reverseGeoCodeResult
     */
    @Override
    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult reverseGeoCodeResult) {
        // Runs first, so the dialog closes even when there is no result or an error. Nothing else
        // is shown in that case.
        stopProgressDialog();
        // 判断查找的结果是否存在和有效
        if (reverseGeoCodeResult != null && reverseGeoCodeResult
                .error == SearchResult.ERRORNO.NO_ERROR) {
            // The address text is shown for confirmation. Only the positive button returns a
            // result and closes the screen, and the negative button leaves the user on the map to
            // try again.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage(reverseGeoCodeResult.getAddress() )
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // Uses the same extra keys as the locationList item click, so the
                            // caller reads both paths the same way.
                            intent.putExtra("name", reverseGeoCodeResult.getAddress());
                            intent.putExtra("latitude",
                                    reverseGeoCodeResult.getLocation().latitude);
                            intent.putExtra("longitude",
                                    reverseGeoCodeResult.getLocation().longitude);
                            setResult(Activity.RESULT_OK, intent);
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();

        }
    }

    /**
     * poi详细信息的检索结果；返回poi检索详情结果
     *
     * @param poiDetailResult
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * poi检索结果；返回poi检索结果列表
     *
     * @param poiResult
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Stops the dialog started by each search path before the result is checked.
        stopProgressDialog();
        if (poiResult == null || poiResult
                .error != SearchResult.ERRORNO.NO_ERROR) {
            // 弹出提示信息，没有检索到结果
            ToastUtil.showShort("搜索不到相关内容");
            locationLayout.setVisibility(View.GONE);
        } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            poiList.clear();
            // 获取检索到的结果
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            for (PoiInfo info : allPoi) {
                // Only entries of type POINT are listed. A successful search with no such entries
                // shows an empty list.
                if (info.type == PoiInfo.POITYPE.POINT) {
                    poiList.add(info);
                }
            }
            // A new adapter is made for each result. The list hides the history panel and keeps
            // the clear-input button visible.
            LocationListAdapter adapter = new LocationListAdapter(this, poiList);
            locationList.setAdapter(adapter);
            locationLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action runs a search. Returning false lets the editor keep its
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchWord();
        }
        return false;
    }

    private void searchWord() {
        AndroidUtil.softInputStateHidden(this);
        //获取输入文本
        String queryStr = edit.getText().toString().trim();
        if (!TextUtils.isEmpty(queryStr) && !TextUtils.equals(queryStr, "")) {
            if (!AndroidUtil.isNetworkConnected(this)) {
                ToastUtil.showShort("网络异常");
                return;
            }

            // Upsert by keyword: an existing entry gets a new create time, otherwise a new entry
            // is added. Either way the list is reloaded from the DAO.
            DBHistoryModel historyModel = historyDao.queryByKeyword(queryStr);
            if (null != historyModel) {
                //更新时间
                historyModel.setCreateTime(System.currentTimeMillis());
                historyDao.updateHistory(historyModel);
            } else {
                historyModel = new DBHistoryModel(queryStr, System.currentTimeMillis());
                historyDao.addHistory(historyModel);
            }

            datas = historyDao.queryAll();
            historyAdapter.setDatas(datas);

            historyLayout.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            startProgressDialog("正在搜索...");

            // 根据关键字进行搜索
            mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(queryStr));
        } else {
            ToastUtil.showShort("请输入搜索内容");
        }
    }

    /**
     * 搜索结果listView布局的点击函数
     *
     * @param poiInfo
     */
    @ItemClick
    void locationList(final PoiInfo poiInfo) {
        // Returns the tapped POI's name and coordinates with RESULT_OK, using the keys of the
        // reverse-geocode path, then closes.
        Intent intent = new Intent();
        intent.putExtra("name", poiInfo.name);
        intent.putExtra("latitude", poiInfo.location.latitude);
        intent.putExtra("longitude", poiInfo.location.longitude);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 列表触摸事件实现滑动和点击
     *
     * @param view
     * @param motionEvent
     * @return
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 点击空隙隐藏键盘
        AndroidUtil.softInputStateHidden(this);
        edit.setCursorVisible(false);
        // Only the two lists get this handling. Other views just hide the keyboard and cursor.
        if (view.getId() == R.id.locationList || view.getId() == R.id.historyList) {
            // 触摸期间禁止父布局拦截事件，抬起时恢复
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // The action is masked so pointer-index bits do not hide ACTION_UP.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the list go on scrolling and handling clicks as usual.
        return false;
    }

    /**
     * 用于检测用户是否拖动滑动条的监听类
     ***/
    private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {
        /**
         * Handles both user drags and setProgress calls made in code, because fromUser is never
         * checked.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //设置地图放大比例
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(progress));
            // Progress is limited to 0 to 20 by setMax(20), so these branches only run at the two
            // ends.
            if (progress <= 0) {
                //缩小到最低级别
                ToastUtil.showShort("已缩小至最低级别");
            } else if (progress >= 20) {
                //放大到最高级别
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
}
