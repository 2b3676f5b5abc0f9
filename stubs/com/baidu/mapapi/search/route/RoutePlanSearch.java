// Stand-in for the Baidu search SDK's RoutePlanSearch: each plan is computed from the two points.
// Walking and driving: one plan over the straight-line distance (1.2 m/s on foot, 30 km/h by car).
// Bus: one plan per line of the stand-in city data that stops within 1 km of both points in its
// direction of travel (walk, ride at 20 km/h after half an interval's wait, walk); with no such line,
// a plan that walks all the way; under 200 m apart, ST_EN_TOO_NEAR. Results come to the listener on
// the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import busserver.CityData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Plans come from the straight-line distance and the local line data, with no request to Baidu's
 * online route service as the real SDK makes, so there is no failure beyond ST_EN_TOO_NEAR and
 * each search returns true.
 */
public class RoutePlanSearch {
    private static final double WALK = 1.2, BUS = 20 / 3.6, CAR = 30 / 3.6; // metres a second
    private static final int NEAR = 1000, TOO_NEAR = 200;                  // metres
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        int m = (int) DistanceUtil.getDistance(option.from.location, option.to.location);
        final WalkingRouteResult r = new WalkingRouteResult(Collections.singletonList(new WalkingRouteLine(m, (int) (m / WALK))));
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetWalkingRouteResult(r);
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        int m = (int) DistanceUtil.getDistance(option.from.location, option.to.location);
        final DrivingRouteResult r = new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(m, (int) (m / CAR))));
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetDrivingRouteResult(r);
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        LatLng a = option.from.location, b = option.to.location;
        int direct = (int) DistanceUtil.getDistance(a, b);
        List<TransitRouteLine> plans = new ArrayList<>();
        for (CityData.Line l : CityData.get().lines) {
            int i = nearest(l, a), j = nearest(l, b);
            CityData.Station si = l.stations.get(i), sj = l.stations.get(j);
            int w1 = (int) DistanceUtil.getDistance(a, new LatLng(si.lat, si.lng));
            int w2 = (int) DistanceUtil.getDistance(new LatLng(sj.lat, sj.lng), b);
            if (i >= j || w1 > NEAR || w2 > NEAR) continue;
            int ride = l.meterAt(j) - l.meterAt(i);
            VehicleInfo bus = new VehicleInfo(l.name, j - i, (int) Math.round(Double.parseDouble(l.price)));
            List<TransitRouteLine.TransitStep> steps = new ArrayList<>();
            steps.add(walk(w1, "到达" + si.name));
            steps.add(new TransitRouteLine.TransitStep(TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE, ride, bus,
                    "乘坐" + l.name + ",经过" + (j - i) + "站,到达" + sj.name));
            steps.add(walk(w2, "到达终点"));
            plans.add(new TransitRouteLine(steps, (int) ((w1 + w2) / WALK + ride / BUS + l.intervalMin * 30)));
        }
        if (plans.isEmpty()) {
            plans.add(new TransitRouteLine(Collections.singletonList(walk(direct, "到达终点")), (int) (direct / WALK)));
        }
        final boolean walkFirst = option.policy == TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST;
        Collections.sort(plans, new Comparator<TransitRouteLine>() {
            public int compare(TransitRouteLine x, TransitRouteLine y) {
                return walkFirst ? walked(x) - walked(y) : x.getDuration() - y.getDuration();
            }
        });
        final TransitRouteResult r = new TransitRouteResult(direct < TOO_NEAR ? null : plans);
        if (direct < TOO_NEAR) r.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetTransitRouteResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        // Only clears the listener; results already posted are then dropped by the null checks in
        // their runnables.
        listener = null;
    }

    private static TransitRouteLine.TransitStep walk(int metres, String to) {
        return new TransitRouteLine.TransitStep(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, metres, null,
                "步行" + metres + "米," + to);
    }

    private static int walked(TransitRouteLine line) {
        int m = 0;
        for (TransitRouteLine.TransitStep s : line.getAllStep()) {
            if (s.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) m += s.getDistance();
        }
        return m;
    }

    /** index of the station of l nearest to p */
    private static int nearest(CityData.Line l, LatLng p) {
        int best = 0;
        double bestM = Double.MAX_VALUE;
        for (int k = 0; k < l.stations.size(); k++) {
            double m = DistanceUtil.getDistance(p, new LatLng(l.stations.get(k).lat, l.stations.get(k).lng));
            if (m < bestM) {
                bestM = m;
                best = k;
            }
        }
        return best;
    }
}
