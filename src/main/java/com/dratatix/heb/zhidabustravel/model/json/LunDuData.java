/*
 * One ferry sailing: its name, departure and arrival ports, sailing time and fare. All five values
 * are kept as strings exactly as received, so time and price keep whatever format the reply uses
 * and must be parsed before any sorting or arithmetic.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 一班轮渡。
 */
public class LunDuData {

    /** 航班/船名 */
    private String name;
    /** 出发港口 */
    private String from;
    /** 到达港口 */
    private String to;
    /** 开船时间 */
    private String time;
    /** 票价 */
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
