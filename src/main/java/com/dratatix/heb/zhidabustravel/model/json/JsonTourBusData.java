/*
 * One scenic spot in a list: its name, title image address, distance, opening hours and ticket
 * price. Hours and ticket are free text, while distance is an int in metres, so 1500 means 1.5 km
 * and needs no parsing.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 一个景点。
 */
public class JsonTourBusData {

    private String name;
    private String titleImgUrl;
    /** 距离 (米) */
    private int distance;
    /** 开放时间 */
    private String open;
    /** 门票 */
    private String ticket;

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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
