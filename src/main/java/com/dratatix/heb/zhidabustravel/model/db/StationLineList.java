/*
 * A one-field Serializable wrapper; datas stays null until assigned, so readers must check it
 * before iterating.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import com.dratatix.heb.zhidabustravel.model.json.JsonStationData;

import java.io.Serializable;
import java.util.List;

/**
 * 经过某站点的线路，序列化后存于 DBStationModel。
 */
public class StationLineList implements Serializable {
    public List<JsonStationData.JsonLineData> datas;
}
