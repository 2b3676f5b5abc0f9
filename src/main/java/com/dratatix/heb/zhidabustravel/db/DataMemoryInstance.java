/*
 * An eagerly created singleton whose public mutable fields carry transfer endpoints, route plans
 * and search results from one screen to the next. Nothing is synchronised or copied, so a reader
 * sees whatever the last writer stored.
 */
package com.dratatix.heb.zhidabustravel.db;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationModel;
import com.dratatix.heb.zhidabustravel.model.db.LineModel;

import java.util.List;

/**
 * 界面之间传递的内存数据（起终点、换乘方案、查询结果）
 */
public class DataMemoryInstance {

    /**
     * Created when the class loads; every getInstance call returns this same object.
     */
    private static final DataMemoryInstance INSTANCE = new DataMemoryInstance();

    // 换乘起终点
    public LatLng startLatLan;
    public LatLng endLatLan;
    public String startAddress;
    public String endAddress;

    // 换乘方案
    public List<TransitRouteLine> transitRouteLines;
    public List<DrivingRouteLine> driveRouteLines;
    public List<WalkingRouteLine> walkRouteLines;

    /**
     * These search results are not reset by clearTransferData and stay set until they are
     * overwritten.
     */
    public List<DBStationModel> searchStationList;
    public List<DBLineModel> searchLineList;
    public List<LineModel> lineList;

    private DataMemoryInstance() {
    }

    public static DataMemoryInstance getInstance() {
        return INSTANCE;
    }

    /**
     * 清除换乘数据：起终点及三种出行方案
     */
    public void clearTransferData() {
        // Only the transfer group is reset here; route plans and endpoints become null together.
        startLatLan = null;
        endLatLan = null;
        startAddress = null;
        endAddress = null;
        transitRouteLines = null;
        driveRouteLines = null;
        walkRouteLines = null;
    }
}
