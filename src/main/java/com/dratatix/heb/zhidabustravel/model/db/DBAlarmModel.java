/*
 * Maps one reminder to a tb_alarm row through ORMLite, holding the line and direction, first and
 * last bus times, terminal stations and the target stop with coordinates. Identity is the
 * generated id alone, and needCheck lives only in memory beside the persisted columns.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 上下车提醒的数据表Bean。type 1 为上车提醒，2 为下车提醒。
 */
@DatabaseTable(tableName = "tb_alarm")
public class DBAlarmModel {
    /**
     * ORMLite assigns this on insert; until then it stays 0, so all unsaved alarms compare equal
     * to each other.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int type;
    /** 创建时间 (毫秒)，AlarmDaoImpl 按此列倒序。 */
    @DatabaseField(columnName = "time")
    public long time;
    @DatabaseField
    public String lineId;
    @DatabaseField
    public String lineName;
    @DatabaseField
    public int direction;
    @DatabaseField
    public String firstBusTime;
    @DatabaseField
    public String lastBusTime;
    @DatabaseField
    public String firstStation;
    @DatabaseField
    public String lastStation;
    @DatabaseField(columnName = "stationNo")
    public int stationNo;
    @DatabaseField
    public String stationName;
    @DatabaseField
    public double stationLat;
    @DatabaseField
    public double stationLon;
    /** 仅在内存中：大于 0 时 MainActivity 的定时检查才处理此提醒，不入库。 */
    public int needCheck = 1;

    public DBAlarmModel() {
    }

    /**
     * Builds a key holding only an id, which equals() treats as the stored alarm with that id, for
     * example to find or remove it in a list.
     */
    public DBAlarmModel(int id, int needCheck) {
        this.id = id;
        this.needCheck = needCheck;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getLineName() {
        return lineName;
    }

    public String getFirstBusTime() {
        return firstBusTime;
    }

    public String getLastBusTime() {
        return lastBusTime;
    }

    public String getFirstStation() {
        return firstStation;
    }

    public String getLastStation() {
        return lastStation;
    }

    public int getStationNo() {
        return stationNo;
    }

    public String getStationName() {
        return stationName;
    }

    public double getStationLat() {
        return stationLat;
    }

    public double getStationLon() {
        return stationLon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DBAlarmModel)) return false;
        // Compares ids only: two alarms with id 5 but different stations or types are equal.
        return id == ((DBAlarmModel) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
