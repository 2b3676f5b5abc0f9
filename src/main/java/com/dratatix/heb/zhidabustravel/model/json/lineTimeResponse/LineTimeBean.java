/*
 * Timetable of one route direction: the end stops, first and last times and price as text, and the
 * list of time bands. Nothing is parsed or checked here, so a missing value stays null and periods
 * may be null or empty.
 */
package com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse;

import java.util.List;

/**
 * 线路一个方向的时刻表。
 */
public class LineTimeBean {

    private String beginStation;
    private String endStation;
    private String beginTime;
    private String endTime;
    private String price;
    /**
     * Not every band carries its departure times; a band without them cannot be opened.
     */
    private List<LineTimePeriodBean> periods;

    public String getBeginStation() {
        return beginStation;
    }

    public void setBeginStation(String beginStation) {
        this.beginStation = beginStation;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<LineTimePeriodBean> getPeriods() {
        return periods;
    }

    public void setPeriods(List<LineTimePeriodBean> periods) {
        this.periods = periods;
    }
}
