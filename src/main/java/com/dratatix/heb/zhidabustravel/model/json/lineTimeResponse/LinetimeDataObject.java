/*
 * Middle layer of the line-timetable reply, holding only the LineTimeData under its data field.
 */
package com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse;

public class LinetimeDataObject {
    private LineTimeData data;

    public LineTimeData getData() {
        return data;
    }

    public void setData(LineTimeData data) {
        this.data = data;
    }

}
