/*
 * Checks how ModelUtil turns server line, nearby and station answers and a Baidu POI into the
 * models the app caches. The line answer lists directions out of order, adds a GPS point for a
 * third direction and leaves out one station count; the station answers repeat names and lines to
 * show grouping by name and merging of line ids and names.
 */
package com.dratatix.heb.zhidabustravel.db;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.heb.zhidabustravel.model.ModelUtil;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationModel;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonNearbyResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonStationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** ModelUtil's conversions of server and Baidu answers into the cached models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelUtilTest {

    @Test
    public void aLineAnswerSplitsIntoUpAndDownByDirection() {
        // lineEtc gives direction 1 first with lineStatnum 0; gpsStatus has two points for
        // direction 0, one for 1 and one for 2, and both stations are direction 1.
        String json = "{\"result\":\"00\",\"responseBody\":{\"lineUuid\":\"30001\",\"lineName\":\"1路\","
                + "\"lineCompany\":\"一公司\",\"singlePrice\":\"1\",\"price\":\"2\","
                + "\"lineEtc\":[{\"lineDir\":1,\"lineStart\":\"06:00\",\"lineEnd\":\"21:00\",\"lineQdname\":\"景阳街\","
                + "\"lineZdname\":\"新阳路\",\"lineMeter\":8200,\"lineStatnum\":0},"
                + "{\"lineDir\":0,\"lineStart\":\"05:30\",\"lineEnd\":\"20:30\",\"lineQdname\":\"新阳路\","
                + "\"lineZdname\":\"景阳街\",\"lineMeter\":8000,\"lineStatnum\":12}],"
                + "\"gpsStatus\":[{\"seq\":1,\"latitude\":45.1,\"longitude\":126.1,\"lineDir\":0},"
                + "{\"seq\":2,\"latitude\":45.2,\"longitude\":126.2,\"lineDir\":0},"
                + "{\"seq\":1,\"latitude\":45.3,\"longitude\":126.3,\"lineDir\":1},"
                + "{\"seq\":1,\"latitude\":45.4,\"longitude\":126.4,\"lineDir\":2}],"
                + "\"stations\":[{\"seq\":1,\"name\":\"景阳街\",\"latitude\":45.3,\"longitude\":126.3,\"meter\":0,\"lineDir\":1},"
                + "{\"seq\":2,\"name\":\"新阳路\",\"latitude\":45.1,\"longitude\":126.1,\"meter\":8200,\"lineDir\":1}]}}";
        // get(0) is direction 0 and get(1) direction 1, whatever the answer's order.
        List<DBLineModel> lines = ModelUtil.JsonLineToDBLine(JSON.parseObject(json, JsonLineResult.class));

        DBLineModel up = lines.get(0), down = lines.get(1);
        assertEquals(0, up.direction);
        // Fields come from the matching lineEtc entry: 05:30 and 12 belong to direction 0, not to
        // the first entry.
        assertEquals("05:30", up.firstBus);
        assertEquals("景阳街", up.end);
        assertEquals(12, up.statnum);
        // GPS points are split by lineDir, two up and one down, so the direction 2 point goes to
        // neither.
        assertEquals(2, up.gpsList.datas.size());
        // Up has no stations since both stations are direction 1.
        assertEquals(0, up.stationList.datas.size());
        assertEquals(1, down.direction);
        assertEquals("新阳路", down.end);
        // meter comes from direction 1's lineMeter.
        assertEquals(8200, down.meter);
        assertEquals(1, down.gpsList.datas.size());
        // no station count in the answer: the stations of that direction are counted
        assertEquals(2, down.statnum);
        assertEquals(8200, down.stationList.datas.get(1).meter);
        assertEquals("30001", down.uuid);
        // price is the answer's price 2, not singlePrice 1.
        assertEquals("2", down.price);
        // The answer has no city, so ModelUtil fills it in.
        assertEquals("哈尔滨市", up.city);
    }

    @Test
    public void nearbyAndStationAnswersGroupByStationName() {
        // Three 博物馆 entries, on lines a, b and a again, and one 秋林 on a.
        String nearby = "{\"responseBody\":{\"stationList\":["
                + "{\"name\":\"博物馆\",\"latitude\":45.76,\"longitude\":126.62,\"lineUuid\":\"a\"},"
                + "{\"name\":\"秋林\",\"latitude\":45.75,\"longitude\":126.64,\"lineUuid\":\"a\"},"
                + "{\"name\":\"博物馆\",\"latitude\":45.70,\"longitude\":126.60,\"lineUuid\":\"b\"},"
                + "{\"name\":\"博物馆\",\"latitude\":45.70,\"longitude\":126.60,\"lineUuid\":\"a\"}]}}";
        List<DBStationModel> near = ModelUtil.JsonNearbyToDBStation(JSON.parseObject(nearby, JsonNearbyResult.class));
        // Stations group by name in order of first appearance and keep the first entry's
        // coordinates; line ids join with semicolons without repeats, so a, b, a gives a;b.
        assertEquals(2, near.size());
        assertEquals("博物馆", near.get(0).name);
        assertEquals(45.76, near.get(0).latitude, 0);
        assertEquals("a;b", near.get(0).lineUuids);
        assertEquals("a", near.get(1).lineUuids);

        String stations = "{\"responseBody\":{\"stationList\":["
                + "{\"name\":\"博物馆\",\"latitude\":45.76,\"longitude\":126.62,\"line\":{\"lineUuid\":\"a\",\"name\":\"1路\"}},"
                + "{\"name\":\"博物馆\",\"latitude\":45.76,\"longitude\":126.62,\"line\":{\"lineUuid\":\"b\",\"name\":\"13路\"}},"
                + "{\"name\":\"博物馆\",\"latitude\":45.76,\"longitude\":126.62,\"line\":{\"lineUuid\":\"a\",\"name\":\"1路\"}}]}}";
        // Here each line is nested: names and uuids merge without repeats, while lineList keeps
        // all three entries, the repeated a too.
        List<DBStationModel> found = ModelUtil.JsonStationToDBStation(JSON.parseObject(stations, JsonStationResult.class));
        assertEquals(1, found.size());
        assertEquals("1路;13路", found.get(0).lineNames);
        assertEquals("a;b", found.get(0).lineUuids);
        assertEquals(3, found.get(0).lineList.datas.size());
    }

    @Test
    public void aBaiduStopKeepsItsAddressAsLineNames() {
        PoiInfo poi = new PoiInfo();
        poi.name = "博物馆";
        // The POI's address is kept as the station's line names.
        poi.address = "1路;13路";
        poi.location = new LatLng(45.76, 126.62);
        DBStationModel station = ModelUtil.BDStationToDBStation(poi);
        assertEquals("博物馆", station.name);
        assertEquals("1路;13路", station.lineNames);
        // longitude comes from the second LatLng argument.
        assertEquals(126.62, station.longitude, 0);
    }
}
