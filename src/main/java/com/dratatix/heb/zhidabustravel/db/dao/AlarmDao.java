/*
 * Declares the storage operations for alarm records: create, delete by object, id or station
 * number, and list them all.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;

import java.util.List;

public interface AlarmDao {
    public void deleteAlarm(DBAlarmModel model);
    public void addAlerm(DBAlarmModel model);
    public List<DBAlarmModel> queryAll();
    public void deleteAlarmById(int id);
    public void deleteAlarmByStationNo(int stationNo);

}
