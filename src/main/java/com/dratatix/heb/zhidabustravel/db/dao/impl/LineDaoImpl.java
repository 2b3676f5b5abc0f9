/*
 * Caches bus lines keyed by uuid, bdid, name and direction through an injected ORMLite Dao. List
 * queries sort by direction ascending, and single-row lookups return null when nothing matches.
 * SQL errors are printed and swallowed, so a failed query also looks like null.
 */
package com.dratatix.heb.zhidabustravel.db.dao.impl;

import com.dratatix.heb.zhidabustravel.db.DatabaseHelper;
import com.dratatix.heb.zhidabustravel.db.dao.LineDao;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * 缓存的线路。queryByUuid 按方向排序 (上行 0 在前)；单条查询没有时返回 null。
 */
@EBean
public class LineDaoImpl implements LineDao {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DBLineModel, Integer> lineDao;

    @Override
    public List<DBLineModel> queryByName(String name, String uuid) {
        List<DBLineModel> list = null;
        try {
            // Sorts ascending by direction, then keeps only rows whose name and uuid both match. A
            // uuid with two directions therefore returns two rows, in direction order.
            list = lineDao.queryBuilder().orderBy("direction", true).where()
                    .eq("name", new SelectArg(name)).and().eq("uuid", new SelectArg(uuid)).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<DBLineModel> queryByUuid(String uuid) {
        List<DBLineModel> list = null;
        try {
            // Filters on uuid alone; no match gives an empty list, and a failure gives null.
            list = lineDao.queryBuilder().orderBy("direction", true)
                    .where().eq("uuid", new SelectArg(uuid)).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void addLine(DBLineModel model) {
        try {
            // create does no duplicate check, so adding the same uuid and direction twice stores
            // two rows.
            lineDao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DBLineModel queryByBdid(String bdid) {
        DBLineModel model = null;
        try {
            // This returns the first row with this bdid, or null.
            model = lineDao.queryBuilder().where().eq("bdid", new SelectArg(bdid)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public DBLineModel queryByUuidAndDirection(String uuid, int direction) {
        DBLineModel model = null;
        try {
            // direction is bound as an int parameter. Together with uuid, it picks one direction
            // of a line.
            model = lineDao.queryBuilder().where().eq("uuid", new SelectArg(uuid))
                    .and().eq("direction", new SelectArg(direction)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }
}
