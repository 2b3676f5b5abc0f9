/*
 * Declares storage operations for DBNewsModel records: add, update, list, clear the table, and
 * check for unread ones.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBNewsModel;

import java.util.List;

public interface NewsDao {
    public void addNews(DBNewsModel news);
    public void clearTable();
    public List<DBNewsModel> queryAll();
    public void updateNews(DBNewsModel news);
    public boolean hasUnread();
}
