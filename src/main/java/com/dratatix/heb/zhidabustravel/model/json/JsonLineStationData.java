/*
 * One stop of a line, with its order, name, coordinates, mileage and direction, all held in public
 * fields.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 线路上的一个站点，meter 为距起点的里程 (米)。
 */
public class JsonLineStationData {

    public int seq;

    public String name;

    public double longitude;

    public double latitude;

    public int meter;

    public int lineDir;
}
