/*
 * One planned departure from the first stop, kept as text, so it must be parsed before it is
 * compared with the clock.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 首站的一个计划发车。
 */
public class JsonBusPlanTimeData {

    /** 计划发车时间 "yyyy-MM-dd HH:mm:ss" */
    private String planTime;

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }
}
