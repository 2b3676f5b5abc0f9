/*
 * Keeps station-search history through an injected ORMLite Dao. Keywords match the station_name
 * column exactly, and the full list is returned newest first. SQL errors are printed and
 * swallowed: a failed query returns null, and a failed write leaves the table as it was.
 */
package com.dratatix.heb.zhidabustravel.db.dao.impl;

import com.dratatix.heb.zhidabustravel.db.DatabaseHelper;
import com.dratatix.heb.zhidabustravel.db.dao.StationHistoryDao;
import com.dratatix.heb.zhidabustravel.model.db.DBStationHistoryModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * 站点搜索历史。queryAll 按创建时间倒序，最新的在前。
 */
@EBean
public class StationHistoryDaoImpl implements StationHistoryDao {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DBStationHistoryModel, Integer> stationHistoryDao;

    @Override
    public void addHistory(DBStationHistoryModel model) {
        try {
            // create adds a row even if one with the same station_name already exists.
            stationHistoryDao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateHistory(DBStationHistoryModel model) {
        try {
            // The row is located by the model's id field, so the object must come from this table.
            stationHistoryDao.update(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DBStationHistoryModel queryByKeyword(String keyword) {
        DBStationHistoryModel model = null;
        try {
            // This is exact equality on station_name and returns only the first match, or null.
            model = stationHistoryDao.queryBuilder().where().eq("station_name", new SelectArg(keyword)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void deleteHistory(DBStationHistoryModel model) {
        try {
            // delete removes by id; an unsaved model with no id deletes nothing.
            stationHistoryDao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        try {
            // A delete builder without a where clause clears the whole table.
            stationHistoryDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DBStationHistoryModel> queryAll() {
        List<DBStationHistoryModel> list = null;
        try {
            // This sorts descending; it returns an empty list for an empty table and null on a SQL
            // error.
            list = stationHistoryDao.queryBuilder().orderBy("create_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
