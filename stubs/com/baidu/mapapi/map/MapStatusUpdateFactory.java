// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes the map status changes the app asks for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = target;
        u.zoom = zoom;
        return u;
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = target;
        return u;
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoom = zoom;
        return u;
    }

    public static MapStatusUpdate zoomIn() {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoomBy = 1;
        return u;
    }

    public static MapStatusUpdate zoomOut() {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoomBy = -1;
        return u;
    }

    /**
     * The map centre and zoom for this box are worked out later in MapStatusUpdate.apply, which
     * assumes a screen about 1000 px wide. The SDK instead fits the box to the size of the map
     * view.
     */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.bounds = bounds;
        return u;
    }
}
