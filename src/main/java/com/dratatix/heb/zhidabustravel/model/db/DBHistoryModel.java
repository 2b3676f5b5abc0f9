/*
 * ORMLite-mapped row for one search history entry in table tb_history, holding a keyword, its
 * creation time and a generated id. Equality and hash code depend only on the keyword. Two entries
 * with the same keyword therefore compare equal whatever their id or time.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.dratatix.heb.zhidabustravel.ui.adapter.DBBaseMode;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 历史搜索的数据表Bean。
 *
 */
@DatabaseTable(tableName = "tb_history")
public class DBHistoryModel extends DBBaseMode {
    /**
     * Assigned by the database on insert; both constructors leave it at 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "word")
    private String keyword;
    @DatabaseField(columnName = "create_time")
    private long createTime;

    /**
     * No-argument constructor that ORMLite needs to create instances when reading rows.
     */
    public DBHistoryModel() {
    }

    public DBHistoryModel(String keyword, long createTime) {
        this.keyword = keyword;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DBHistoryModel)) return false;

        DBHistoryModel that = (DBHistoryModel) o;

        // Two null keywords count as equal; hashCode returns 0 for a null keyword, which stays
        // consistent with this rule.
        return getKeyword() != null ? getKeyword().equals(that.getKeyword()) : that.getKeyword() == null;
    }

    @Override
    public int hashCode() {
        return getKeyword() != null ? getKeyword().hashCode() : 0;
    }
}
