/*
 * Stores one searched station name with its creation time as a tb_station_history row and exposes
 * the name to DBBaseMode through getStationName. Equality and hashing look at the name alone.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.dratatix.heb.zhidabustravel.ui.adapter.DBBaseMode;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 站点搜索历史的数据表Bean，关键字即站点名。
 */
@DatabaseTable(tableName = "tb_station_history")
public class DBStationHistoryModel extends DBBaseMode {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "station_name")
    private String stationName;
    @DatabaseField(columnName = "create_time")
    private long createTime;

    public DBStationHistoryModel() {
    }

    @Override
    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DBStationHistoryModel)) return false;
        String other = ((DBStationHistoryModel) o).stationName;
        // Ignores id and createTime, so two rows for the same station name match, and two null
        // names also match; hashCode gives 0 for null to stay consistent.
        return stationName != null ? stationName.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        return stationName != null ? stationName.hashCode() : 0;
    }
}
