/*
 * Declares lookups and inserts for DBLineModel records, searched by name within a uuid, by uuid
 * alone, by bdid, or by uuid plus direction.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;

import java.util.List;

public interface LineDao {
    public List<DBLineModel> queryByName(String name,String uuid);
    public List<DBLineModel> queryByUuid(String uuid);
    public void addLine(DBLineModel model);
    public DBLineModel queryByBdid(String bdid);
    public DBLineModel queryByUuidAndDirection(String uuid,int direction);
}
