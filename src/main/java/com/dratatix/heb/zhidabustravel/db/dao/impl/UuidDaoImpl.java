/*
 * Maps a bdid to line names through an injected ORMLite Dao. All lookups go through one private
 * column-equality query, and the single-row variants take its first element. SQL errors are
 * printed and swallowed, so a failed lookup looks the same as an empty one to callers using
 * queryOne*.
 */
package com.dratatix.heb.zhidabustravel.db.dao.impl;

import com.dratatix.heb.zhidabustravel.db.DatabaseHelper;
import com.dratatix.heb.zhidabustravel.db.dao.UuidDao;
import com.dratatix.heb.zhidabustravel.model.db.DBUuidModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * 百度线路 uid 与线路名的对照。单条查询没有时返回 null。
 */
@EBean
public class UuidDaoImpl implements UuidDao {

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DBUuidModel, Integer> uuidDao;

    @Override
    public void addUuid(DBUuidModel model) {
        try {
            // create stores a new row even when the same bdid already exists; that is why the
            // lookups can return several rows.
            uuidDao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        try {
            // Clears the whole table.
            uuidDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DBUuidModel> queryAllById(String bdid) {
        return query("bdid", bdid);
    }

    @Override
    public List<DBUuidModel> queryAllByName(String name) {
        return query("line_name", name);
    }

    @Override
    public DBUuidModel queryOneById(String bdid) {
        // Loads every matching row and then takes the first; null means there was no match or the
        // query failed.
        return first(query("bdid", bdid));
    }

    @Override
    public DBUuidModel queryOneByName(String name) {
        return first(query("line_name", name));
    }

    @Override
    public DBUuidModel getOne() {
        DBUuidModel model = null;
        try {
            // This picks an arbitrary row, with no filter and no ordering; it returns null on an
            // empty table.
            model = uuidDao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }

    private List<DBUuidModel> query(String column, String value) {
        List<DBUuidModel> list = null;
        try {
            // column is always one of the literal names passed by the public methods, and value is
            // bound as a parameter.
            list = uuidDao.queryBuilder().where().eq(column, new SelectArg(value)).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static DBUuidModel first(List<DBUuidModel> list) {
        // This treats both null (query failed) and empty (no match) as null.
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
