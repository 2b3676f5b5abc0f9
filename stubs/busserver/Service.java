// Stand-in for the endpoints of the bus service (served by busserver.BusServer) and what it keeps in
// memory (called under one lock).
package busserver;

import static busserver.Json.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Service {

    /** metres around a point that count as "nearby" */
    static final int RADIUS = 1000;

    private Service() {
    }

    // ---- kept in memory while the server runs
    static class User {
        String id, type, account = "", password = "", authId = "", nick = "", sex = "", birthday = "",
                profession = "", face = "", answer1 = "", answer2 = "";
    }

    private static List<User> users = new ArrayList<>();
    private static List<Map<String, Object>> locations = new ArrayList<>();
    private static Map<String, Map<String, Object>> evaluations = new LinkedHashMap<>();
    private static Map<String, BusServer.Upload> uploads = new LinkedHashMap<>();
    private static List<Map<String, String>> surveys = new ArrayList<>();
    private static Map<String, Integer> stats = new LinkedHashMap<>();
    private static int nextId = 1;

    static void reset() {
        users.clear();
        locations.clear();
        evaluations.clear();
        uploads.clear();
        surveys.clear();
        stats.clear();
        nextId = 1;
    }

    /** the answer (a JSON tree) of endpoint name, or null when there is no such endpoint */
    static Object answer(String name, BusServer.Req r) {
        CityData d = CityData.get();
        if (name.matches("[^/]+/getTourLineDetail")) return tourLineDetail(d, name.substring(0, name.indexOf('/')));
        switch (name) {
            // lines and stations
            case "findRoute": return findRoute(d, r);
            case "getRouteDirection": {
                CityData.Line l = d.line(String.valueOf(num(r.get("routeId"))), num(r.get("direction")));
                double[] pt = point(d, r);
                Map<String, Object> data = l == null ? null : Lines.routeData(l, pt[0], pt[1]);
                return ok(obj("data", obj("result", l == null ? "0" : "1", "data", data)));
            }
            case "getRouteDetail": {
                String id = String.valueOf(num(r.get("routeId")));
                double[] pt = point(d, r);
                CityData.Line l0 = d.line(id, 0), l1 = d.line(id, 1);
                Map<String, Object> data = obj("result", l0 == null && l1 == null ? "0" : "1", "data0", Lines.routeDetail(l0, pt[0], pt[1]),
                        "data1", Lines.routeDetail(l1, pt[0], pt[1]), "downDisBeforeWakeup", 300, "upDisBeforeWakeup", 200);
                return l0 == null && l1 == null ? fail("01", "查询不到相关线路", obj("data", data)) : ok(obj("data", data));
            }
            case "getBusRealTime": {
                CityData.Line l = lineByName(d, r.get("routeName"), num(r.get("direction")));
                return ok(obj("data", obj("result", l == null ? "0" : "1", "lineName", r.get("routeName"),
                        "data", l == null ? new ArrayList<>() : Lines.busData(l, num(r.get("stationNo"))),
                        "plan", l == null ? new ArrayList<>() : Lines.plan(l))));
            }
            case "getLineEta": {
                CityData.Line l = d.line(String.valueOf(num(r.get("lineId"))), num(r.get("direction")));
                return ok(list(l == null ? new ArrayList<>() : Lines.eta(l)));
            }
            case "getLineStartTimes": {
                CityData.Line l = d.line(String.valueOf(num(r.get("routeId"))), num(r.get("direction")));
                return ok(obj("data", obj("result", l == null ? "0" : "1", "data", l == null ? null : Lines.timetable(l))));
            }
            case "lineInfo": {
                Map<String, Object> info = Lines.lineInfo(d, lineId(d, r.get("v_line_uuid")));
                return info == null ? fail("01", "查询不到相关线路", null) : ok(info);
            }
            case "findStation": return findStation(d, r);
            case "scanZpbh": {
                for (CityData.Station s : d.stations) {
                    if (s.id.equals(String.valueOf(num(r.get("zpbh")))) || s.name.equals(r.get("zpbh"))) {
                        List<Object> ids = new ArrayList<>();
                        for (CityData.Line l : d.lines) if (l.stations.contains(s) && !ids.contains(l.id)) ids.add(l.id);
                        Map<String, Object> m = code("1", "查询成功");
                        m.put("stationName", s.name);
                        m.put("lon", String.valueOf(s.lng));
                        m.put("lat", String.valueOf(s.lat));
                        m.put("routeIds", ids);
                        return m;
                    }
                }
                return code("0", "没有该编号的站牌");
            }
            case "findStationRouteByName": {
                List<Object> list = new ArrayList<>();
                for (CityData.Line l : d.lines) {
                    for (CityData.Station s : l.stations) {
                        if (s.name.equals(r.get("stationName"))) {
                            double[] pt = point(r, s.lat, s.lng);
                            list.add(Lines.routeData(l, pt[0], pt[1]));
                            break;
                        }
                    }
                }
                return ok(obj("data", obj("result", list.isEmpty() ? "0" : "1", "routeExist", list.isEmpty() ? "0" : "1", "data", list)));
            }
            case "findStationRoute": {
                double[] pt = point(d, r);
                Set<String> ids = new LinkedHashSet<>();
                for (String id : r.get("routeIds").split(",")) if (!id.trim().isEmpty()) ids.add(String.valueOf(num(id)));
                List<Object> list = new ArrayList<>();
                for (String id : ids) {
                    for (CityData.Line l : d.lines) if (l.id.equals(id)) list.add(Lines.routeData(l, pt[0], pt[1]));
                }
                return ok(obj("data", obj("result", list.isEmpty() ? "0" : "1", "routeExist", list.isEmpty() ? "0" : "1", "data", list)));
            }
            // users
            case "addUser": return addUser(r);
            case "loginUser": {
                User u = "1".equals(r.get("user_type")) ? byAccount(r.get("user_account")) : byAuth(r.get("user_type"), r.get("user_auth_id"));
                if (u == null) return code("0", "用户不存在");
                if ("1".equals(u.type) && !u.password.equalsIgnoreCase(r.get("password"))) return code("0", "密码错误");
                Map<String, Object> m = code("1", "登录成功");
                m.put("user", user(u));
                return m;
            }
            case "getUser": {
                User u = byId(r.get("user_id"));
                if (u == null) return code("0", "用户不存在");
                Map<String, Object> m = code("1", "查询成功");
                m.put("user", user(u));
                return m;
            }
            case "saveUser": {
                User u = byId(r.get("user_id"));
                if (u == null) return code("0", "用户不存在");
                if (r.p.containsKey("nick_name")) u.nick = r.get("nick_name");
                if (r.p.containsKey("user_sex")) u.sex = r.get("user_sex");
                if (r.p.containsKey("birthday")) u.birthday = r.get("birthday");
                if (r.p.containsKey("profession")) u.profession = r.get("profession");
                if (r.p.containsKey("byte_face")) u.face = r.get("byte_face");
                Map<String, Object> m = code("1", "保存成功");
                m.put("user", user(u));
                return m;
            }
            case "updatePassword": {
                User u = byAccount(r.get("user_account"));
                if (u == null) return code("0", "用户不存在");
                if (r.get("password").isEmpty()) return code("0", "密码不能为空");
                u.password = r.get("password");
                return code("1", "密码修改成功");
            }
            case "setAnswer": {
                User u = byAccount(r.get("user_account"));
                if (u == null) return code("0", "用户不存在");
                u.answer1 = r.get("answer1");
                u.answer2 = r.get("answer2");
                return code("1", "密码保护设置成功");
            }
            case "isAnswer": {
                User u = byAccount(r.get("user_account"));
                if (u == null) return code("0", "用户不存在");
                if (u.answer1.isEmpty()) return code("0", "该用户未设置密码保护");
                boolean right = u.answer1.equalsIgnoreCase(r.get("answer1")) && u.answer2.equalsIgnoreCase(r.get("answer2"));
                return right ? code("1", "验证成功") : code("0", "密保答案错误");
            }
            // saved places
            case "getLocation": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> l : locations) if (l.get("user_id").equals(r.get("user_id"))) list.add(place(l));
                Map<String, Object> m = code("1", "查询成功");
                m.put("locations", list);
                return m;
            }
            case "addLocation": {
                if (r.get("user_id").isEmpty()) return code("0", "请先登录");
                if (r.get("location_name").isEmpty()) return code("0", "地点名称不能为空");
                Map<String, Object> l = null;
                for (Map<String, Object> x : locations) {
                    if (x.get("user_id").equals(r.get("user_id")) && x.get("location_name").equals(r.get("location_name"))) l = x;
                }
                if (l == null) {
                    l = obj("location_id", String.valueOf(nextId++), "user_id", r.get("user_id"));
                    locations.add(l);
                }
                l.put("location_name", r.get("location_name"));
                l.put("location_address", r.get("location_address"));
                l.put("lat", r.get("lat"));
                l.put("lon", r.get("lon"));
                return code("1", "保存成功");
            }
            case "delLocation": {
                boolean removed = locations.removeIf(l -> l.get("location_id").equals(r.get("location_id")));
                return removed ? code("1", "删除成功") : code("0", "地点不存在");
            }
            // evaluations, uploads, survey, statistics
            case "appEvaluate": {
                String id = String.valueOf(nextId++);
                Map<String, Object> e = fields(r);
                e.put("evaluateId", id);
                e.put("files", new ArrayList<>());
                evaluations.put(id, e);
                return obj("result", "200", "responseBody", obj("evaluateId", id));
            }
            case "uploadFile": {
                Map<String, Object> e = evaluations.get(r.get("evaluateId"));
                if (e == null) return obj("result", "404", "rcontent", "评价不存在");
                if (r.files.isEmpty()) return obj("result", "400", "rcontent", "没有上传文件");
                @SuppressWarnings("unchecked")
                List<Object> files = (List<Object>) e.get("files");
                for (BusServer.Upload u : r.files) {
                    String path = "/upload/" + r.get("evaluateId") + "/" + (files.size() + 1) + "_" + u.name.replaceAll("[^\\w.\\-]", "_");
                    uploads.put(path, u);
                    files.add(path);
                }
                return obj("result", "200", "responseBody", obj("evaluateId", r.get("evaluateId"), "files", files));
            }
            case "appSatisfaction":
                surveys.add(new LinkedHashMap<>(r.p));
                return code("1", "提交成功");
            case "statAppAccess":
            case "statMenuClick": {
                String key = name + ":" + ("statAppAccess".equals(name) ? r.get("id") : r.get("menuId"));
                stats.merge(key, 1, Integer::sum);
                return ok(obj("count", stats.get(key)));
            }
            // content
            case "getCheckVersion": {
                boolean newer = compareVersions(d.versionName, r.get("version_no")) > 0;
                return ok(obj("result", obj("resultCode", newer ? "1" : "0", "versionData",
                        obj("versionName", d.versionName, "content", d.versionNote, "downloadUrl", r.host + "/" + d.versionFile))));
            }
            case "getTopNews": {
                CityData.News top = null;
                for (CityData.News n : d.news) {
                    if ("top".equals(n.type) && Integer.parseInt(n.id) > num(r.get("v_id"))
                            && (top == null || Integer.parseInt(n.id) > Integer.parseInt(top.id))) top = n;
                }
                return ok(obj("data", obj("result", top == null ? "0" : "1", "data", top == null ? null : news(top))));
            }
            case "newsBroadcast": return ok(list(news(d, r, false)));
            case "getPanelNews": return obj("result", "00", "data", news(d, r, true));
            case "getWeather": {
                Map<String, Object> m = code("1", "查询成功");
                m.put("city", d.cityName);
                m.put("weather", d.cityName + " " + d.weather + " " + d.lowC + "~" + d.highC + "℃ " + d.wind);
                return m;
            }
            case "getTourLine": {
                List<Object> list = new ArrayList<>();
                for (CityData.Tour t : d.tours) {
                    list.add(obj("id", t.id, "name", t.name, "titleImgUrl", "./" + t.image, "cost", t.costMin,
                            "score", t.score, "intro", t.intro));
                }
                return ok(list(list));
            }
            case "getScenicSpot": {
                double[] pt = point(d, r);
                List<CityData.Spot> spots = new ArrayList<>(d.spots);
                spots.sort(Comparator.comparingDouble(s -> CityData.distance(pt[0], pt[1], s.lat, s.lng)));
                List<Object> list = new ArrayList<>();
                for (CityData.Spot s : spots) list.add(spot(s, pt));
                return ok(list(list));
            }
            case "h5/searchFerry": return searchFerry(d, r);
            default:
                return null;
        }
    }

    // ---- lines and stations

    private static Object findRoute(CityData d, BusServer.Req r) {
        double[] pt = point(d, r);
        String c = r.get("condition"), tour = r.get("tourLine");
        List<CityData.Line> found = new ArrayList<>();
        for (CityData.Line l : d.lines) {
            boolean match;
            if (!tour.isEmpty()) {
                match = nearSpot(d, l);
            } else if (c.isEmpty()) {
                match = nearestDistance(l, pt) <= RADIUS;
            } else {
                String q = c.endsWith("路") ? c.substring(0, c.length() - 1) : c, key = l.name.replace("路", "");
                match = c.endsWith("路") ? key.equalsIgnoreCase(q) : key.toLowerCase().startsWith(q.toLowerCase());
                for (CityData.Station s : l.stations) match |= s.name.contains(c);
            }
            if (match) found.add(l);
        }
        if (c.isEmpty()) found.sort(Comparator.comparingDouble(l -> nearestDistance(l, pt)));
        List<Object> list = new ArrayList<>();
        for (CityData.Line l : found) list.add(Lines.routeData(l, pt[0], pt[1]));
        return ok(obj("data", obj("result", list.isEmpty() ? "0" : "1", "routeExist", list.isEmpty() ? "0" : "1", "data", list)));
    }

    /** a tour bus line: one with a station within 500 m of a scenic spot */
    private static boolean nearSpot(CityData d, CityData.Line l) {
        for (CityData.Spot sp : d.spots) {
            for (CityData.Station s : l.stations) if (CityData.distance(sp.lat, sp.lng, s.lat, s.lng) <= 500) return true;
        }
        return false;
    }

    private static double nearestDistance(CityData.Line l, double[] pt) {
        CityData.Station s = l.stations.get(Lines.nearestIndex(l, pt[0], pt[1]));
        return CityData.distance(pt[0], pt[1], s.lat, s.lng);
    }

    private static Object findStation(CityData d, BusServer.Req r) {
        double[] pt = point(d, r);
        String c = r.get("condition");
        List<CityData.Station> found = new ArrayList<>();
        for (CityData.Station s : d.stations) {
            if (c.isEmpty() ? CityData.distance(pt[0], pt[1], s.lat, s.lng) <= RADIUS : s.name.contains(c)) found.add(s);
        }
        found.sort(Comparator.comparingDouble(s -> CityData.distance(pt[0], pt[1], s.lat, s.lng)));
        List<Object> list = new ArrayList<>();
        for (CityData.Station s : found) list.add(stationData(d, s, pt));
        return ok(list(list));
    }

    /** a station with the lines that stop there (AroundStationData) */
    private static Map<String, Object> stationData(CityData d, CityData.Station s, double[] pt) {
        int dist = (int) Math.round(CityData.distance(pt[0], pt[1], s.lat, s.lng));
        List<Object> buses = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (CityData.Line l : d.lines) {
            if (l.stations.contains(s) && seen.add(l.id)) {
                buses.add(obj("id", Integer.parseInt(l.id), "name", l.name, "direction", l.direction, "distance", dist));
            }
        }
        return obj("id", Integer.parseInt(s.id), "name", s.name, "lon", String.valueOf(s.lng), "lat", String.valueOf(s.lat),
                "distance", dist, "busList", buses);
    }

    private static CityData.Line lineByName(CityData d, String name, int direction) {
        String key = name.replace("上环", "").replace("下环", "").replace("路", "");
        for (CityData.Line l : d.lines) {
            if (l.direction == direction && (l.name.equals(name) || l.name.replace("路", "").equals(key))) return l;
        }
        return null;
    }

    /** a line id from a line id, a Baidu bus line uid (line_ID_DIR) or a line name */
    private static String lineId(CityData d, String uuid) {
        if (uuid.matches("line_.+_\\d")) return uuid.substring(5, uuid.lastIndexOf('_'));
        for (CityData.Line l : d.lines) {
            if (l.id.equals(uuid) || l.name.equals(uuid) || l.name.equals(uuid + "路")) return l.id;
        }
        return uuid;
    }

    /** lat, lng of the request (lat/lon); without a position fix, the city centre */
    private static double[] point(CityData d, BusServer.Req r) {
        return point(r, d.centerLat, d.centerLng);
    }

    /** lat, lng of the request (lat/lon), else the given point */
    private static double[] point(BusServer.Req r, double lat0, double lng0) {
        try {
            double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("lon"));
            if (Math.abs(lat) > 1 && Math.abs(lng) > 1) return new double[]{lat, lng};
        } catch (NumberFormatException ignored) {
            // no position sent
        }
        return new double[]{lat0, lng0};
    }

    // ---- ferries, tours, news

    private static Object searchFerry(CityData d, BusServer.Req r) {
        String from = r.get("from"), to = r.get("to");
        List<Map<String, Object>> list = new ArrayList<>();
        for (CityData.Ferry f : d.ferries) {
            if (!matchPort(f.from, from) || !matchPort(f.to, to)) continue;
            List<Integer> deps = Lines.departures(Lines.minutes(f.firstBoat), Lines.minutes(f.lastBoat), f.intervalMin);
            for (int k = 0; k < deps.size(); k++) {
                list.add(obj("name", "第" + (k + 1) + "班", "from", f.from, "to", f.to, "time", Lines.hhmm(deps.get(k)),
                        "price", f.price + "元"));
            }
        }
        list.sort(Comparator.comparing(m -> (String) m.get("time")));
        return ok(obj("data", obj("result", list.isEmpty() ? "0" : "1", "data", list)));
    }

    private static boolean matchPort(String port, String typed) {
        String key = typed.replace("码头", "");
        return !key.isEmpty() && port.contains(key);
    }

    private static Object tourLineDetail(CityData d, String id) {
        List<Object> list = new ArrayList<>();
        for (CityData.Tour t : d.tours) {
            if (!t.id.equals(id)) continue;
            for (int i = 0; i < t.spots.size(); i++) list.add(obj("id", i + 1, "sort", i + 1, "scenicSpot", spot(t.spots.get(i), null)));
        }
        return ok(obj("data", obj("result", list.isEmpty() ? "0" : "1", "news", list)));
    }

    /** a scenic spot (JsonTourBusData / ScenicSpotBean); distance from pt when given */
    private static Map<String, Object> spot(CityData.Spot s, double[] pt) {
        Map<String, Object> m = obj("id", s.id, "name", s.name, "address", s.address, "lat", s.lat, "lon", s.lng,
                "open", s.open, "ticket", s.ticket, "titleImgUrl", "./" + s.image, "score", s.score, "intro", s.intro);
        if (pt != null) m.put("distance", (int) Math.round(CityData.distance(pt[0], pt[1], s.lat, s.lng)));
        return m;
    }

    /** news (or notices), newest first; v_id > 0 pages to older items, v_count limits the count */
    private static List<Object> news(CityData d, BusServer.Req r, boolean notices) {
        List<CityData.News> items = new ArrayList<>();
        for (CityData.News n : d.news) {
            if ("notice".equals(n.type) == notices && (num(r.get("v_id")) <= 0 || Integer.parseInt(n.id) < num(r.get("v_id")))) items.add(n);
        }
        items.sort((a, b) -> Integer.parseInt(b.id) - Integer.parseInt(a.id));
        int count = num(r.get("v_count"));
        List<Object> list = new ArrayList<>();
        for (CityData.News n : items) if (count <= 0 || list.size() < count) list.add(news(n));
        return list;
    }

    private static Map<String, Object> news(CityData.News n) {
        return obj("id", n.id, "title", n.title, "content", n.content, "createTime", n.time,
                "titleImgUrl", "./" + n.image, "type", n.type);
    }

    // ---- users

    private static Object addUser(BusServer.Req r) {
        String type = r.get("user_type");
        if ("1".equals(type) || type.isEmpty()) {
            if (r.get("user_account").isEmpty() || r.get("password").isEmpty()) return code("0", "手机号和密码不能为空");
            if (byAccount(r.get("user_account")) != null) return code("0", "该手机号已注册");
        } else {
            if (r.get("user_auth_id").isEmpty()) return code("0", "授权信息为空");
            if (byAuth(type, r.get("user_auth_id")) != null) return code("0", "用户已存在");
        }
        User u = new User();
        u.id = String.valueOf(10000 + nextId++);
        u.type = type.isEmpty() ? "1" : type;
        u.account = r.get("user_account");
        u.password = r.get("password");
        u.authId = r.get("user_auth_id");
        String a = u.account.isEmpty() ? u.authId : u.account;
        u.nick = !r.get("nick_name").isEmpty() ? r.get("nick_name")
                : ("1".equals(u.type) ? "用户" : "2".equals(u.type) ? "微博用户" : "3".equals(u.type) ? "QQ用户" : "微信用户")
                + a.substring(Math.max(0, a.length() - 4));
        users.add(u);
        return code("1", "注册成功");
    }

    private static User byAccount(String account) {
        for (User u : users) if ("1".equals(u.type) && u.account.equals(account) && !account.isEmpty()) return u;
        return null;
    }

    private static User byAuth(String type, String authId) {
        for (User u : users) if (u.type.equals(type) && u.authId.equals(authId) && !authId.isEmpty()) return u;
        return null;
    }

    private static User byId(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    private static Map<String, Object> user(User u) {
        return obj("user_id", u.id, "user_account", u.account, "nick_name", u.nick, "user_sex", u.sex,
                "birthday", u.birthday, "profession", u.profession, "byte_face", u.face, "user_type", u.type,
                "user_auth_id", u.authId);
    }

    private static Map<String, Object> place(Map<String, Object> l) {
        return obj("location_id", l.get("location_id"), "locationName", l.get("location_name"),
                "locationAddress", l.get("location_address"), "latitude", l.get("lat"), "longitude", l.get("lon"));
    }

    /** the request's parameters without the signature fields */
    private static Map<String, Object> fields(BusServer.Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!e.getKey().equals("v_signMsg") && !e.getKey().equals("v_mid")) m.put(e.getKey(), e.getValue().trim());
        }
        return m;
    }

    // ---- files the app loads from the same host

    private static Map<String, byte[]> images = new LinkedHashMap<>();

    /** {content type, bytes} of a served file, or null */
    static Object[] file(String path) {
        CityData d = CityData.get();
        String name = path.startsWith("/") ? path.substring(1) : path;
        if (name.equals(d.versionFile)) return new Object[]{"application/vnd.android.package-archive", apk(d)};
        boolean known = false;
        for (CityData.Spot s : d.spots) known |= s.image.equals(name);
        for (CityData.Tour t : d.tours) known |= t.image.equals(name);
        for (CityData.News n : d.news) known |= n.image.equals(name);
        if (!known) return null;
        return new Object[]{"image/png", images.computeIfAbsent(name, Service::png)};
    }

    /** a plain picture in a colour of its own for each name */
    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** the update file: a small archive naming the version */
    private static byte[] apk(CityData d) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((d.versionCode + " " + d.versionName + "\n" + d.versionNote + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- answer shapes

    static Map<String, Object> ok(Object responseBody) {
        return obj("result", "00", "responseBody", responseBody);
    }

    static Map<String, Object> fail(String result, String message, Object responseBody) {
        return obj("result", result, "rcontent", message, "responseBody", responseBody);
    }

    /** responseBody.data.data = list, with data.result "1" when it holds anything */
    static Map<String, Object> list(List<Object> list) {
        return obj("data", obj("result", list.isEmpty() ? "0" : "1", "data", list));
    }

    static Map<String, Object> code(String resultCode, String resultMsg) {
        return obj("resultCode", resultCode, "resultMsg", resultMsg);
    }

    /** an int from "3", "3.0" or ""(0) */
    static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** compares dotted versions numerically: "1.10" > "1.9" */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i].replaceAll("\\D", "")) : 0, q = i < y.length ? num(y[i].replaceAll("\\D", "")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
