/*
 * Declares adding a DBStationModel record and finding one by its name.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBStationModel;

public interface StationDao {
    public void addStation(DBStationModel model);
    public DBStationModel queryByName(String name);
}
