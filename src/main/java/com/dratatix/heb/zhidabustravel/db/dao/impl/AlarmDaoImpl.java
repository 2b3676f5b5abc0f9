/*
 * Implements the alarm storage operations on an ORMLite Dao held in alarmDao. Every method catches
 * SQLException and only prints its stack trace, so nothing is thrown to the caller. The delete and
 * create methods just return, and queryAll then returns null instead of a list.
 */
package com.dratatix.heb.zhidabustravel.db.dao.impl;

import com.dratatix.heb.zhidabustravel.db.DatabaseHelper;
import com.dratatix.heb.zhidabustravel.db.dao.AlarmDao;
import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class AlarmDaoImpl implements AlarmDao {

    /**
     * Null until set from outside this class. AlarmDaoImpl_ assigns it from DatabaseHelper in
     * init_, so every method here depends on that having happened first.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DBAlarmModel, Integer> alarmDao;

    @Override
    public void deleteAlarm(DBAlarmModel model) {
        try {
            alarmDao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addAlerm(DBAlarmModel model) {
        try {
            alarmDao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DBAlarmModel> queryAll() {
        List<DBAlarmModel> list = null;
        try {
            // Ascending false sorts the "time" column descending, newest first: stored times 5 and
            // 9 come back as 9 then 5.
            list = alarmDao.queryBuilder().orderBy("time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void deleteAlarmById(int id) {

        try {
            DeleteBuilder<DBAlarmModel, Integer> deleteBuilder = alarmDao.deleteBuilder();
            // Builds a DELETE with WHERE id equals the argument. An id that matches no row deletes
            // nothing and raises no error.
            deleteBuilder.where().eq("id",id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAlarmByStationNo(int stationNo) {
        try {
            DeleteBuilder<DBAlarmModel, Integer> deleteBuilder = alarmDao.deleteBuilder();
            // Matches on the "stationNo" column, so every alarm sharing that station number is
            // removed in one statement, not just the first.
            deleteBuilder.where().eq("stationNo",stationNo);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
