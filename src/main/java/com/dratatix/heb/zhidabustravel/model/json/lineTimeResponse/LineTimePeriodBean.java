/*
 * One time band of a timetable: its span text, its name, the departures inside it, and an expanded
 * flag kept on the device. The flag does not depend on times, so code that opens a band should
 * check times for null first.
 */
package com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse;

import java.util.List;

/**
 * 时刻表的一个时段。
 */
public class LineTimePeriodBean {

    /** "HH:mm-HH:mm" */
    private String periodSpan;
    private String periodName;
    /** 为 null 时不可展开 */
    private List<TimeBean> times;
    /** 本地标记：是否展开 */
    private boolean expan;

    public String getPeriodSpan() {
        return periodSpan;
    }

    public void setPeriodSpan(String periodSpan) {
        this.periodSpan = periodSpan;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public List<TimeBean> getTimes() {
        return times;
    }

    public void setTimes(List<TimeBean> times) {
        this.times = times;
    }

    public boolean isExpan() {
        return expan;
    }

    public void setExpan(boolean expan) {
        this.expan = expan;
    }
}
