// Stand-in for the Baidu navigation SDK's BNRouteGuideManager (turn-by-turn guidance): there is no
// guidance view (onCreate gives null) and the guidance never ends by itself.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public class BNRouteGuideManager {
    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        return null;
    }

    public void onDestroy() {
    }
}
