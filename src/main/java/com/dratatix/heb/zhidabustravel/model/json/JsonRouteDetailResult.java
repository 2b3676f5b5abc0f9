/*
 * Route-detail reply: responseBody.data carries both directions at once, as data0 and data1, plus
 * the boarding and alighting reminder distances, which count only when they are above zero.
 */
package com.dratatix.heb.zhidabustravel.model.json;

public class JsonRouteDetailResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public static class ResponseBody {

        public Data data;
    }

    public static class Data {

        public String result;

        /** 上行 (方向 0)。 */
        public JsonRouteDetailData data0;

        /** 下行 (方向 1)。 */
        public JsonRouteDetailData data1;

        /** 下车提醒距离 (米)，大于 0 时有效。 */
        public int downDisBeforeWakeup;

        /** 上车提醒距离 (米)，大于 0 时有效。 */
        public int upDisBeforeWakeup;
    }
}
