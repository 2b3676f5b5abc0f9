/*
 * Declares storage operations for DBLineHistoryModel entries: add, update, find one by keyword,
 * delete one or delete all, and list every entry.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBLineHistoryModel;

import java.util.List;

public interface LineHistoryDao {
    public void addHistory(DBLineHistoryModel model);
    public void updateHistory(DBLineHistoryModel model);
    public DBLineHistoryModel queryByKeyword(String keyword);
    public void deleteHistory(DBLineHistoryModel model);
    public void deleteAll();
    public List<DBLineHistoryModel> queryAll();
}
