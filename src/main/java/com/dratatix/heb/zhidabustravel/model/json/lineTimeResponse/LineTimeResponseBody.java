/*
 * Top layer of the parsed line-timetable reply; its responseBody field, read and set through the
 * getter and setter, holds a LinetimeDataObject whose data is the LineTimeData.
 */
package com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse;

import com.dratatix.heb.zhidabustravel.model.json.JsonBaseModel;

public class LineTimeResponseBody extends JsonBaseModel {
    private LinetimeDataObject responseBody;

    public LinetimeDataObject getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(LinetimeDataObject responseBody) {
        this.responseBody = responseBody;
    }
}
