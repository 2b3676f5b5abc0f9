/*
 * Maps one favorite to a tb_collect row, keeping the full CollectLineModel as a Java-serialized
 * blob while the constructor copies its line and station names into their own plain columns.
 * user_id is filled separately through its setter.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏的数据表Bean。collectType 22 为线路，33 为站点。线路名和站点名另存一列以便按名查询。
 */
@DatabaseTable(tableName = "tb_collect")
public class DBCollectModel {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "user_id")
    private String user_id;
    @DatabaseField(columnName = "end_time")
    private String endTime;
    @DatabaseField(columnName = "create_time")
    private long createTime;
    /**
     * Written with Java serialization, so CollectLineModel must stay Serializable.
     */
    @DatabaseField(columnName = "line_datas", dataType = DataType.SERIALIZABLE)
    private CollectLineModel lineDatas;
    @DatabaseField(columnName = "collect_type")
    private int collectType;
    @DatabaseField(columnName = "line_name")
    private String lineName;
    @DatabaseField(columnName = "station_name")
    private String stationName;
    @DatabaseField
    private String name;
    @DatabaseField
    private String province;
    @DatabaseField
    private String city;

    public DBCollectModel() {
    }

    /**
     * A null lineDatas leaves lineName and stationName null; pass a null id for a new row so the
     * generated id is assigned on insert.
     */
    public DBCollectModel(Integer id, String endTime, long createTime, CollectLineModel lineDatas, int collectType) {
        this.id = id;
        this.endTime = endTime;
        this.createTime = createTime;
        this.lineDatas = lineDatas;
        this.collectType = collectType;
        if (lineDatas != null) {
            this.lineName = lineDatas.lineName;
            this.stationName = lineDatas.stationName;
        }
    }

    /**
     * Unboxes the Integer id, so it needs a non-null id.
     */
    public int getId() {
        return id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public CollectLineModel getLineDatas() {
        return lineDatas;
    }

    public int getCollectType() {
        return collectType;
    }
}
