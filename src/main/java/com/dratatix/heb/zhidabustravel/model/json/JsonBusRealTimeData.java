/*
 * Describes one live bus: its place on the line as a station number plus metres past that stop,
 * its coordinates, load level and vehicle number, and a rideable flag kept on the device. Arrival
 * distance and arrival time come as strings that may be empty, so they need checking before any
 * numeric parse.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 一辆实时公交。
 */
public class JsonBusRealTimeData {

    /** 车辆刚驶离 (distance 为 0 时所在) 的站序 */
    private int stationNo;
    /** 驶离该站的距离 (米)，0 为在站 */
    private int distance;
    /** 到所选站的距离 (米)，可为空 */
    private String arrivalDistance;
    /** 到所选站的时间 (秒)，可为空 */
    private String arrivalTime;
    /**
     * Coordinates of the bus itself, separate from the stop given by stationNo; for example,
     * stationNo 4 with distance 300 means the bus is 300 m past stop 4, and with distance 0 it is
     * standing at stop 4.
     */
    private double lat;
    private double lon;
    /** 拥挤度 "1"..."3" */
    private String congestion;
    /** 车辆编号 */
    private String busName;
    /** 本地标记：可乘坐的车 */
    private boolean rideable;

    public int getStationNo() {
        return stationNo;
    }

    public void setStationNo(int stationNo) {
        this.stationNo = stationNo;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getArrivalDistance() {
        return arrivalDistance;
    }

    public void setArrivalDistance(String arrivalDistance) {
        this.arrivalDistance = arrivalDistance;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getCongestion() {
        return congestion;
    }

    public void setCongestion(String congestion) {
        this.congestion = congestion;
    }

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public boolean isRideable() {
        return rideable;
    }

    public void setRideable(boolean rideable) {
        this.rideable = rideable;
    }
}
