package com.dratatix.heb.zhidabustravel.model.json;

import java.util.List;

/**
 * 线路一个方向的详情：站点和轨迹。
 */
public class JsonRouteDetailData {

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
    private int nearestStationId;
    private int nearestStationNo;
    private String nearestStationName;
    /** "1" 为环线 */
    private String loopLine;
    private List<StationsBean> stations;
    private List<TracksBean> tracks;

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

    public String getLoopLine() {
        return loopLine;
    }

    public void setLoopLine(String loopLine) {
        this.loopLine = loopLine;
    }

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
