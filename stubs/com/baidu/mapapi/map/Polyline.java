// Stand-in for the Baidu map SDK's Polyline: a line through points, made from PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import java.util.List;

public class Polyline extends Overlay {
    public final List<LatLng> points;
    public final int color;
    public final int width;

    Polyline(PolylineOptions o) {
        points = o.points;
        color = o.color;
        width = o.width;
    }
}
