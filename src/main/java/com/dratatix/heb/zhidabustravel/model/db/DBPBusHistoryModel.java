/*
 * Stores one trip search in tb_pbus_history with start and end coordinates, their address texts
 * and a creation time, all filled through setters. Equality needs all four coordinates and both
 * addresses to match, while hashing uses only the addresses, which stays consistent because equal
 * trips share addresses.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 换乘 (起点-终点) 搜索历史的数据表Bean。起点和终点 (坐标与地址) 都相同即为同一行程。
 */
@DatabaseTable(tableName = "tb_pbus_history")
public class DBPBusHistoryModel {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "start_lat")
    private double startLat;
    @DatabaseField(columnName = "start_lon")
    private double startLon;
    @DatabaseField(columnName = "end_lat")
    private double endLat;
    @DatabaseField(columnName = "end_lon")
    private double endLon;
    @DatabaseField(columnName = "start_address")
    private String startAddress;
    @DatabaseField(columnName = "end_address")
    private String endAddress;
    @DatabaseField(columnName = "create_time")
    private long createTime;

    public DBPBusHistoryModel() {
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLon() {
        return startLon;
    }

    public void setStartLon(double startLon) {
        this.startLon = startLon;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLon() {
        return endLon;
    }

    public void setEndLon(double endLon) {
        this.endLon = endLon;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DBPBusHistoryModel)) return false;
        DBPBusHistoryModel that = (DBPBusHistoryModel) o;
        // Coordinates use exact ==, so 45.75 and 45.7500001 make different trips; a NaN coordinate
        // never equals itself, leaving only the same reference equal.
        return startLat == that.startLat && startLon == that.startLon
                && endLat == that.endLat && endLon == that.endLon
                && same(startAddress, that.startAddress) && same(endAddress, that.endAddress);
    }

    private static boolean same(String a, String b) {
        // Null-safe string match used by equals: null equals only null, otherwise String.equals
        // decides.
        return a != null ? a.equals(b) : b == null;
    }

    @Override
    public int hashCode() {
        int result = startAddress != null ? startAddress.hashCode() : 0;
        // Example: start hash 10 and end hash 3 give 31*10+3 = 313, and a null address adds 0.
        // Trips at different points with the same addresses collide here but stay unequal.
        return 31 * result + (endAddress != null ? endAddress.hashCode() : 0);
    }
}
