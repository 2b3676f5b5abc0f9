/*
 * Stores one searched line keyword with its creation time as a tb_line_history row and supplies
 * the keyword to DBBaseMode through getKeyword. Equality and hashing use the keyword only.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.dratatix.heb.zhidabustravel.ui.adapter.DBBaseMode;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 线路搜索历史的数据表Bean。
 */
@DatabaseTable(tableName = "tb_line_history")
public class DBLineHistoryModel extends DBBaseMode {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "word")
    private String keyword;
    @DatabaseField(columnName = "create_time")
    private long createTime;

    public DBLineHistoryModel() {
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DBLineHistoryModel)) return false;
        String other = ((DBLineHistoryModel) o).keyword;
        // Null-safe: two null keywords are equal; searches for "K1" at times 100 and 200 are
        // equal, since id and createTime are ignored.
        return keyword != null ? keyword.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        return keyword != null ? keyword.hashCode() : 0;
    }
}
