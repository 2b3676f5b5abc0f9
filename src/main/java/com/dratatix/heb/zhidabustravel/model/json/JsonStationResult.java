/*
 * Stop-search reply carrying stationList, a flat list of JsonStationData entries, each pairing a
 * stop with a line.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.util.List;

public class JsonStationResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public static class ResponseBody {

        /** 每条为一个站点上的一条线路，同一站点可出现多次。 */
        public List<JsonStationData> stationList;
    }
}
