/*
 * Reply for one line: its uuid, name, company, description and fares as text, a summary for each
 * direction in lineEtc, and flat lists of track points and stations. Both directions share these
 * flat lists, so callers must split them by each entry's lineDir.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.util.List;

/**
 * 线路信息 (lineInfo) 的应答，result "00" 为成功。两个方向的数据以 lineDir 区分 (0 上行，1 下行)。
 */
public class JsonLineResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public static class ResponseBody {

        public String lineUuid;

        public String lineName;

        public String lineCompany;

        public String lineContent;

        /** 单一票价。 */
        public String singlePrice;

        public String price;

        /** 每个方向一条：首末班、起终点站、里程、站数。 */
        public List<JsonLineInfoData> lineEtc;

        public List<JsonLineGpsData> gpsStatus;

        public List<JsonLineStationData> stations;
    }
}
