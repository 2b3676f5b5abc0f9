/*
 * Holds the parsed real-time bus reply: responseBody wraps data, which carries a result string,
 * the line name, a list of live entries and a list of planned entries.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.util.List;

public class JsonBusRealTimeResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public class ResponseBody {

        public Data data;
    }

    public class Data {

        public String result;

        public String lineName;

        public List<JsonBusRealTimeData> data;

        public List<JsonBusPlanTimeData> plan;
    }
}
