/*
 * Pairs a stop's name and coordinates with the uuid of one line.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 附近站点上的一条线路。
 */
public class JsonNearbyData {

    public String name;

    public double latitude;

    public double longitude;

    public String lineUuid;
}
