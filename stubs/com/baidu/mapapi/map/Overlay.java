// Stand-in for the Baidu map SDK's Overlay: something drawn on the map (kept in BaiduMap.overlays).
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        if (map != null) map.overlays.remove(this);
        map = null;
    }
}
