// Stand-in for the bus service's line answers, computed from the city data and the clock: buses leave
// the first station from the first bus every interval until the last bus and drive along the route
// at a steady speed; positions, ETAs and arrival distances follow from that.
package busserver;

import static busserver.Json.obj;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Lines {

    /** metres a bus covers per minute (18 km/h) */
    static final double SPEED = 300;
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private Lines() {
    }

    /** the clock; the system property busserver.time (HH:mm[:ss]) fixes the time of day, for tests */
    static ZonedDateTime now() {
        String t = System.getProperty("busserver.time");
        return t == null ? ZonedDateTime.now(ZONE) : ZonedDateTime.now(ZONE).with(java.time.LocalTime.parse(t));
    }

    /** minutes since midnight, with seconds as a fraction */
    static double nowMin() {
        ZonedDateTime n = now();
        return n.getHour() * 60 + n.getMinute() + n.getSecond() / 60.0;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    static String hhmm(int min) {
        return String.format("%02d:%02d", min / 60, min % 60);
    }

    /** departure times (minutes) from the first station: first bus, every interval, up to the last bus */
    static List<Integer> departures(int first, int last, int interval) {
        List<Integer> list = new ArrayList<>();
        for (int t = first; t <= last; t += interval) list.add(t);
        if (list.get(list.size() - 1) != last) list.add(last);
        return list;
    }

    static List<Integer> departures(CityData.Line l) {
        return departures(minutes(l.firstBus), minutes(l.lastBus), l.intervalMin);
    }

    /** metres from the first station to each station */
    static double[] meters(CityData.Line l) {
        double[] m = new double[l.stations.size()];
        for (int i = 1; i < m.length; i++) {
            CityData.Station a = l.stations.get(i - 1), b = l.stations.get(i);
            m[i] = m[i - 1] + CityData.distance(a.lat, a.lng, b.lat, b.lng);
        }
        return m;
    }

    /** one running bus: its run of the day and the metres it has covered */
    static class Bus {
        int run;
        double s;
    }

    static List<Bus> buses(CityData.Line l, double nowMin) {
        double[] m = meters(l);
        double trip = m[m.length - 1] / SPEED;
        List<Bus> list = new ArrayList<>();
        List<Integer> deps = departures(l);
        for (int k = 0; k < deps.size(); k++) {
            double run = nowMin - deps.get(k);
            if (run >= 0 && run < trip) {
                Bus b = new Bus();
                b.run = k;
                b.s = run * SPEED;
                list.add(b);
            }
        }
        return list;
    }

    /** index of the last station a bus at s has reached */
    static int stationIndex(double[] m, double s) {
        int i = 0;
        while (i + 1 < m.length && m[i + 1] <= s) i++;
        return i;
    }

    /** metres past station i; a bus within 20 m counts as standing at it (0) */
    static int past(double[] m, double s, int i) {
        int d = (int) Math.round(s - m[i]);
        return d < 20 ? 0 : d;
    }

    static double[] position(CityData.Line l, double[] m, double s) {
        int i = stationIndex(m, s);
        CityData.Station a = l.stations.get(i);
        if (i + 1 >= m.length) return new double[]{a.lat, a.lng};
        CityData.Station b = l.stations.get(i + 1);
        double f = (s - m[i]) / (m[i + 1] - m[i]);
        return new double[]{a.lat + (b.lat - a.lat) * f, a.lng + (b.lng - a.lng) * f};
    }

    /** traffic on the segment after station i: 0 smooth, 1 slow, 2 jammed (busier in rush hours) */
    static int status(CityData.Line l, int seg, int hour) {
        int h = Math.abs((l.id + "/" + l.direction + "/" + seg + "/" + hour).hashCode()) % 10;
        boolean rush = (hour >= 7 && hour < 9) || (hour >= 17 && hour < 19);
        if (rush) return h < 4 ? 0 : h < 7 ? 1 : 2;
        return h < 8 ? 0 : h < 9 ? 1 : 2;
    }

    static int nearestIndex(CityData.Line l, double lat, double lng) {
        int best = 0;
        double bd = Double.MAX_VALUE;
        for (int i = 0; i < l.stations.size(); i++) {
            CityData.Station s = l.stations.get(i);
            double d = CityData.distance(lat, lng, s.lat, s.lng);
            if (d < bd) {
                bd = d;
                best = i;
            }
        }
        return best;
    }

    /** "1" when the line ends where it starts */
    static String loop(CityData.Line l) {
        return l.stations.get(0) == l.stations.get(l.stations.size() - 1) ? "1" : "0";
    }

    /**
     * the nearest running bus before (or at) station index ni: {stationNo, metres past it}, or null
     */
    static int[] previousBus(CityData.Line l, int ni, double nowMin) {
        double[] m = meters(l);
        Bus best = null;
        for (Bus b : buses(l, nowMin)) {
            if (b.s <= m[ni] + 0.5 && (best == null || b.s > best.s)) best = b;
        }
        if (best == null) return null;
        int i = stationIndex(m, best.s);
        return new int[]{i + 1, past(m, best.s, i)};
    }

    static boolean afterLast(CityData.Line l, double nowMin) {
        return nowMin > minutes(l.lastBus);
    }

    /** one route row (FindRouteData) of a line direction, seen from a point; named without "路", which the rows show after it */
    static Map<String, Object> routeData(CityData.Line l, double lat, double lng) {
        double nowMin = nowMin();
        int ni = nearestIndex(l, lat, lng);
        CityData.Station ns = l.stations.get(ni);
        int[] pb = previousBus(l, ni, nowMin);
        return obj("id", Integer.parseInt(l.id), "name", l.name.replace("路", ""), "direction", l.direction,
                "startStationName", l.startName(), "endStationName", l.endName(),
                "nearestStationId", Integer.parseInt(ns.id), "nearestStationNo", ni + 1,
                "nearestStationName", ns.name,
                "distance", (int) Math.round(CityData.distance(lat, lng, ns.lat, ns.lng)),
                "open", "1", "previousBus", pb == null ? -1 : pb[0], "previousBusDistance", pb == null ? 0 : pb[1],
                "afterLast", pb == null && afterLast(l, nowMin), "loopLine", loop(l));
    }

    /** one direction of a route with its stations and track (JsonRouteDetailData), seen from a point */
    static Map<String, Object> routeDetail(CityData.Line l, double lat, double lng) {
        if (l == null) return null;
        double nowMin = nowMin();
        double[] m = meters(l);
        int ni = nearestIndex(l, lat, lng);
        int[] pb = previousBus(l, ni, nowMin);
        List<Object> stations = new ArrayList<>(), tracks = new ArrayList<>();
        for (int i = 0; i < l.stations.size(); i++) {
            CityData.Station s = l.stations.get(i);
            int next = i + 1 < m.length ? (int) Math.round(m[i + 1] - m[i]) : 0;
            stations.add(obj("no", i + 1, "id", Integer.parseInt(s.id), "name", s.name, "lat", s.lat, "lon", s.lng,
                    "disNext", next, "direction", l.direction));
            tracks.add(obj("lat", s.lat, "lon", s.lng));
        }
        return obj("id", Integer.parseInt(l.id), "name", l.name, "distance", (int) Math.round(m[m.length - 1]),
                "direction", l.direction, "startStationName", l.startName(), "startTime", l.firstBus,
                "endStationName", l.endName(), "endTime", l.lastBus,
                "previousBus", pb == null ? -1 : pb[0],
                "nearestStationId", Integer.parseInt(l.stations.get(ni).id), "nearestStationNo", ni + 1,
                "nearestStationName", l.stations.get(ni).name, "loopLine", loop(l),
                "stations", stations, "tracks", tracks);
    }

    /** the running buses of a line direction (JsonBusRealTimeData), with ETAs to station number stationNo */
    static List<Object> busData(CityData.Line l, int stationNo) {
        double nowMin = nowMin();
        double[] m = meters(l);
        int hour = now().getHour();
        List<Object> list = new ArrayList<>();
        for (Bus b : buses(l, nowMin)) {
            int i = stationIndex(m, b.s);
            double[] p = position(l, m, b.s);
            String arrivalDistance = "", arrivalTime = "";
            if (stationNo >= 1 && stationNo <= m.length && b.s <= m[stationNo - 1]) {
                double d = m[stationNo - 1] - b.s;
                arrivalDistance = String.valueOf((int) Math.round(d));
                arrivalTime = String.valueOf((int) Math.round(d / SPEED * 60));
            }
            list.add(obj("busName", String.format("黑A%03d%02d", Integer.parseInt(l.id) % 1000, (2 * b.run + l.direction) % 100),
                    "stationNo", i + 1, "distance", past(m, b.s, i), "lat", p[0], "lon", p[1],
                    "arrivalDistance", arrivalDistance, "arrivalTime", arrivalTime,
                    "congestion", String.valueOf(status(l, i, hour) + 1)));
        }
        return list;
    }

    /** the next departures from the first station today (JsonBusPlanTimeData) */
    static List<Object> plan(CityData.Line l) {
        ZonedDateTime n = now();
        double nowMin = nowMin();
        List<Object> list = new ArrayList<>();
        for (int t : departures(l)) {
            if (t > nowMin && list.size() < 3) {
                list.add(obj("planTime", String.format("%tF %s:00", n, hhmm(t))));
            }
        }
        return list;
    }

    /** traffic per segment between adjacent stations (JsonLineEtaData) */
    static List<Object> eta(CityData.Line l) {
        int hour = now().getHour();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i + 1 < l.stations.size(); i++) list.add(obj("status", status(l, i, hour)));
        return list;
    }

    private static final String[][] PERIODS = {
            {"00:00", "早间"}, {"07:00", "早高峰"}, {"09:00", "平峰"}, {"17:00", "晚高峰"}, {"19:00", "晚间"}, {"24:00", ""}};

    /** the timetable of a line direction (LineTimeBean), its departures grouped into periods of the day */
    static Map<String, Object> timetable(CityData.Line l) {
        int first = minutes(l.firstBus), last = minutes(l.lastBus);
        List<Integer> deps = departures(l);
        List<Object> periods = new ArrayList<>();
        for (int p = 0; p + 1 < PERIODS.length; p++) {
            int start = minutes(PERIODS[p][0]), end = minutes(PERIODS[p + 1][0]);
            List<Object> times = new ArrayList<>();
            for (int t : deps) {
                if (t >= start && t < end) times.add(obj("startTime", hhmm(t)));
            }
            if (!times.isEmpty()) {
                String span = hhmm(Math.max(first, start)) + "-" + hhmm(Math.min(last, end));
                periods.add(obj("periodSpan", span, "periodName", PERIODS[p][1], "times", times));
            }
        }
        return obj("beginStation", l.startName(), "endStation", l.endName(), "beginTime", l.firstBus,
                "endTime", l.lastBus, "price", l.price, "periods", periods);
    }

    /** one line, both directions, in the lineInfo shape (JsonLineResult.ResponseBody) */
    static Map<String, Object> lineInfo(CityData d, String id) {
        List<Object> etc = new ArrayList<>(), gps = new ArrayList<>(), stations = new ArrayList<>();
        CityData.Line any = null;
        for (CityData.Line l : d.lines) {
            if (!l.id.equals(id)) continue;
            if (any == null) any = l;
            double[] m = meters(l);
            etc.add(obj("lineDir", l.direction, "lineStart", l.firstBus, "lineEnd", l.lastBus,
                    "lineQdname", l.startName(), "lineZdname", l.endName(),
                    "lineMeter", (int) Math.round(m[m.length - 1]), "lineStatnum", l.stations.size()));
            for (int i = 0; i < l.stations.size(); i++) {
                CityData.Station s = l.stations.get(i);
                gps.add(obj("seq", i + 1, "latitude", s.lat, "longitude", s.lng, "lineDir", l.direction));
                stations.add(obj("seq", i + 1, "name", s.name, "longitude", s.lng, "latitude", s.lat,
                        "meter", (int) Math.round(m[i]), "lineDir", l.direction));
            }
        }
        if (any == null) return null;
        return obj("lineUuid", any.id, "lineName", any.name, "lineCompany", any.company,
                "lineContent", any.startName() + "-" + any.endName(), "singlePrice", any.price, "price", any.price,
                "lineEtc", etc, "gpsStatus", gps, "stations", stations);
    }
}
