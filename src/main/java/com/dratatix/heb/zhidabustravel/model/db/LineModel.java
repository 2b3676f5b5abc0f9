package com.dratatix.heb.zhidabustravel.model.db;

/**
 * 经过某站点的一条线路：name 线路名，detail 各方向 (以 "\n" 连接)，uid 各方向的百度 uid (以 ";" 连接)。
 */
public class LineModel {
    public String name;
    public String detail;
    public String uid;
}
