/*
 * Declares storage operations for DBHistoryModel entries: add, update, find one by keyword, delete
 * one or all, and list all.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBHistoryModel;

import java.util.List;

public interface HistoryDao {
    public void addHistory(DBHistoryModel model);
    public void updateHistory(DBHistoryModel model);
    public DBHistoryModel queryByKeyword(String keyword);
    public void deleteHistory(DBHistoryModel model);
    public void deleteAll();
    public List<DBHistoryModel> queryAll();
}
