/*
 * One tour route: its id, name, relative image path, trip time and star score. The class is
 * Serializable, so a whole row can be passed where Java serialization is required. cost is in
 * minutes, so a value of 90 reads as 1 h 30 min.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.io.Serializable;

/**
 * 一条旅游线路。
 */
public class JsonTourLineData implements Serializable {

    private String id;
    private String name;
    /** 图片相对路径，如 "./upload/a.jpg" */
    private String titleImgUrl;
    /** 行程时间 (分钟) */
    private int cost;
    /** 评分 (星数) */
    private int score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitleImgUrl() {
        return titleImgUrl;
    }

    public void setTitleImgUrl(String titleImgUrl) {
        this.titleImgUrl = titleImgUrl;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
