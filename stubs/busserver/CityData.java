// Stand-in for the bus service's city data (citydata.txt beside this class), shared with the Baidu
// search stand-in. Parsed once; the record formats are described at the top of the file.
package busserver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityData {

    public static class Place {
        public String uid, name, address, category;
        public double lat, lng;
    }

    public static class Station {
        public String id, name;
        public double lat, lng;
    }

    public static class Line {
        public String id, name;
        public int direction;
        public List<Station> stations = new ArrayList<>();
        public String firstBus, lastBus;
        public int intervalMin;
        public String price, company;

        public String startName() { return stations.get(0).name; }

        public String endName() { return stations.get(stations.size() - 1).name; }

        /** metres from the first station to station index i along the route */
        public int meterAt(int i) {
            double m = 0;
            for (int k = 1; k <= i; k++) {
                Station a = stations.get(k - 1), b = stations.get(k);
                m += distance(a.lat, a.lng, b.lat, b.lng);
            }
            return (int) Math.round(m);
        }

        public int length() { return meterAt(stations.size() - 1); }
    }

    public static class Spot {
        public String id, name, address, open, ticket, image, intro;
        public double lat, lng;
        public int score;
    }

    public static class Tour {
        public String id, name, image, intro;
        public int costMin, score;
        public List<Spot> spots = new ArrayList<>();
    }

    public static class Ferry {
        public String id, from, to, firstBoat, lastBoat, price;
        public int intervalMin, minutes;
    }

    public static class News {
        public String id, type, title, time, image, content;
    }

    public String cityName;
    public double centerLat, centerLng;
    public List<Place> places = new ArrayList<>();
    public List<Station> stations = new ArrayList<>();
    public List<Line> lines = new ArrayList<>();
    public List<Spot> spots = new ArrayList<>();
    public List<Tour> tours = new ArrayList<>();
    public List<Ferry> ferries = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public int versionCode;
    public String versionName, versionNote, versionFile;
    public String weather, wind;
    public int lowC, highC;

    private static CityData instance;

    public static synchronized CityData get() {
        if (instance == null) {
            try (InputStream in = CityData.class.getResourceAsStream("citydata.txt")) {
                instance = parse(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException("busserver/citydata.txt: " + e, e);
            }
        }
        return instance;
    }

    static CityData parse(BufferedReader r) throws Exception {
        CityData d = new CityData();
        Map<String, Station> byId = new LinkedHashMap<>();
        Map<String, Spot> spotById = new LinkedHashMap<>();
        String s;
        while ((s = r.readLine()) != null) {
            s = s.trim();
            if (s.isEmpty() || s.startsWith("#")) continue;
            String[] f = s.split("\\|", -1);
            switch (f[0]) {
                case "city":
                    d.cityName = f[1];
                    d.centerLat = Double.parseDouble(f[2]);
                    d.centerLng = Double.parseDouble(f[3]);
                    break;
                case "station": {
                    Station st = new Station();
                    st.id = f[1];
                    st.name = f[2];
                    st.lat = Double.parseDouble(f[3]);
                    st.lng = Double.parseDouble(f[4]);
                    byId.put(st.id, st);
                    d.stations.add(st);
                    break;
                }
                case "line": {
                    Line l = new Line();
                    l.id = f[1];
                    l.name = f[2];
                    l.direction = Integer.parseInt(f[3]);
                    l.firstBus = f[4];
                    l.lastBus = f[5];
                    l.intervalMin = Integer.parseInt(f[6]);
                    l.price = f[7];
                    l.company = f[8];
                    for (String id : f[9].split(",")) l.stations.add(byId.get(id.trim()));
                    d.lines.add(l);
                    break;
                }
                case "place": {
                    Place p = new Place();
                    p.uid = f[1];
                    p.name = f[2];
                    p.address = f[3];
                    p.category = f[4];
                    p.lat = Double.parseDouble(f[5]);
                    p.lng = Double.parseDouble(f[6]);
                    d.places.add(p);
                    break;
                }
                case "spot": {
                    Spot p = new Spot();
                    p.id = f[1];
                    p.name = f[2];
                    p.address = f[3];
                    p.lat = Double.parseDouble(f[4]);
                    p.lng = Double.parseDouble(f[5]);
                    p.open = f[6];
                    p.ticket = f[7];
                    p.image = f[8];
                    p.score = Integer.parseInt(f[9]);
                    p.intro = f[10];
                    spotById.put(p.id, p);
                    d.spots.add(p);
                    break;
                }
                case "tour": {
                    Tour t = new Tour();
                    t.id = f[1];
                    t.name = f[2];
                    t.image = f[3];
                    t.costMin = Integer.parseInt(f[4]);
                    t.score = Integer.parseInt(f[5]);
                    t.intro = f[6];
                    for (String id : f[7].split(",")) t.spots.add(spotById.get(id.trim()));
                    d.tours.add(t);
                    break;
                }
                case "ferry": {
                    Ferry fe = new Ferry();
                    fe.id = f[1];
                    fe.from = f[2];
                    fe.to = f[3];
                    fe.firstBoat = f[4];
                    fe.lastBoat = f[5];
                    fe.intervalMin = Integer.parseInt(f[6]);
                    fe.price = f[7];
                    fe.minutes = Integer.parseInt(f[8]);
                    d.ferries.add(fe);
                    break;
                }
                case "news": {
                    News n = new News();
                    n.id = f[1];
                    n.type = f[2];
                    n.title = f[3];
                    n.time = f[4];
                    n.image = f[5];
                    n.content = f[6];
                    d.news.add(n);
                    break;
                }
                case "weather":
                    d.weather = f[1];
                    d.lowC = Integer.parseInt(f[2]);
                    d.highC = Integer.parseInt(f[3]);
                    d.wind = f[4];
                    break;
                case "version":
                    d.versionCode = Integer.parseInt(f[1]);
                    d.versionName = f[2];
                    d.versionNote = f[3];
                    d.versionFile = f[4];
                    break;
                default:
                    throw new IllegalArgumentException("unknown record: " + s);
            }
        }
        // every station is also a place (a bus stop POI whose address lists its lines)
        for (Station st : d.stations) {
            Place p = new Place();
            p.uid = "station_" + st.id;
            p.name = st.name;
            StringBuilder a = new StringBuilder();
            for (Line l : d.lines) {
                if (l.direction == 0 && l.stations.contains(st)) a.append(a.length() > 0 ? ";" : "").append(l.name);
            }
            p.address = a.toString();
            p.category = "公交站";
            p.lat = st.lat;
            p.lng = st.lng;
            d.places.add(p);
        }
        return d;
    }

    /** great-circle distance in metres (haversine) */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    public Station station(String name) {
        for (Station s : stations) if (s.name.equals(name)) return s;
        return null;
    }

    public Line line(String id, int direction) {
        for (Line l : lines) if (l.id.equals(id) && l.direction == direction) return l;
        return null;
    }
}
