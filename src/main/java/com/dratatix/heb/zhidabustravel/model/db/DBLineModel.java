/*
 * Holds one cached line direction as a tb_line row: scalar columns for company, price, direction,
 * first and last bus, end stations and counts, plus two Java-serialized blobs for the route points
 * and stops.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 缓存的线路 (单个方向) 数据表Bean。服务器线路以 uuid 为键，百度线路以 bdid 为键。
 */
@DatabaseTable(tableName = "tb_line")
public class DBLineModel {
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField
    public String bdid;
    @DatabaseField
    public String uuid;
    @DatabaseField
    public String name;
    @DatabaseField
    public String company;
    @DatabaseField
    public String content;
    @DatabaseField
    public String city;
    @DatabaseField
    public String single;
    @DatabaseField
    public String price;
    @DatabaseField
    public int direction;
    @DatabaseField(columnName = "first_bus")
    public String firstBus;
    @DatabaseField(columnName = "last_bus")
    public String lastBus;
    @DatabaseField(columnName = "start_name")
    public String start;
    @DatabaseField(columnName = "end_name")
    public String end;
    @DatabaseField
    public int meter;
    @DatabaseField
    public int statnum;
    /**
     * Both blobs use Java serialization, so LineGpsList, LineStationList and their element classes
     * must stay Serializable, and altering their fields can make already stored rows fail to read.
     */
    @DatabaseField(columnName = "gps_list", dataType = DataType.SERIALIZABLE)
    public LineGpsList gpsList;
    @DatabaseField(columnName = "station_list", dataType = DataType.SERIALIZABLE)
    public LineStationList stationList;

    public DBLineModel() {
    }
}
