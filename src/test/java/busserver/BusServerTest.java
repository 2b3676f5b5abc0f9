package busserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in bus server, started in process on a free port. */
public class BusServerTest {

    private static String base;

    @BeforeClass
    public static void start() {
        base = "http://127.0.0.1:" + BusServer.start(0) + BusServer.BASE;
    }

    @AfterClass
    public static void stop() {
        BusServer.stop();
    }

    /** POSTs the form k1, v1, k2, v2... and parses the JSON answer */
    private static JSONObject post(String endpoint, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void lineSearchByNameFindsBothDirections() throws Exception {
        JSONObject data = post("findRoute", "condition", "13路", "lon", "126.6168", "lat", "45.7732", "tourLine", "")
                .getJSONObject("responseBody").getJSONObject("data");
        assertEquals("1", data.getString("routeExist"));
        JSONArray rows = data.getJSONArray("data");
        assertEquals(2, rows.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(13, rows.getJSONObject(i).getIntValue("id"));
            assertEquals(i, rows.getJSONObject(i).getIntValue("direction"));
        }
        assertEquals(rows.getJSONObject(0).getString("startStationName"), rows.getJSONObject(1).getString("endStationName"));
        assertEquals("0", post("findRoute", "condition", "999路", "tourLine", "")
                .getJSONObject("responseBody").getJSONObject("data").getString("routeExist"));
    }

    @Test
    public void nearbyStationsLieWithinTheRadius() throws Exception {
        JSONArray stations = post("findStation", "condition", "", "lon", "126.6168", "lat", "45.7732")
                .getJSONObject("responseBody").getJSONObject("data").getJSONArray("data");
        assertFalse(stations.isEmpty());
        int last = 0;
        for (int i = 0; i < stations.size(); i++) {
            JSONObject s = stations.getJSONObject(i);
            double d = CityData.distance(45.7732, 126.6168, s.getDoubleValue("lat"), s.getDoubleValue("lon"));
            assertTrue(d <= Service.RADIUS);
            assertTrue(s.getIntValue("distance") >= last);
            last = s.getIntValue("distance");
            assertFalse(s.getJSONArray("busList").isEmpty());
        }
        assertTrue(stations.size() < CityData.get().stations.size());
    }

    @Test
    public void loginWithWrongPasswordIsRefused() throws Exception {
        String md5 = "E10ADC3949BA59ABBE56E057F20F883E";
        assertEquals("1", post("addUser", "user_type", "1", "user_account", "13900001111", "password", md5).getString("resultCode"));
        JSONObject wrong = post("loginUser", "user_type", "1", "user_account", "13900001111", "password", "0123456789abcdef0123456789abcdef");
        assertEquals("0", wrong.getString("resultCode"));
        assertFalse(wrong.getString("resultMsg").isEmpty());
        JSONObject right = post("loginUser", "user_type", "1", "user_account", "13900001111", "password", md5.toLowerCase());
        assertEquals("1", right.getString("resultCode"));
        assertEquals("13900001111", right.getJSONObject("user").getString("user_account"));
    }

    @Test
    public void versionCheckComparesWithTheData() throws Exception {
        String latest = CityData.get().versionName;
        JSONObject older = post("getCheckVersion", "plateform", "Android", "version_no", "1.0")
                .getJSONObject("responseBody").getJSONObject("result");
        assertEquals("1", older.getString("resultCode"));
        assertEquals(latest, older.getJSONObject("versionData").getString("versionName"));
        assertEquals("0", post("getCheckVersion", "plateform", "Android", "version_no", latest)
                .getJSONObject("responseBody").getJSONObject("result").getString("resultCode"));
    }
}
