/*
 * A plain Serializable holder with public nullable fields; DBCollectModel copies its lineName and
 * stationName into separate columns.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import java.io.Serializable;

/**
 * 收藏的内容，序列化后存于 DBCollectModel。线路收藏填 lineName、routeId，站点收藏填 stationName、
 * routeList、stationLat、stationLon。
 */
public class CollectLineModel implements Serializable {
    public String lineName;
    public String routeId;
    public String stationName;
    public String[] routeList;
    public String stationLat;
    public String stationLon;
}
