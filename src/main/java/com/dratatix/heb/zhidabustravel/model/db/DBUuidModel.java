/*
 * One tb_uuid lookup row; only lineName has a getter here, and ORMLite reads and writes bdid and
 * uuid through the private fields directly.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 百度线路 uid (bdid) 与线路名、线路 uuid 的对照表Bean。
 */
@DatabaseTable(tableName = "tb_uuid")
public class DBUuidModel {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String bdid;
    @DatabaseField(columnName = "line_name")
    private String lineName;
    @DatabaseField
    private String uuid;

    public DBUuidModel() {
    }

    public String getLineName() {
        return lineName;
    }
}
