/*
 * Backs a list of the stations on one bus line, turning each station into a LineStationItemView
 * with segment colouring between stations, live bus markers, the selected row and the station
 * nearest the user. Tapping a row's line area asks FinderController for the routes through that
 * station, and a successful answer opens StationListActivity_. Tapping a row's alarm icon sets or
 * cancels a type 1 or type 2 alarm. Each alarm is stored through AlarmDao, cached in alarmUp or
 * alarmDown, passed to MainActivity.ME and mirrored as the alarm flag on the station beans in
 * data0 and data1. setAlarmDao and setTwoDatas must be called before setDatas, because setDatas
 * runs queryAlarm, which reads alarmDao, line and both direction lists.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.dao.AlarmDao;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonBusRealTimeData;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineEtaData;
import com.dratatix.heb.zhidabustravel.model.json.JsonRouteDetailData;
import com.dratatix.heb.zhidabustravel.model.json.RouteDetailData;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.StationListActivity_;
import com.dratatix.heb.zhidabustravel.ui.itemview.LineStationItemView;
import com.dratatix.heb.zhidabustravel.ui.itemview.LineStationItemView_;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The adapter is also the FinderCallBack for its own route lookups, so the tap handler in getView
 * and onFindDataCallBack share the stationName, lon, lat and requestingRoutes fields.
 */
@EBean
public class LineStationListAdapter extends BaseAdapter implements FinderCallBack {
    /**
     * Rows are indexed by list position, while station identity elsewhere (nearestPosition,
     * alarms, buses) uses each bean's getNo().
     */
    private List<JsonRouteDetailData.StationsBean> datas = new ArrayList<>();
    Context mContext;
    /**
     * -1 means no row is selected; setDatas resets it to that.
     */
    int selectIndex = -1;
    List<Integer> busIndexList = new ArrayList<>();
    boolean showAlarmButton = false;
    /**
     * getView compares this with each station's getNo(), so it holds a station number rather than
     * a row position.
     */
    public int nearestPosition = -1;//最近车站的索引
    boolean isFirstStation = false;
    /**
     * setBusMoni replaces the whole list on each call, and every getView reads it to place bus
     * markers.
     */
    List<JsonBusRealTimeData> busList = new ArrayList<>();
    /**
     * Holds one entry per gap between adjacent stations, so a line with N stations needs N-1
     * entries.
     */
    List<JsonLineEtaData> lineEtaList = new ArrayList<>();

    /**
     * Passed on as an extra when StationListActivity_ is opened.
     */
    private int direction = 0;
    AlarmDao alarmDao;

    /**
     * lon and lat hold the coordinates of the last tapped station, saved in the click handler so
     * the asynchronous callback can pass them on.
     */
    Double lon;
    Double lat;
    /**
     * Supplies the line id used to match stored alarms and the line details copied into each new
     * alarm record.
     */
    RouteDetailData line;
    @Pref
    Prefs_ prefs;
    /**
     * When the injected prefs field is still null at construction, a Prefs_ is built from the
     * given context, so later reads in the tap handler have an instance.
     */
    public LineStationListAdapter(Context context) {
        mContext = context;
        if(prefs== null){
            System.out.println("prefs is null");
            prefs = new Prefs_(mContext);
        }
    }

    /**
     * Handed to every bound item view at the end of getView.
     */
    LineStationItemView.AlarmListener listener;

    public void setListener(LineStationItemView.AlarmListener listener) {
        this.listener = listener;
    }

    public void setAlarmDao(AlarmDao alarmDao) {
        this.alarmDao = alarmDao;
    }

    /**
     * The list contents are copied into datas, but the beans themselves are shared, so alarm flags
     * set on them are visible to the caller. line is assigned before queryAlarm runs because
     * queryAlarm matches alarms by line.getId(). Selection is cleared because the old index may
     * point into a different station list.
     */
    public void setDatas(RouteDetailData line, List<JsonRouteDetailData.StationsBean> data, int nearestStationNo, FinderController fc, int direction) {
        datas.clear();
        datas.addAll(data);
        this.fc = fc;
        this.direction = direction;

        selectIndex = -1;
        busIndexList.clear();
        this.line = line;
        nearestPosition = nearestStationNo;
        queryAlarm(false);
        notifyDataSetChanged();
    }

    /**
     * data0 and data1 are the station lists of the two directions. queryAlarm picks data0 when an
     * alarm's direction is 0 and data1 otherwise. showDialog and clearAlarm iterate both, so both
     * must be non-null first.
     */
    List<JsonRouteDetailData.StationsBean> data0, data1;


    public void setTwoDatas(List<JsonRouteDetailData.StationsBean> data0, List<JsonRouteDetailData.StationsBean> data1) {
        this.data0 = data0;
        this.data1 = data1;
    }


    /**
     * show is stored for getView, which passes it to setSelect on the selected row only.
     */
    public void setSelected(int index, boolean show) {
        selectIndex = index;
        showAlarmButton = show;
        this.notifyDataSetChanged();
    }

    /**
     * nearestStationNo replaces any value given earlier by setDatas.
     */
    public void setBusMoni(List<JsonBusRealTimeData> buses, boolean isFirstStation, int nearestStationNo) {
        busList.clear();
        busList.addAll(buses);
        nearestPosition = nearestStationNo;
        this.isFirstStation = isFirstStation;
        this.notifyDataSetChanged();
    }

    /**
     * A list of the wrong length is ignored and the previous statuses stay. For example, 10
     * stations accept only a 9-entry list.
     */
    public void setLineEta(List<JsonLineEtaData> datas) {
        if (datas != null && datas.size() == this.datas.size() - 1) {
            lineEtaList.clear();
            lineEtaList.addAll(datas);

            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public JsonRouteDetailData.StationsBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across setDatas calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LineStationItemView view;
        // A recycled row is reused as-is, so every visual state below is set again explicitly,
        // whether on or off.
        if (convertView == null) {
            view = LineStationItemView_.build(mContext);
        } else {
            view = (LineStationItemView) convertView;

        }
        view.bind(view, line, datas.get(position));
        // The first row has only a segment below it, coloured by gap 0. Status 0 is used while no
        // valid ETA list is held.
        if (position == 0) {
            if (lineEtaList.size() > 0) {
                view.setBottomLine(view, lineEtaList.get(0).getStatus());
            } else {
                view.setBottomLine(view, 0);
            }

        } else if (position == datas.size() - 1) {
            // The last row has only a segment above it, which is the final gap, index N-2.
            if (lineEtaList.size() == datas.size() - 1) {
                view.setTopLine(view, lineEtaList.get(lineEtaList.size() - 1).getStatus());
            } else {
                view.setTopLine(view, 0);
            }

        } else {
            // A middle row draws the gap above and the gap below. For example, position 3 uses
            // entries 2 and 3.
            if (lineEtaList.size() == datas.size() - 1) {
                view.setAllLine(view, lineEtaList.get(position - 1).getStatus(), lineEtaList.get(position).getStatus());
            } else {
                view.setAllLine(view, 0, 0);
            }

        }
        // Bus markers left from the row this view showed before are cleared before this row's
        // markers are placed.
        view.clearBusPosition(view);
        if (selectIndex == position) {
            view.setSelect(view, showAlarmButton, position);
        } else {
            view.setUnselect(view);
        }
        if (nearestPosition == datas.get(position).getNo()) {
            view.setNearestVisible(view, true);
        } else {
            view.setNearestVisible(view, false);
        }
        // The first station never offers an alarm. INVISIBLE keeps the icon's space so the rows
        // stay aligned.
        if (position == 0) {

            view.getAlarm(view).setVisibility(View.INVISIBLE);

        } else {
            view.getAlarm(view).setVisibility(View.VISIBLE);

        }
        // Listeners are reattached on every bind so the captured position and view belong to the
        // row now shown.
        view.getAlarm(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(view, position);
            }
        });

        view.getLines(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                  // requestingRoutes blocks repeat taps until onFindDataCallBack or
                  // onFailedCallBack clears it.
                  if(requestingRoutes){return;}
                  requestingRoutes =true;

                // stationName, lon and lat are saved in fields because onFindDataCallBack reads
                // them later to build the intent.
                stationName = datas.get(position).getName();
                lon = datas.get(position).getLon();
                lat = datas.get(position).getLat();
                String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/findStationRouteByName";

                Map<String,Object> params=new HashMap<>();
                params.put("stationName",stationName);

                // The stored coordinates are the user's location, kept in prefs as raw long bits
                // and turned back into doubles here, not the tapped station's position.
                params.put("lon",String.valueOf(Double.longBitsToDouble(prefs.lonitude().get())));
                params.put("lat",String.valueOf(Double.longBitsToDouble(prefs.latitude().get())));
                // The request type passed here is the same value that onFindDataCallBack switches
                // on to handle the result.
                fc.getZhidaBusFinder(47).findStationRouteByName(requestUrl,LineStationListAdapter.this,params);
            }
        });
        // These counters and builders are rebuilt for each row from the whole busList on every
        // getView.
        int offStationNum = 0;
        int onStationNum = 0;
        String onStationCongestion = "";
        StringBuffer strBusName = new StringBuffer();
        StringBuffer strStationBusNam = new StringBuffer();
        JsonBusRealTimeData topData = null;
        JsonBusRealTimeData bottomData = null;
        JsonBusRealTimeData stationData = null;
        boolean stationBusFound = false;
        // Each bus is classified relative to this row, where getStationNo() is one more than the
        // row position. A bus with stationNo 5 and distance 0 sits at row 4. With distance 120,
        // the same bus is drawn below row 4 and above row 5.
        for (int i = 0; i < busList.size(); i++) {
            if (position == busList.get(i).getStationNo() - 1 && busList.get(i).getDistance() == 0) {//正在此站的车
                onStationNum++;
                strStationBusNam = strStationBusNam.append(busList.get(i).getBusName() + "\n");
                // When several buses are at the station, the first one in busList sets the
                // congestion and data shown. The names of all of them are listed.
                if (!stationBusFound) {
                    onStationCongestion = busList.get(i).getCongestion();
                    stationData = busList.get(i);
                    stationBusFound = true;
                }

            }
            if (busList.get(i).getDistance() > 0) {//将要到此站的车
                // The top marker is skipped on row 0, since nothing lies above the first station.
                if (position == busList.get(i).getStationNo() && position > 0) {//上方
                    // Among approaching buses, the one with the greatest distance is kept.
                    if (topData != null) {
                        if (topData.getDistance() < busList.get(i).getDistance()) {
                            topData = busList.get(i);
                        }
                    } else {
                        topData = busList.get(i);
                    }

                }
                // Buses below the last row are not counted, since no segment follows it. All other
                // matching buses add to the count and the name list.
                if (position == busList.get(i).getStationNo() - 1 && position < getCount() - 1) {//下方
                    offStationNum++;
                    strBusName = strBusName.append(busList.get(i).getBusName() + "\n");
                    if (bottomData != null) {
                        if (bottomData.getDistance() < busList.get(i).getDistance()) {
                            bottomData = busList.get(i);
                        }
                    } else {
                        bottomData = busList.get(i);
                    }
                }
            }

        }
        if (topData != null) {

            Log.i("LineStationListAdapter", "getView topData:" + position + "," + JSON.toJSONString(topData));


            view.setTopBus(view, topData.getCongestion(), topData);
        }
        // A positive offStationNum means bottomData was assigned in the same branch, so it is
        // non-null here.
        if (offStationNum > 0) {

            Log.i("LineStationListAdapter", "getView bottomData:" + position + "," + JSON.toJSONString(bottomData));

            view.setBottomBus(view, bottomData.getCongestion(), offStationNum, bottomData, strBusName);
        } else {
            view.setOffStationNumGone(view);
        }
        if (onStationNum > 0) {

            Log.i("LineStationListAdapter", "getView stationData:" + position + "," + JSON.toJSONString(stationData));

            view.setStationBus(view, onStationCongestion, onStationNum, stationData, strStationBusNam);
        } else {
            view.setOnStationNumGone(view);
        }


        view.setListener(listener);

        return view;
    }

    /**
     * Set by setDatas and used for route lookups from the tap handler.
     */
    FinderController fc;

    /**
     * Only the route-lookup type is handled, and other result types are ignored.
     */
    @Override
    public void onFindDataCallBack(int type, Object obj) {
        switch (type){

            case 47:
                // requestingRoutes is cleared before the result is read, so the line can be tapped
                // again.
                requestingRoutes = false;
                FindRouteResult routeResult= (FindRouteResult) obj;
                // A null or empty route list shows the failure toast instead of navigating.
                List<FindRouteData> findRouteList=routeResult.responseBody.data.data;
               if(findRouteList!=null&&findRouteList.size()>0){
                   List<String> routesList=new ArrayList<>();
                    for(FindRouteData item:findRouteList){
                        routesList.add(String.valueOf(item.getId()));
                    }
                   // Route ids are converted to strings and passed as a String[] extra, along with
                   // the saved station name, coordinates and direction.
                   String[] routeIds = routesList.toArray(new String[routesList.size()]);
                   StationListActivity_.intent(mContext)
                           .title(stationName)
                           .extra("lon", String.valueOf(lon))
                           .extra("lat", String.valueOf(lat))
                           .extra("direction", String.valueOf(direction))
                           .extra("routeIds", routeIds)
                           .extra("stationName", stationName)
                           .extra("fromView", "lineDetail")
                           .start();
               }else {
                   ToastUtil.showShort("数据获取失败！");
               }
                break;
            default:
                break;
        }
    }

    String stationName;

    /**
     * Set before a route request is sent and cleared in both callbacks.
     */
    boolean requestingRoutes = false;
    @Override
    public void onFailedCallBack(int type, Object obj) {
        try{
            requestingRoutes = false;
            // obj is expected to be the error message. If it is not a String, a generic toast is
            // shown. requestingRoutes is reset in both paths.
            String errorMsg = (String) obj;
            ToastUtil.showShort(errorMsg);
        }catch (Exception e){
            requestingRoutes=false;
            ToastUtil.showShort("数据获取失败！");
        }
    }

    /**
     * Called from a row's alarm icon. A row with no alarm offers a choice of type 1 or type 2, and
     * a row with an alarm has that alarm cancelled at once.
     */
    private void showDialog(final LineStationItemView view, final int position) {
        if (getItem(position).getAlarm() == 0) {
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.tixing_dialog, null, false);
            final AlertDialog chooserDialog = new AlertDialog.Builder(mContext).setView(dialogView)
                    .create();
            chooserDialog.setCanceledOnTouchOutside(false);
            Button btnShangche = (Button) dialogView.findViewById(R.id.btn_shangche);

            Button btnXiache = (Button) dialogView.findViewById(R.id.btn_xiache);
            TextView txtCancel = (TextView) dialogView.findViewById(R.id.txt_cancle);
            btnShangche.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean alarmSet = false;
                    // Both directions are searched, so at most one type 1 alarm exists for the
                    // line across data0 and data1. If one exists anywhere, a confirmation dialog
                    // appears instead of setting it.
                    for (JsonRouteDetailData.StationsBean data : data0) {

                        if (data.getAlarm() == 1) {
                            alarmSet = true;
                            break;
                        }
                    }
                    if (!alarmSet) {
                        for (JsonRouteDetailData.StationsBean data : data1) {

                            if (data.getAlarm() == 1) {
                                alarmSet = true;
                                break;
                            }
                        }
                    }

                    // The icon is updated directly on this view, so no data-set refresh is needed
                    // while other rows are unchanged.
                    if (!alarmSet) {
                        view.getAlarm(view).setImageResource(R.mipmap.shangchetixing);
                        getItem(position).setAlarm(1);
                        chooserDialog.dismiss();
                        ToastUtil.showShort("上车提醒设置成功");
                        addAlarm(position, 1);

                    } else {
                        chooserDialog.dismiss();
                        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.gugaitixing_dialog, null, false);
                        final AlertDialog confirmDialog = new AlertDialog.Builder(mContext).setView(dialogView)
                                .create();
                        confirmDialog.setCanceledOnTouchOutside(false);

                        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
                        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
                        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
                        txtTitle.setText("您已经设置过上车闹铃，是否重新设置？");
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // clearAlarm(true) deletes every stored alarm of this line, type 2
                                // included, and resets all flags before the new one is added. The
                                // refresh then redraws the other rows whose icons changed.
                                clearAlarm(true);
                                view.getAlarm(view).setImageResource(R.mipmap.shangchetixing);
                                getItem(position).setAlarm(1);
                                LineStationListAdapter.this.notifyDataSetChanged();
                                confirmDialog.dismiss();
                                ToastUtil.showShort("上车提醒设置成功");
                                addAlarm(position, 1);
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();

                    }


                }
            });
            btnXiache.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Mirrors the type 1 handler above, with alarm flag 2 and its own icon.
                    boolean alarmSet = false;
                    for (JsonRouteDetailData.StationsBean data : data0) {

                        if (data.getAlarm() == 2) {
                            alarmSet = true;
                            break;
                        }
                    }
                    if (!alarmSet) {
                        for (JsonRouteDetailData.StationsBean data : data1) {

                            if (data.getAlarm() == 2) {
                                alarmSet = true;
                                break;
                            }
                        }
                    }
                    if (!alarmSet) {
                        view.getAlarm(view).setImageResource(R.mipmap.xiachetixing);
                        getItem(position).setAlarm(2);
                        chooserDialog.dismiss();
                        ToastUtil.showShort("下车提醒设置成功");
                        addAlarm(position, 2);

                    } else {
                        chooserDialog.dismiss();
                        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.gugaitixing_dialog, null, false);
                        final AlertDialog confirmDialog = new AlertDialog.Builder(mContext).setView(dialogView)
                                .create();
                        confirmDialog.setCanceledOnTouchOutside(false);
                        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
                        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
                        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
                        txtTitle.setText("您已经设置过下车闹铃，是否重新设置？");
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // As in the type 1 path, every alarm of this line is removed
                                // first, then the new type 2 alarm is written.
                                clearAlarm(true);
                                view.getAlarm(view).setImageResource(R.mipmap.xiachetixing);
                                getItem(position).setAlarm(2);
                                LineStationListAdapter.this.notifyDataSetChanged();
                                confirmDialog.dismiss();
                                ToastUtil.showShort("下车提醒设置成功");
                                addAlarm(position, 2);
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    }

                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooserDialog.dismiss();
                }
            });
            chooserDialog.show();


        } else {
            // Cancelling deletes the record cached in alarmUp or alarmDown instead of looking one
            // up by station, then resets the icon and the flag to 0.
            if (getItem(position).getAlarm() == 1) {
                ToastUtil.showShort("上车提醒已取消");
                removeAlarm(1);
            } else if (getItem(position).getAlarm() == 2) {
                ToastUtil.showShort("下车提醒已取消");
                removeAlarm(2);
            }
            view.getAlarm(view).setImageResource(R.mipmap.tixing);
            getItem(position).setAlarm(0);
        }
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        JsonRouteDetailData.StationsBean data = datas.get(position);
        boolean hasPrefs = (null != prefs);
        if (prefs.alarmStation().get().equals(data.getName()) & hasPrefs){

        }
        return 0;
    }

    /**
     * alarmUp and alarmDown are the stored records for this line's type 1 and type 2 alarms.
     * removeAlarm deletes exactly these, and queryAlarm and addAlarm fill them.
     */
    DBAlarmModel alarmUp;
    DBAlarmModel alarmDown;

    /**
     * The record is built from the current line and the station at this row. Any type other than 1
     * is cached as alarmDown. After the database write, the record is also handed to
     * MainActivity.ME.
     */
    private void addAlarm(int position, int type) {

        DBAlarmModel alarm = new DBAlarmModel();
        alarm.type = type;
        alarm.time = System.currentTimeMillis();
        alarm.lineId = line.getId() + "";
        alarm.lineName = line.getName();
        alarm.direction = line.getDirection();
        alarm.firstBusTime = line.getStartTime();
        alarm.lastBusTime = line.getEndTime();
        alarm.firstStation = line.getStartStationName();
        alarm.lastStation = line.getEndStationName();
        alarm.stationNo = getItem(position).getNo();
        alarm.stationName = (getItem(position).getName());
        alarm.stationLat = (getItem(position).getLat());
        alarm.stationLon = (getItem(position).getLon());

        alarmDao.addAlerm(alarm);
        if (type == 1) {
            alarmUp = alarm;
        } else {
            alarmDown = alarm;
        }
        MainActivity.ME.addAlarm(alarm);

    }

    /**
     * Types other than 1 and 2 are ignored. The cache is cleared after deletion, so a second call
     * for the same type passes null to deleteAlarm.
     */
    public void removeAlarm(int type) {
        if (type == 1) {
            alarmDao.deleteAlarm(alarmUp);
            alarmUp = null;
        } else if (type == 2) {
            alarmDao.deleteAlarm(alarmDown);
            alarmDown = null;
        }
    }

    /**
     * With remove false, only in-memory flags are reset and nothing is deleted, which queryAlarm
     * uses before reloading. Both caches end up null either way.
     */
    public void clearAlarm(boolean remove) {
        for (JsonRouteDetailData.StationsBean data : data0) {
            if (data.getAlarm() > 0) {
                if (remove) {
                    removeAlarm(data.getAlarm());
                }
                data.setAlarm(0);
            }
        }
        for (JsonRouteDetailData.StationsBean data : data1) {
            if (data.getAlarm() > 0) {
                if (remove) {
                    removeAlarm(data.getAlarm());
                }
                data.setAlarm(0);
            }
        }
        alarmUp = null;
        alarmDown = null;
    }

    /**
     * 查找是否设置过提醒
     *
     * @param toast
     */
    public void queryAlarm(boolean toast) {
        // Flags are reset first so stations that lost their alarm show none after reloading.
        clearAlarm(false);
        List<DBAlarmModel> alarms = alarmDao.queryAll();
        for (DBAlarmModel alarm : alarms) {

            // The id is compared as a string because addAlarm stores line.getId() concatenated
            // with an empty string.
            if (alarm.lineId.equals(line.getId() + "")) {
                if (alarm.getType() == 1) {
                    alarmUp = alarm;
                } else {
                    alarmDown = alarm;
                }

                // The alarm's stored direction selects the list, and the station is matched by
                // number. For example, direction 0 with stationNo 7 flags the bean in data0 whose
                // getNo() is 7.
                for (JsonRouteDetailData.StationsBean station : alarm.direction == 0 ? data0 : data1
                        ) {
                    if (station.getNo() == alarm.getStationNo()) {
                        station.setAlarm(alarm.getType());
                    }
                }


            }
        }
        // Only alarms of the current line are reported, since the caches were filled only from
        // matching records.
        if (toast) {
            if (alarmUp != null && alarmDown != null) {
                ToastUtil.showLong("您有一个 " + alarmUp.getStationName() + "站 上车提醒，\n\r  和一个 " + alarmDown.getStationName() + "站 下车提醒");
            } else if (alarmUp != null) {
                ToastUtil.showShort("您有一个 " + alarmUp.getStationName() + "站 上车提醒");
            } else if (alarmDown != null) {
                ToastUtil.showShort("您有一个 " + alarmDown.getStationName() + "站 下车提醒");
            }
        }
    }

    /**
     * @param direction 提醒方向与之不同时传 true，相同时传 false
     */
    public void updateAlarm(int direction) {
        // The flag sent to MainActivity.ME is true when the alarm's direction differs from the
        // argument. With -1, as checkAlarm passes, any alarm whose direction is not -1 gets true.
        if (alarmUp != null) {
            if (alarmUp.direction != direction) {
                MainActivity.ME.updateAlarm(alarmUp.id, true);
            } else {
                MainActivity.ME.updateAlarm(alarmUp.id, false);
            }
        }
        if (alarmDown != null) {
            if (alarmDown.direction != direction) {
                MainActivity.ME.updateAlarm(alarmDown.id, true);
            } else {
                MainActivity.ME.updateAlarm(alarmDown.id, false);
            }
        }
    }

    /**
     * mContext must be an Activity, since every path ends by finishing it. With no alarms cached
     * it finishes at once. Otherwise the user chooses whether to keep or drop this line's alarms
     * first.
     */
    public void checkAlarm() {
        if (alarmDown == null && alarmUp == null) {
            ((Activity) mContext).finish();
        } else {

            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.gugaitixing_dialog, null, false);
            final AlertDialog confirmDialog = new AlertDialog.Builder(mContext).setView(dialogView)
                    .create();
            confirmDialog.setCanceledOnTouchOutside(false);
            Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
            txtTitle.setText("离开当前页面后，是否保留该线路的提醒服务？");
            btnConfirm.setText("保留");
            btnCancel.setText("放弃");
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeping reports the cached alarms to MainActivity.ME through updateAlarm and
                    // leaves the stored records in place.
                    updateAlarm(-1);
                    confirmDialog.dismiss();
                    ((Activity) mContext).finish();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropping deletes the stored alarms of this line and clears their flags
                    // before leaving.
                    clearAlarm(true);
                    confirmDialog.dismiss();
                    ((Activity) mContext).finish();
                }
            });
            confirmDialog.show();
        }

    }
}
