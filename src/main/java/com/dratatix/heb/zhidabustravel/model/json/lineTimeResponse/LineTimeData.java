/*
 * Wrapper whose only field, data, holds one direction's timetable.
 */
package com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse;

public class LineTimeData {

    private LineTimeBean data;

    public LineTimeBean getData() {
        return data;
    }

    public void setData(LineTimeBean data) {
        this.data = data;
    }
}
