/*
 * Holds one direction of a route as route search returns it, plus collect, a flag set on the
 * device. Apart from plain accessors, takeAnswered pairs a reply for a route's other direction
 * with the pending row that asked for it, matching on the id and direction fields alone. The
 * caller owns the pending list, and the method removes one row from it when it finds a match.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.util.List;

/**
 * 查询到的一条线路 (一个方向)。
 */
public class FindRouteData {

    /** 线路 (单方向) id */
    private int id;
    private String name;
    /** 0 上行，1 下行 */
    private int direction;
    private String startStationName;
    private String endStationName;
    /** 离用户最近的站 */
    private String nearestStationName;
    /** 用户到最近站的距离 (米) */
    private int distance;
    /** "1" 有实时公交 */
    private String open;
    /** 最近站之前最近一辆车所在站序，小于 0 为没有车 */
    private int previousBus;
    /** 没有车时：true 末班已过，false 首班未发 */
    private boolean afterLast;
    /** 最近站的站序 */
    private int nearestStationNo;
    /** 该车驶离其所在站的距离 (米) */
    private int previousBusDistance;
    /** "1" 为环线 */
    private String loopLine;
    /** 本地收藏标记，不由服务器给出 */
    private boolean collect;

    /**
     * Takes off pendingRows the tapped row that this direction reply answers (same route, other
     * direction, latest tap first), or returns null when none waits for it.
     */
    public static FindRouteData takeAnswered(List<FindRouteData> pendingRows, FindRouteData reply) {
        // Walks from the end so the most recently added pending row wins when several share the
        // reply's id; an empty list skips the loop and yields null.
        for (int i = pendingRows.size() - 1; i >= 0; i--) {
            FindRouteData row = pendingRows.get(i);
            // A match needs the same id but a different direction, so a reply for direction 1
            // answers a row holding direction 0. Example: with rows [id 5 dir 0, id 7 dir 0, id 5
            // dir 0] and a reply of id 5 dir 1, index 2 matches first.
            if (row.getId() == reply.getId() && row.getDirection() != reply.getDirection()) {
                // Only the one matched row is removed and returned; an earlier duplicate stays
                // queued for a later reply.
                return pendingRows.remove(i);
            }
        }
        // No row has the reply's id with another direction, which also covers the case where every
        // same-id row already has the reply's direction.
        return null;
    }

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

    public String getEndStationName() {
        return endStationName;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public String getNearestStationName() {
        return nearestStationName;
    }

    public void setNearestStationName(String nearestStationName) {
        this.nearestStationName = nearestStationName;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public int getPreviousBus() {
        return previousBus;
    }

    public void setPreviousBus(int previousBus) {
        this.previousBus = previousBus;
    }

    public boolean getAfterLast() {
        return afterLast;
    }

    public void setAfterLast(boolean afterLast) {
        this.afterLast = afterLast;
    }

    public int getNearestStationNo() {
        return nearestStationNo;
    }

    public void setNearestStationNo(int nearestStationNo) {
        this.nearestStationNo = nearestStationNo;
    }

    public int getPreviousBusDistance() {
        return previousBusDistance;
    }

    public void setPreviousBusDistance(int previousBusDistance) {
        this.previousBusDistance = previousBusDistance;
    }

    public String getLoopLine() {
        return loopLine;
    }

    public void setLoopLine(String loopLine) {
        this.loopLine = loopLine;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
