/*
 * Keeps place-search history through an injected ORMLite Dao. Lookups match the word column
 * exactly, and the full list is returned newest first. SQL errors are printed and swallowed: a
 * failed queryByKeyword or queryAll returns null, and a failed write changes nothing.
 */
package com.dratatix.heb.zhidabustravel.db.dao.impl;

import com.dratatix.heb.zhidabustravel.db.DatabaseHelper;
import com.dratatix.heb.zhidabustravel.db.dao.HistoryDao;
import com.dratatix.heb.zhidabustravel.model.db.DBHistoryModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * 地点搜索历史。queryAll 按创建时间倒序，最新的在前。
 */
@EBean
public class HistoryDaoImpl implements HistoryDao {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DBHistoryModel, Integer> historyDao;

    @Override
    public void addHistory(DBHistoryModel model) {
        try {
            historyDao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateHistory(DBHistoryModel model) {
        try {
            // update and delete locate the row by the model's id field, so the object passed in
            // should be one read from this DAO.
            historyDao.update(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DBHistoryModel queryByKeyword(String keyword) {
        DBHistoryModel model = null;
        try {
            // This is exact equality, with no trimming or case folding. It returns null when no
            // row matches or the query fails.
            model = historyDao.queryBuilder().where().eq("word", new SelectArg(keyword)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void deleteHistory(DBHistoryModel model) {
        try {
            historyDao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        try {
            // Removes all history rows.
            historyDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DBHistoryModel> queryAll() {
        List<DBHistoryModel> list = null;
        try {
            // This sorts descending on create_time; a failure leaves the result null rather than
            // empty.
            list = historyDao.queryBuilder().orderBy("create_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
