/*
 * Declares storage operations for DBStationHistoryModel entries: add, update, look one up by
 * keyword, remove one or remove all, and list every stored entry.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBStationHistoryModel;

import java.util.List;

public interface StationHistoryDao {
    public void addHistory(DBStationHistoryModel model);
    public void updateHistory(DBStationHistoryModel model);
    public DBStationHistoryModel queryByKeyword(String keyword);
    public void deleteHistory(DBStationHistoryModel model);
    public void deleteAll();
    public List<DBStationHistoryModel> queryAll();
}
