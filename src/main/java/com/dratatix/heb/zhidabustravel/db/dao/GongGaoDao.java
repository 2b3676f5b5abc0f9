/*
 * Declares storage operations for DBGongGaoModel records: add, update, list, clear the whole
 * table, and a yes/no check for unread entries.
 */
package com.dratatix.heb.zhidabustravel.db.dao;

import com.dratatix.heb.zhidabustravel.model.db.DBGongGaoModel;

import java.util.List;

public interface GongGaoDao {
    public void addNews(DBGongGaoModel news);
    public void clearTable();
    public List<DBGongGaoModel> queryAll();
    public void updateNews(DBGongGaoModel news);
    public boolean hasUnread();
}
