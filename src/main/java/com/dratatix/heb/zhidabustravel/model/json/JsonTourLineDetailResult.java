/*
 * Tour-route detail reply: the spots along the route sit in responseBody.data.news, in route
 * order.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.util.List;

public class JsonTourLineDetailResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public static class ResponseBody {

        public Data data;
    }

    public static class Data {

        /** 旅游线路途经的景点，按顺序。 */
        public List<JsonTourLineDetailData> news;
    }
}
