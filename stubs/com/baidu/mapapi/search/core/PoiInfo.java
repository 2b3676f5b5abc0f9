// Stand-in for the Baidu search SDK's PoiInfo: one place found (a bus stop's address lists its lines, "1路;13路").
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public enum POITYPE {
        POINT, BUS_STATION, BUS_LINE, SUBWAY_STATION, SUBWAY_LINE
    }

    public String uid;
    public String name;
    public String address;
    public LatLng location;
    public POITYPE type;
}
