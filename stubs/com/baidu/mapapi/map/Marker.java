// Stand-in for the Baidu map SDK's Marker: an icon at a point, made from MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    public final LatLng position;
    public final BitmapDescriptor icon;
    public final String title;

    Marker(MarkerOptions o) {
        position = o.position;
        icon = o.icon;
        title = o.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
