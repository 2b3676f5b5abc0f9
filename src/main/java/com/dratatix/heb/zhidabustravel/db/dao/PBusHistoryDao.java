/*
 * Declares storage operations for DBPBusHistoryModel entries: add, update, find one by keyword,
 * delete one or delete all, and list every entry.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBPBusHistoryModel;

import java.util.List;

public interface PBusHistoryDao {
    public void addHistory(DBPBusHistoryModel model);
    public void updateHistory(DBPBusHistoryModel model);
    public DBPBusHistoryModel queryByKeyword(String keyword);
    public void deleteHistory(DBPBusHistoryModel model);
    public void deleteAll();
    public List<DBPBusHistoryModel> queryAll();
}
