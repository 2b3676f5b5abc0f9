/*
 * Summary of one direction of a route as the detail reply gives it: id, name, full length,
 * direction, end stops with first and last departure times, nearest-stop fields and the loop flag.
 * The accessor pairs store every value unchecked. Here distance is the whole run in metres, unlike
 * the FindRouteData field of the same name, which is the user's distance to the nearest stop.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 线路一个方向的概况；JsonRouteDetailData 在此之上加站点和轨迹。
 */
public class RouteDetailData {

    private int id;
    private String name;
    /** 全程 (米) */
    private int distance;
    /** 0 上行，1 下行 */
    private int direction;
    private String startStationName;
    /** 首班 "HH:mm" */
    private String startTime;
    private String endStationName;
    /** 末班 "HH:mm" */
    private String endTime;
    private int previousBus;
    /**
     * Kept beside nearestStationNo as a separate value; neither is derived from the other here.
     */
    private int nearestStationId;
    private int nearestStationNo;
    private String nearestStationName;
    /** "1" 为环线 */
    private String loopLine;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getStartStationName() {
        return startStationName;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }

    /**
     * The time is zero-padded 24-hour text, so plain string order matches time order: "06:30"
     * sorts before "22:00".
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndStationName() {
        return endStationName;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPreviousBus() {
        return previousBus;
    }

    public void setPreviousBus(int previousBus) {
        this.previousBus = previousBus;
    }

    public int getNearestStationId() {
        return nearestStationId;
    }

    public void setNearestStationId(int nearestStationId) {
        this.nearestStationId = nearestStationId;
    }

    public int getNearestStationNo() {
        return nearestStationNo;
    }

    public void setNearestStationNo(int nearestStationNo) {
        this.nearestStationNo = nearestStationNo;
    }

    public String getNearestStationName() {
        return nearestStationName;
    }

    public void setNearestStationName(String nearestStationName) {
        this.nearestStationName = nearestStationName;
    }

    /**
     * A text flag, not a boolean: test it with "1".equals(...), which also copes with a null
     * value.
     */
    public String getLoopLine() {
        return loopLine;
    }

    public void setLoopLine(String loopLine) {
        this.loopLine = loopLine;
    }
}
