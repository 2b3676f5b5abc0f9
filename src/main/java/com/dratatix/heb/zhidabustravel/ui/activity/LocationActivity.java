/*
 * Shows the user's saved places and turns a tap into either route planning or saving a new
 * address. On start it reads the current position from preferences and asks the server for the
 * user's places. The reply rebuilds the list as two fixed rows (家, 公司) followed by any other saved
 * places. Tapping a fixed row that has no address yet opens a search screen, and its result is
 * posted as a new place. Tapping a row that has an address hands both ends to the transfer-plan
 * screen through the shared DataMemoryInstance. Add and delete replies each trigger a fresh
 * reload.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.LocationBean;
import com.dratatix.heb.zhidabustravel.ui.adapter.LocationAdapter;
import com.dratatix.heb.zhidabustravel.ui.view.setingdialog.LocationDialog;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.DialogUtil;
import com.dratatix.heb.zhidabustravel.util.FastDoubleClickUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.dratatix.heb.zhidabustravel.util.logger.Logger;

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
import org.json.JSONObject;

/**
 * 常用位置
 */
@EActivity(R.layout.activity_location)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LocationActivity extends TopBaseActivity implements FinderCallBack {
    /**
     * Static handle to the live instance; assigned in AfterViews and cleared in onDestroy only
     * while it still points at this instance.
     */
    public static LocationActivity ME;

    @ViewById
    ListView listView;

    /**
     * Name of the row the user tapped, kept between setLocationName and the 1003 result, where it
     * is sent as location_name.
     */
    String locationName = "";
    String startName = "";
    /**
     * Address text returned by the search screen, sent as location_address.
     */
    String endName = "";

    /**
     * Stays null if setLocation returned early because there was no network or no stored position.
     */
    private LatLng startLocation;
    private LatLng endLocation;
    /**
     * The same list object is handed to the adapter, so callbacks edit it in place and then call
     * notifyDataSetChanged instead of replacing it.
     */
    private List<LocationBean> locationBeanList = null;
    LocationAdapter locationAdapter;

    @Bean
    FinderController fc;

    /**
     * Static preference accessor, read through LocationActivity.prefs for user id, address and the
     * stored coordinates.
     */
    @Pref
    public static Prefs_ prefs;

    /**
     * Runs after the views are bound: it loads the start point, sends the list request, and then
     * sets up the list, adapter and click handlers.
     */
    @AfterViews
    void AfterViews() {
        setTitleText("常用位置");
        ME=this;
        setLocation();
        getLocation();

        locationBeanList = new ArrayList<LocationBean>();
        //置入适配器对象
        locationAdapter = new LocationAdapter(this, locationBeanList);
        listView.setAdapter(locationAdapter);

        // Both handlers receive the adapter position and index into locationBeanList, so positions
        // match list order: 0 is 家, 1 is 公司, then the server's other places.
        locationAdapter.setDownItemClick(new LocationAdapter.DownItemClick() {
            @Override
            public void itemClick(int pos) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Guards the get below; the list is empty until the first list reply arrives.
                if (locationBeanList.size() > 0) {
                    final LocationBean locationBean = locationBeanList.get(pos);
                    // A null address marks a fixed row that has not been filled yet, so the tap
                    // starts the search-and-save flow instead of routing.
                    if(  locationBean.getLocationAddress()==null){
                        setLocationName(locationBean.getLocationName());
                    }else{
                        // Latitude and longitude are stored as strings on the bean and parsed
                        // here; the first argument of LatLng is the latitude.
                        endLocation = new LatLng(Double.parseDouble(locationBean.getLatitude()), Double.parseDouble(locationBean.getLongitude()));
                        // Start and end are written into the singleton before the transfer screen
                        // starts, because that is how the next screen gets them rather than
                        // through intent extras.
                        DataMemoryInstance.getInstance().startLatLan = startLocation;
                        DataMemoryInstance.getInstance().endLatLan = endLocation;
                        DataMemoryInstance.getInstance().startAddress = startName;
                        DataMemoryInstance.getInstance().endAddress = locationBean.getLocationAddress();
                        TransferPlanActivity_.intent(LocationActivity.this).start();
                    }
                }
            }

            @Override
            public void itemLongClick(int pos) {
                // Deletion needs both a server id and an address; unfilled fixed rows have
                // neither, so a long press on them does nothing.
                final LocationBean locationBean = locationBeanList.get(pos);
                if(StringUtil.isEmpty(locationBean.getLocation_id())){
                    return;
                }
                if(StringUtil.isEmpty( locationBean.getLocationAddress())){
                    return;
                }else{
                    DialogUtil.showDialog(LocationActivity.this, "确认删除么?", new DialogUtil.DialogCallBack() {
                        @Override
                        public void choose(Object object) {
                            // Only the confirm callback sends the delete; closing the dialog any
                            // other way sends nothing.
                            delLocation(String.valueOf( locationBean.getLocation_id()));
                        }
                    });
                }
            }
        });

    }

    /**
     * Fills startLocation and startName from preferences, or shows a toast and leaves them unset.
     */
    public void setLocation() {
        if (!AndroidUtil.isNetworkConnected(LocationActivity.this)) {
            ToastUtil.showShort("网络异常");
            return;
        } else {
            // Coordinates are stored as the raw long bits of a double, and Double.MIN_VALUE (the
            // smallest positive double) marks that no position has been saved.
            if (Double.longBitsToDouble(LocationActivity.prefs.latitude().get()) == Double.MIN_VALUE) {
                ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
                return;
            } else {
                // Both coordinates are decoded with longBitsToDouble, the reverse of how they were
                // stored.
                startLocation = new LatLng(Double.longBitsToDouble(LocationActivity.prefs.latitude().get()), Double.longBitsToDouble(LocationActivity.prefs.lonitude().get()));
                startName = LocationActivity.prefs.address().get();
            }
        }
    }

    @Click
    void btnAddLocation() {
        LocationDialog locationDialog = new LocationDialog(this, 1);
        locationDialog.show();
    }


    /**
     * Remembers which fixed row is being set, then opens the search screen with request code 1003,
     * which onActivityResult handles.
     */
    public void setLocationName(String name) {
        locationName = name;
        SearchLocationActivity_.intent(this).startForResult(1003);
    }

    /**
     * Only a RESULT_OK reply is handled. The name and coordinates are read before the switch, so
     * endName changes even for codes 1001 and 1002, which do nothing else.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            endName = data.getStringExtra("name");
            // A missing extra becomes 0.0. For example, latitude 45.75 is sent later as the string
            // "45.75".
            double latitude = data.getDoubleExtra("latitude", 0.00d);
            double longitude = data.getDoubleExtra("longitude", 0.00d);
            switch (requestCode) {
                case 1001:
                    break;

                case 1002:
                    break;
                case 1003:
                    if (!AndroidUtil.isNetworkConnected(LocationActivity.this)) {
                        ToastUtil.showShort("网络异常");
                        return;
                    } else {
                        String user_id = LocationActivity.prefs.userId().get();
                        String lat = String.valueOf(latitude);
                        String lon = String.valueOf(longitude);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", user_id);
                        params.put("location_name", locationName);
                        params.put("location_address", endName);
                        params.put("lat", lat);
                        params.put("lon", lon);
                        startProgressDialog("正在加载...");
                        // Finder index 19 matches case 19 in onFindDataCallBack, which shows the
                        // reply and reloads the list on success.
                        fc.getZhidaBusFinder(19).addLocation("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/addLocation", LocationActivity.this, params);

                    }
                    break;

            }
        }
    }


    /**
     * Sends the list request as finder 20; the reply is handled by case 20, which rebuilds the
     * list.
     */
    public void getLocation() {
        if (!AndroidUtil.isNetworkConnected(LocationActivity.this)) {
            ToastUtil.showShort("网络异常");
            return;
        } else {
            String user_id = LocationActivity.prefs.userId().get();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            startProgressDialog("正在加载...");
            fc.getZhidaBusFinder(20).getLocation("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getLocation", LocationActivity.this, params);

        }
    }


    /**
     * Sends the delete request as finder 21; on success case 21 calls getLocation so the removed
     * row disappears.
     */
    public void delLocation(String location_id) {
        if (!AndroidUtil.isNetworkConnected(LocationActivity.this)) {
            ToastUtil.showShort("网络异常");
            return;
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("location_id", location_id);
            startProgressDialog("正在加载...");
            fc.getZhidaBusFinder(21).delLocation("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/delLocation", LocationActivity.this, params);

        }
    }


    /**
     * Handles all three request replies, told apart by the finder index passed to
     * getZhidaBusFinder. Every request opened a progress dialog, so each reply closes it first.
     */
    @Override
    public void onFindDataCallBack(int type, Object obj) {
        stopProgressDialog();
        switch (type) {
            case 19:
                try {
                    // A missing resultCode or resultMsg key makes getString throw; the catch only
                    // prints the trace, so no toast is shown.
                    String json = (String) obj;
                    JSONObject jsonObject = new JSONObject(json);
                    String resultCode = jsonObject.getString("resultCode");
                    String resultMsg = jsonObject.getString("resultMsg");
                    if ("1".equals(resultCode)) {
                        ToastUtil.showLong(resultMsg);
                        getLocation();
                    }
                    if ("0".equals(resultCode)) {
                        ToastUtil.showLong(resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                try {
                    String json = (String) obj;
                    JSONObject jsonObject = new JSONObject(json);
                    String resultCode = jsonObject.getString("resultCode");
                    String locations = jsonObject.getString("locations");
                    Logger.d("locations = " + locations);
                    // The list is rebuilt from scratch on each reply, so repeated reloads do not
                    // duplicate rows.
                    if (locationBeanList.size() > 0) {
                        locationBeanList.clear();
                    }
                    // The two fixed rows are always added first, even when the server returns code
                    // "0", so 家 and 公司 always sit at indexes 0 and 1.
                    LocationBean homeBean = new LocationBean();
                    homeBean.setLocationName("家");
                    LocationBean companyBean = new LocationBean();
                    companyBean.setLocationName("公司");
                    locationBeanList.add(homeBean);
                    locationBeanList.add(companyBean);
                    // Parsing happens before the resultCode check, so a bad locations value throws
                    // into the catch, which refreshes the list with only the two fixed rows.
                    List<LocationBean> locationBeans = JSON.parseArray(locations, LocationBean.class);
                    if ("1".equals(resultCode)) {
                        // Server entries named 家 or 公司 fill in the fixed rows, and a later entry
                        // of the same name overwrites an earlier one. Any other name is appended.
                        // Example: a reply of [公司, 超市] gives [家 (no address), 公司 (filled), 超市].
                        for(LocationBean locationbean:locationBeans){
                            if(locationbean.getLocationName().equals("家")){
                                locationBeanList.get(0).setLongitude(locationbean.getLongitude());
                                locationBeanList.get(0).setLatitude(locationbean.getLatitude());
                                locationBeanList.get(0).setLocation_id(locationbean.getLocation_id());
                                locationBeanList.get(0).setLocationAddress(locationbean.getLocationAddress());
                            } else if(locationbean.getLocationName().equals("公司")){
                                locationBeanList.get(1).setLongitude(locationbean.getLongitude());
                                locationBeanList.get(1).setLatitude(locationbean.getLatitude());
                                locationBeanList.get(1).setLocation_id(locationbean.getLocation_id());
                                locationBeanList.get(1).setLocationAddress(locationbean.getLocationAddress());
                            }else{
                                locationBeanList.add(locationbean);
                            }
                        }

                        locationAdapter.notifyDataSetChanged();
                    }
                    // On failure only the two empty fixed rows are shown, along with the server's
                    // message.
                    if ("0".equals(resultCode)) {
                        locationAdapter.notifyDataSetChanged();
                        String resultMsg = jsonObject.getString("resultMsg");
                        ToastUtil.showLong(resultMsg);
                    }
                } catch (Exception e) {
                    // Refreshes even on error, so the adapter matches whatever the list holds
                    // after a partial rebuild.
                    locationAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
                break;

            case 21:
                try {
                    String json = (String) obj;
                    JSONObject jsonObject = new JSONObject(json);
                    String resultCode = jsonObject.getString("resultCode");
                    String resultMsg = jsonObject.getString("resultMsg");
                    if ("1".equals(resultCode)) {
                        ToastUtil.showLong(resultMsg);
                        getLocation();
                    }
                    if ("0".equals(resultCode)) {
                        ToastUtil.showLong(resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance that has already replaced ME from being
        // cleared when an older one is destroyed.
        super.onDestroy();
        if (ME == this) {
            ME = null;
        }
    }
}
