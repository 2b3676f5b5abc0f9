/*
 * Stores and reads collection entries through an ORMLite Dao that AndroidAnnotations injects from
 * DatabaseHelper. Every method catches SQLException and prints it. Queries then return null, and
 * writes silently do nothing, so callers must handle null results and cannot detect a failed
 * write. Values are bound through SelectArg, so they go to SQLite as parameters rather than being
 * spliced into the SQL text. The list queries sort by create_time descending; the single-row
 * lookups have no ordering.
 */
package com.dratatix.heb.zhidabustravel.db.dao.impl;

import com.dratatix.heb.zhidabustravel.db.DatabaseHelper;
import com.dratatix.heb.zhidabustravel.db.dao.CollectDao;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * 收藏。列表按创建时间倒序，最新的在前；按名查询返回第一条，没有时返回 null。
 */
@EBean
public class CollectDaoImpl implements CollectDao {

    /**
     * Filled in by AndroidAnnotations injection, so an instance created with plain new has this
     * field null.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DBCollectModel, Integer> collectDao;

    @Override
    public List<DBCollectModel> queryByUserId(String userId) {
        // This stays null when the query fails; when no rows match, the result is an empty list.
        List<DBCollectModel> list = null;
        try {
            // The false argument means descending order.
            list = collectDao.queryBuilder().orderBy("create_time", false)
                    .where().eq("user_id", new SelectArg(userId)).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void addCollect(DBCollectModel collect) {
        try {
            collectDao.create(collect);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DBCollectModel queryByLineName(String lineName) {
        // This matches on line name across all users, with no user_id filter.
        return queryFirst("line_name", lineName);
    }

    @Override
    public DBCollectModel queryByStationName(String stationName) {
        return queryFirst("station_name", stationName);
    }

    private DBCollectModel queryFirst(String column, String value) {
        DBCollectModel model = null;
        try {
            // queryForFirst returns null when nothing matches. With no orderBy, the row returned
            // among duplicates is whichever SQLite yields first.
            model = collectDao.queryBuilder().where().eq(column, new SelectArg(value)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public List<DBCollectModel> queryAll() {
        List<DBCollectModel> list = null;
        try {
            list = collectDao.queryBuilder().orderBy("create_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<DBCollectModel> queryByType(int type, String user_id) {
        List<DBCollectModel> list = null;
        try {
            // Both conditions must hold, and newest rows come first.
            list = collectDao.queryBuilder().orderBy("create_time", false).where()
                    .eq("collect_type", new SelectArg(type)).and().eq("user_id", new SelectArg(user_id)).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public DBCollectModel queryByAddress(String user_id, String name, String stationName, String province, String city) {
        DBCollectModel model = null;
        try {
            // All five columns must be equal, so an entry differing in any one of them, such as
            // city, is not found.
            model = collectDao.queryBuilder().where().eq("user_id", new SelectArg(user_id))
                    .and().eq("name", new SelectArg(name))
                    .and().eq("station_name", new SelectArg(stationName))
                    .and().eq("province", new SelectArg(province))
                    .and().eq("city", new SelectArg(city)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row for every user.
            collectDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteById(int id) {
        try {
            // Deletes by primary key; an id with no row deletes nothing and raises no error.
            collectDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
