// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    LatLng target;          // new centre, or null to keep it
    float zoom = Float.NaN; // new zoom, or NaN to keep it
    float zoomBy;
    LatLngBounds bounds;    // show this box

    MapStatus apply(MapStatus s, float min, float max) {
        LatLng t = target != null ? target : s.target;
        float z = Float.isNaN(zoom) ? s.zoom + zoomBy : zoom;
        if (bounds != null && bounds.northeast != null) {
            t = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            // a phone screen is about 1000 px, 256 px a tile: span * 2^zoom / 360 * 256 <= 1000
            z = span <= 0 ? s.zoom : (float) Math.floor(Math.log(360 * 1000 / 256.0 / span) / Math.log(2));
        }
        return new MapStatus(t, Math.max(min, Math.min(max, z)));
    }
}
