/*
 * A Serializable wrapper so the point list fits one column.
 */
package com.dratatix.heb.zhidabustravel.model.db;

import java.io.Serializable;
import java.util.List;

/**
 * 线路轨迹点，序列化后存于 DBLineModel。
 */
public class LineGpsList implements Serializable {
    public List<LineGpsData> datas;
}
