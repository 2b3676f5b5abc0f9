/*
 * Extends the per-direction route summary with that direction's stops and track. stations lists
 * the stops as StationsBean entries, each with an order number, a position, the metres to the next
 * stop and a reminder mark set on the device. tracks holds the drawn path as bare coordinate
 * pairs.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.util.List;

/**
 * 线路一个方向的详情：概况之外还有站点和轨迹。
 */
public class JsonRouteDetailData extends RouteDetailData {

    private List<StationsBean> stations;
    private List<TracksBean> tracks;

    public List<StationsBean> getStations() {
        return stations;
    }

    public void setStations(List<StationsBean> stations) {
        this.stations = stations;
    }

    public List<TracksBean> getTracks() {
        return tracks;
    }

    public void setTracks(List<TracksBean> tracks) {
        this.tracks = tracks;
    }

    /**
     * One stop. Adding up disNext from the first stop gives the distance along the line: for
     * example, disNext values of 400 and 650 on stops 1 and 2 place stop 3 at 1050 m from stop 1.
     */
    public static class StationsBean {

        /** 站序，从 1 开始 */
        private int no;
        private String name;
        private double lat;
        private double lon;
        /** 到下一站的距离 (米) */
        private double disNext;
        private int direction;
        /** 本地提醒标记：0 无，1 上车，2 下车 */
        private int alarm;

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public double getDisNext() {
            return disNext;
        }

        public void setDisNext(double disNext) {
            this.disNext = disNext;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public int getAlarm() {
            return alarm;
        }

        public void setAlarm(int alarm) {
            this.alarm = alarm;
        }
    }


    /**
     * Holds only latitude and longitude; unlike a station, a point has no number, so its place on
     * the path comes from its position in the tracks list.
     */
    public static class TracksBean {

        private double lat;
        private double lon;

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
    }
}
