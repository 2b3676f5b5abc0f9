// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, kept as the resource or view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    public final int resourceId;
    public final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
