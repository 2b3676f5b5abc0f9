/*
 * Traffic state of one segment between neighbouring stops, held as an int code.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 相邻两站之间一段的路况。
 */
public class JsonLineEtaData {

    /** 0 畅通，1 缓行，2 拥堵 */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
