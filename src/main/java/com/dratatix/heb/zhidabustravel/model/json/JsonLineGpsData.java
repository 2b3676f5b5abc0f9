/*
 * One ordered track point, tagged with the line direction it belongs to.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 线路轨迹点。
 */
public class JsonLineGpsData {

    public int seq;

    public double latitude;

    public double longitude;

    public int lineDir;
}
