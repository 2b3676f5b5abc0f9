/*
 * Route-search reply: responseBody.data holds its own result and routeExist flags plus the matched
 * single-direction rows as FindRouteData.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.util.List;

public class FindRouteResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public static class ResponseBody {

        public Data data;
    }

    public static class Data {

        public String result;

        /** "1" 有此线路，"0" 没有。 */
        public String routeExist;

        public List<FindRouteData> data;
    }
}
