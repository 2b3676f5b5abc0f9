/*
 * Stores news items through an injected ORMLite Dao and answers whether any item is still unread,
 * based on the is_read column. SQL errors are printed and swallowed.
 */
package com.dratatix.heb.zhidabustravel.db.dao.impl;

import com.dratatix.heb.zhidabustravel.db.DatabaseHelper;
import com.dratatix.heb.zhidabustravel.db.dao.NewsDao;
import com.dratatix.heb.zhidabustravel.model.db.DBNewsModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * 资讯。hasUnread 在有未读 (is_read 为 false) 的记录时返回 true。
 */
@EBean
public class NewsDaoImpl implements NewsDao {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DBNewsModel, Integer> newsDao;

    @Override
    public void addNews(DBNewsModel news) {
        try {
            newsDao.create(news);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearTable() {
        try {
            // Removes every news row.
            newsDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DBNewsModel> queryAll() {
        List<DBNewsModel> list = null;
        try {
            // queryForAll applies no ordering, so rows come back in SQLite's order.
            list = newsDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void updateNews(DBNewsModel news) {
        try {
            // Rows are matched by id. Writing is_read as true here is what clears the hasUnread
            // flag for that item.
            newsDao.update(news);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasUnread() {
        try {
            // countOf counts the matching rows. For example, three items with one unread give 1,
            // and 1 > 0 returns true.
            return newsDao.queryBuilder().where().eq("is_read", new SelectArg(false)).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A query failure is reported as "no unread".
        return false;
    }
}
