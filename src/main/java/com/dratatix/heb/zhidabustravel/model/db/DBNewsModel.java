/*
 * One news row in tb_news, shaped like the notice table, whose read flag defaults to false until
 * set.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 资讯的数据表Bean。is_read 记录是否已读。
 */
@DatabaseTable(tableName = "tb_news")
public class DBNewsModel {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String title;
    @DatabaseField
    public String content;
    @DatabaseField(columnName = "is_read")
    public boolean read;

    public DBNewsModel() {
    }
}
