/*
 * One stop paired with one line. Only the nested line part is Serializable, so it alone can be
 * passed where Java serialization is needed.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import java.io.Serializable;

/**
 * 站点上的一条线路。
 */
public class JsonStationData {

    public String name;

    public double latitude;

    public double longitude;

    public JsonLineData line;

    public static class JsonLineData implements Serializable {

        public String lineUuid;

        public String name;
    }
}
