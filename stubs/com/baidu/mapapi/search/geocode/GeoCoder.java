// Stand-in for the Baidu search SDK's GeoCoder: a point's address is the address of the nearest place
// (not bus stop) of the stand-in city data. The result comes to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import busserver.CityData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        CityData.Place nearest = null;
        double best = Double.MAX_VALUE;
        for (CityData.Place p : CityData.get().places) {
            double m = DistanceUtil.getDistance(option.location, new LatLng(p.lat, p.lng));
            if (!"公交站".equals(p.category) && m < best) {
                best = m;
                nearest = p;
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(nearest == null ? null : nearest.address, option.location);
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
