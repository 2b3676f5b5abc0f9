// Stand-in for the Baidu search SDK's PoiSearch: searches the places, bus stops and bus lines of the
// stand-in city data (busserver/citydata.txt). A place matches a keyword when each of its words is in
// the place's name, address or category; a bus line matches its name ("1" or "1路"). 10 results a page.
// Results come to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import busserver.CityData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final int PAGE = 10;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * The option's city is never read, so every line and place of the city data can match. The SDK
     * searches only the named city.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        CityData d = CityData.get();
        List<PoiInfo> found = new ArrayList<>();
        String kw = option.keyword == null ? "" : option.keyword.trim();
        for (CityData.Line l : d.lines) {
            if (l.name.equals(kw) || l.name.equals(kw + "路")) {
                PoiInfo p = new PoiInfo();
                p.uid = "line_" + l.id + "_" + l.direction;
                p.name = l.name + "(" + l.startName() + "-" + l.endName() + ")";
                p.type = PoiInfo.POITYPE.BUS_LINE;
                found.add(p);
            }
        }
        for (CityData.Place pl : d.places) {
            if (matches(pl, kw)) found.add(info(pl));
        }
        return answer(page(found, 0));
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final LatLng c = option.location;
        List<PoiInfo> found = new ArrayList<>();
        for (CityData.Place pl : CityData.get().places) {
            if (matches(pl, option.keyword) && DistanceUtil.getDistance(c, new LatLng(pl.lat, pl.lng)) <= option.radius) {
                found.add(info(pl));
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(DistanceUtil.getDistance(c, a.location), DistanceUtil.getDistance(c, b.location));
                }
            });
        }
        return answer(page(found, option.pageNum));
    }

    /** the detail page is a small self-contained page (name, address, category) */
    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        String url = null;
        for (CityData.Place pl : CityData.get().places) {
            if (pl.uid.equals(option.uid)) {
                try {
                    String html = "<h3>" + pl.name + "</h3><p>" + pl.address + "</p><p>" + pl.category + "</p>";
                    url = "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        final PoiDetailResult result = new PoiDetailResult(url);
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private boolean answer(List<PoiInfo> pois) {
        final PoiResult result = new PoiResult(pois);
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    private static boolean matches(CityData.Place p, String keyword) {
        for (String w : (keyword == null ? "" : keyword).trim().split("\\s+")) {
            if (!p.name.contains(w) && !p.address.contains(w) && !p.category.contains(w)) return false;
        }
        return true;
    }

    private static PoiInfo info(CityData.Place pl) {
        PoiInfo p = new PoiInfo();
        p.uid = pl.uid;
        p.name = pl.name;
        p.address = pl.address;
        p.location = new LatLng(pl.lat, pl.lng);
        p.type = "公交站".equals(pl.category) ? PoiInfo.POITYPE.BUS_STATION : PoiInfo.POITYPE.POINT;
        return p;
    }

    private static List<PoiInfo> page(List<PoiInfo> all, int pageNum) {
        int from = Math.min(all.size(), pageNum * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }
}
