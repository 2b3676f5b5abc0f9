// Stand-in for the Baidu map SDK's BaiduMap: no map is drawn; it keeps what the app sets (status,
// type, traffic, my-location data, overlays, info window, listeners) and answers the getters.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    // the SDK's default status (Beijing, zoom 12) until the app sets one
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    public int mapType = MAP_TYPE_NORMAL;
    public boolean trafficEnabled;
    public boolean myLocationEnabled;
    public MyLocationData myLocationData;
    public final List<Overlay> overlays = new ArrayList<>();
    public InfoWindow infoWindow;
    // the listeners the app set; a test may call them as a gesture would
    public OnMapClickListener mapClickListener;
    public OnMapStatusChangeListener mapStatusChangeListener;
    public OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public float getMinZoomLevel() {
        return 3f;
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.apply(status, getMinZoomLevel(), getMaxZoomLevel());
    }

    /** no animation: the status changes at once */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.create();
        o.map = this;
        overlays.add(o);
        return o;
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /** the map counts as loaded at once: the callback runs next on the main thread */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) main.post(new Runnable() {
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** the snapshot is the map view as drawn (its children; there are no tiles) */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        main.post(new Runnable() {
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
