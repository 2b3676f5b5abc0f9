/*
 * Holds one station as a tb_station row with coordinates as doubles, its passing lines joined into
 * two text columns, and the same lines as a Java-serialized StationLineList.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 站点数据表Bean。lineNames、lineUuids 为以 ";" 连接的线路名和线路 uuid。
 */
@DatabaseTable(tableName = "tb_station")
public class DBStationModel {
    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField
    public String name;
    @DatabaseField
    public double latitude;
    @DatabaseField
    public double longitude;
    @DatabaseField(columnName = "line_names")
    public String lineNames;
    @DatabaseField(columnName = "line_uuids")
    public String lineUuids;
    /**
     * Serialization needs each JsonLineData inside to be Serializable.
     */
    @DatabaseField(columnName = "line_list", dataType = DataType.SERIALIZABLE)
    public StationLineList lineList;

    public DBStationModel() {
    }
}
