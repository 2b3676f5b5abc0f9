/*
 * Declares storage operations for DBCollectModel records. Records can be looked up by user, by
 * line name, by station name, by type within a user, or by a five-field match of user, name,
 * station, province and city. Records can be deleted one by id or all at once.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;

import java.util.List;

public interface CollectDao {
    public List<DBCollectModel> queryByUserId(String userId);
    public void addCollect(DBCollectModel collect);
    public DBCollectModel queryByLineName(String lineName);
    public DBCollectModel queryByStationName(String stationName);
    public List<DBCollectModel> queryAll();
    public List<DBCollectModel> queryByType(int type,String user_id);
    public DBCollectModel queryByAddress(String user_id,String name,String stationName,String province,String city);
    public void deleteAll();
    public void deleteById(int id);
}
