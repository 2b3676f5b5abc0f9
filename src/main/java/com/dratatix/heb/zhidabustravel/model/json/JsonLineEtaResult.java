/*
 * Traffic reply: responseBody.data.data lists segment states in stop order, so a direction with
 * ten stops yields nine entries.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.util.List;

public class JsonLineEtaResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public static class ResponseBody {

        public Data data;
    }

    public static class Data {

        public String result;

        /** 相邻两站之间一段一条，按站序。 */
        public List<JsonLineEtaData> data;
    }
}
