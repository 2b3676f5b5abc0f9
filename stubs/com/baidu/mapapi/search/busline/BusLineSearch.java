// Stand-in for the Baidu search SDK's BusLineSearch: a bus line of the stand-in city data by its uid
// ("line_<id>_<direction>", as the POI search gives it), with its stations, path, times and company.
// The result comes to the listener on the main thread.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;
import busserver.CityData;
import com.baidu.mapapi.model.LatLng;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetBusLineSearchResultListener listener;

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        final BusLineResult r = new BusLineResult();
        r.error = BusLineResult.ERRORNO.RESULT_NOT_FOUND;
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        for (CityData.Line l : CityData.get().lines) {
            // The option's city is never read, so only the uid is matched. The SDK searches the
            // line in the city it is given.
            if (!("line_" + l.id + "_" + l.direction).equals(option.uid)) continue;
            r.error = BusLineResult.ERRORNO.NO_ERROR;
            r.uid = option.uid;
            r.busLineName = l.name + "(" + l.startName() + "-" + l.endName() + ")";
            r.busCompany = l.company;
            try {
                r.startTime = hm.parse(l.firstBus);
                r.endTime = hm.parse(l.lastBus);
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            List<LatLng> path = new ArrayList<>();
            for (CityData.Station s : l.stations) {
                LatLng p = new LatLng(s.lat, s.lng);
                path.add(p);
                r.stations.add(new BusLineResult.BusStation(s.name, p));
            }
            r.steps.add(new BusLineResult.BusStep(l.length(), path));
        }
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetBusLineResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
