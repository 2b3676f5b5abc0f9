// Stand-in for the Baidu location SDK's LocationClient (the device's position): after start() and at
// each requestLocation() while started, it reports once, on the main thread, the position and address
// set in the static fields below (default: the city data's centre in Harbin; the system properties
// stub.location.lat / stub.location.lng set the position too).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static double latitude = Double.parseDouble(System.getProperty("stub.location.lat", "45.7732"));
    public static double longitude = Double.parseDouble(System.getProperty("stub.location.lng", "126.6168"));
    public static String addrStr = "哈尔滨市";
    public static String city = "哈尔滨市";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (started) report();
    }

    private void report() {
        main.post(new Runnable() {
            public void run() {
                if (!started) return;
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(new BDLocation(latitude, longitude, 30f, addrStr, city));
                }
            }
        });
    }
}
