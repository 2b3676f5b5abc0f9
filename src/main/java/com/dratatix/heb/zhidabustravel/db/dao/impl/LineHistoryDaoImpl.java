/*
 * Keeps line-search history through an injected ORMLite Dao. Keywords match the word column
 * exactly, and the full list is returned newest first. Every SQL error is printed and swallowed:
 * queries then yield null, and writes leave the table unchanged.
 */
package com.dratatix.heb.zhidabustravel.db.dao.impl;

import com.dratatix.heb.zhidabustravel.db.DatabaseHelper;
import com.dratatix.heb.zhidabustravel.db.dao.LineHistoryDao;
import com.dratatix.heb.zhidabustravel.model.db.DBLineHistoryModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * 线路搜索历史。queryAll 按创建时间倒序，最新的在前。
 */
@EBean
public class LineHistoryDaoImpl implements LineHistoryDao {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DBLineHistoryModel, Integer> lineHistoryDao;

    @Override
    public void addHistory(DBLineHistoryModel model) {
        try {
            // Adds a row without checking for an existing one; queryByKeyword can be used first to
            // avoid duplicates.
            lineHistoryDao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateHistory(DBLineHistoryModel model) {
        try {
            // The row is found by the model's id field, so pass an object obtained from this DAO.
            lineHistoryDao.update(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DBLineHistoryModel queryByKeyword(String keyword) {
        DBLineHistoryModel model = null;
        try {
            // This is exact equality on word; it returns null when there is no match.
            model = lineHistoryDao.queryBuilder().where().eq("word", new SelectArg(keyword)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void deleteHistory(DBLineHistoryModel model) {
        try {
            lineHistoryDao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        try {
            // Deletes every line-history row.
            lineHistoryDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DBLineHistoryModel> queryAll() {
        List<DBLineHistoryModel> list = null;
        try {
            // false selects descending create_time, so the most recently created entry is at index
            // 0.
            list = lineHistoryDao.queryBuilder().orderBy("create_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
