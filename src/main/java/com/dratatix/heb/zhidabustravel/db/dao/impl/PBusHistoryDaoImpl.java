/*
 * Keeps transfer (start–end) history through an injected ORMLite Dao. A keyword finds an entry
 * when it equals either the start address or the end address, and the full list is returned newest
 * first. SQL errors are printed and swallowed, so failed queries yield null and failed writes
 * change nothing.
 */
package com.dratatix.heb.zhidabustravel.db.dao.impl;

import com.dratatix.heb.zhidabustravel.db.DatabaseHelper;
import com.dratatix.heb.zhidabustravel.db.dao.PBusHistoryDao;
import com.dratatix.heb.zhidabustravel.model.db.DBPBusHistoryModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * 换乘 (起点-终点) 历史。queryByKeyword 匹配起点或终点地址。queryAll 按创建时间倒序，最新的在前。
 */
@EBean
public class PBusHistoryDaoImpl implements PBusHistoryDao {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DBPBusHistoryModel, Integer> pBusHistoryDao;

    @Override
    public void addHistory(DBPBusHistoryModel model) {
        try {
            // Adds a new row without checking for duplicates.
            pBusHistoryDao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateHistory(DBPBusHistoryModel model) {
        try {
            // update finds the row by the model's id field.
            pBusHistoryDao.update(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DBPBusHistoryModel queryByKeyword(String keyword) {
        DBPBusHistoryModel model = null;
        try {
            // The two conditions are joined with or. An entry stored as A→B is found by the
            // keyword "A" or "B", and only the first such row is returned.
            model = pBusHistoryDao.queryBuilder().where().eq("start_address", new SelectArg(keyword))
                    .or().eq("end_address", new SelectArg(keyword)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void deleteHistory(DBPBusHistoryModel model) {
        try {
            // Deletes the row whose id matches the model.
            pBusHistoryDao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        try {
            // Removes every transfer-history row.
            pBusHistoryDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DBPBusHistoryModel> queryAll() {
        List<DBPBusHistoryModel> list = null;
        try {
            // This is descending create_time; it returns null on failure.
            list = pBusHistoryDao.queryBuilder().orderBy("create_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
