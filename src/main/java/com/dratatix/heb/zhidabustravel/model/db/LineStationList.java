/*
 * Wraps the stop list so DBLineModel can keep it in one column.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import java.io.Serializable;
import java.util.List;

/**
 * 线路站点，序列化后存于 DBLineModel。
 */
public class LineStationList implements Serializable {
    public List<LineStationData> datas;
}
