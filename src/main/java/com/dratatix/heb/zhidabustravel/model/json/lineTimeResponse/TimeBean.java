/*
 * One departure time as text, held inside a time band's times list.
 */
package com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse;

/**
 * 一个发车时刻。
 */
public class TimeBean {

    /** "HH:mm" */
    private String startTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
