/*
 * Ferry-list reply whose sailings sit two levels down, in responseBody.data.data, as LunDuData
 * rows.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.util.List;

public class JsonLunDuResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public static class ResponseBody {

        public Data data;
    }

    public static class Data {

        public List<LunDuData> data;
    }
}
