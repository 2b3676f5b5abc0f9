/*
 * Holds a parsed route-search reply: responseBody wraps data, which carries a result string and
 * one FindRouteData.
 */
package com.dratatix.heb.zhidabustravel.model.json;

public class TurnRouteResult extends JsonBaseModel {
    public ResponseBody responseBody;

    public class ResponseBody {
        public Data data;
    }

    public class Data {

        public String result;

        public FindRouteData data;
    }
}
