/*
 * Describes one station with name, coordinates kept as strings and the lines passing it, plus a
 * collect flag the app sets itself. Implementing Serializable, with BusListBean doing the same,
 * lets the whole object, bus list included, go through Java serialization.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.io.Serializable;
import java.util.List;

/**
 * 周边/搜索到的一个站点。
 */
public class AroundStationData implements Serializable {

    private String name;
    /**
     * Longitude and latitude stay text; parse them before use, since Double.parseDouble throws on
     * null or non-numeric input.
     */
    private String lon;
    private String lat;
    /**
     * Null until set; each BusListBean element must stay Serializable for the station to
     * serialize.
     */
    private List<BusListBean> busList;
    /** 本地收藏标记，不由服务器给出 */
    private boolean collect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public List<BusListBean> getBusList() {
        return busList;
    }

    public void setBusList(List<BusListBean> busList) {
        this.busList = busList;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    /**
     * 经过此站的一条线路。
     */
    public static class BusListBean implements Serializable {

        /** 线路 id */
        private int id;
        private String name;
        /** 用户到此站的距离 (米) */
        private double distance;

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

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }
    }
}
