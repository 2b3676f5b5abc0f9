/*
 * Declares storage for DBUuidModel records: add, delete all, and query by bdid or by name, each
 * either as a list or as a single record. getOne returns a single record with no key.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBUuidModel;

import java.util.List;

public interface UuidDao {
    public void addUuid(DBUuidModel model);
    public void deleteAll();
    public List<DBUuidModel> queryAllById(String bdid);
    public List<DBUuidModel> queryAllByName(String name);

    public DBUuidModel queryOneById(String bdid);
    public DBUuidModel queryOneByName(String name);

    public DBUuidModel getOne();
}
