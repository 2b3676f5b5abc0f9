package com.dratatix.heb.zhidabustravel.db;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.dratatix.heb.zhidabustravel.db.dao.AlarmDao;
import com.dratatix.heb.zhidabustravel.db.dao.CollectDao;
import com.dratatix.heb.zhidabustravel.db.dao.HistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.LineDao;
import com.dratatix.heb.zhidabustravel.db.dao.LineHistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.PBusHistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.StationHistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.AlarmDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.HistoryDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineHistoryDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.PBusHistoryDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.StationHistoryDaoImpl_;
import com.dratatix.heb.zhidabustravel.model.ModelUtil;
import com.dratatix.heb.zhidabustravel.model.db.CollectLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.db.DBHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBPBusHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationHistoryModel;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The storage rules the screens rest on, on Robolectric's SQLite through the generated beans as the
 * app obtains them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoRulesTest {

    private HistoryDao history;
    private LineHistoryDao lineHistory;
    private StationHistoryDao stationHistory;
    private PBusHistoryDao tripHistory;
    private CollectDao collect;
    private AlarmDao alarms;
    private LineDao lines;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        OpenHelperManager.setHelper(null); // a fresh database: ormlite keeps its helper in a static
        history = HistoryDaoImpl_.getInstance_(app);
        lineHistory = LineHistoryDaoImpl_.getInstance_(app);
        stationHistory = StationHistoryDaoImpl_.getInstance_(app);
        tripHistory = PBusHistoryDaoImpl_.getInstance_(app);
        collect = CollectDaoImpl_.getInstance_(app);
        alarms = AlarmDaoImpl_.getInstance_(app);
        lines = LineDaoImpl_.getInstance_(app);
    }

    /** What the screens do on a search: drop the equal entries, then add the new one. */
    private static <T> void searched(List<T> stored, T entry, Remover<T> remover, Adder<T> adder) {
        for (T old : stored) {
            if (old.equals(entry)) remover.remove(old);
        }
        adder.add(entry);
    }

    interface Remover<T> { void remove(T t); }

    interface Adder<T> { void add(T t); }

    private static DBLineHistoryModel line(String word, long time) {
        DBLineHistoryModel m = new DBLineHistoryModel();
        m.setKeyword(word);
        m.setCreateTime(time);
        return m;
    }

    private static DBStationHistoryModel station(String name, long time) {
        DBStationHistoryModel m = new DBStationHistoryModel();
        m.setStationName(name);
        m.setCreateTime(time);
        return m;
    }

    private static DBPBusHistoryModel trip(String from, String to, long time) {
        DBPBusHistoryModel m = new DBPBusHistoryModel();
        m.setStartAddress(from);
        m.setStartLat(45.77);
        m.setStartLon(126.61);
        m.setEndAddress(to);
        m.setEndLat(45.75);
        m.setEndLon(126.65);
        m.setCreateTime(time);
        return m;
    }

    private static List<String> words(List<? extends com.dratatix.heb.zhidabustravel.ui.adapter.DBBaseMode> list, boolean station) {
        List<String> out = new ArrayList<>();
        for (com.dratatix.heb.zhidabustravel.ui.adapter.DBBaseMode m : list) {
            out.add(station ? m.getStationName() : m.getKeyword());
        }
        return out;
    }

    @Test
    public void aRepeatedSearchKeepsOneEntryAndHistoriesListNewestFirst() {
        history.addHistory(new DBHistoryModel("中央大街", 1));
        history.addHistory(new DBHistoryModel("哈尔滨站", 2));
        searched(history.queryAll(), new DBHistoryModel("中央大街", 3), history::deleteHistory, history::addHistory);
        assertEquals(java.util.Arrays.asList("中央大街", "哈尔滨站"), words(history.queryAll(), false));
        // the place picker's path: an entry found by keyword gets a new time and moves first
        DBHistoryModel found = history.queryByKeyword("哈尔滨站");
        found.setCreateTime(4);
        history.updateHistory(found);
        assertEquals(java.util.Arrays.asList("哈尔滨站", "中央大街"), words(history.queryAll(), false));
        assertNull(history.queryByKeyword("博物馆"));

        lineHistory.addHistory(line("1路", 1));
        lineHistory.addHistory(line("13路", 2));
        searched(lineHistory.queryAll(), line("1路", 3), lineHistory::deleteHistory, lineHistory::addHistory);
        assertEquals(java.util.Arrays.asList("1路", "13路"), words(lineHistory.queryAll(), false));

        stationHistory.addHistory(station("博物馆", 1));
        stationHistory.addHistory(station("秋林", 2));
        searched(stationHistory.queryAll(), station("博物馆", 3), stationHistory::deleteHistory, stationHistory::addHistory);
        assertEquals(java.util.Arrays.asList("博物馆", "秋林"), words(stationHistory.queryAll(), true));
        assertEquals("秋林", stationHistory.queryByKeyword("秋林").getStationName());

        tripHistory.addHistory(trip("家", "公司", 1));
        tripHistory.addHistory(trip("家", "机场", 2));
        searched(tripHistory.queryAll(), trip("家", "公司", 3), tripHistory::deleteHistory, tripHistory::addHistory);
        List<DBPBusHistoryModel> trips = tripHistory.queryAll();
        assertEquals(2, trips.size());
        assertEquals("公司", trips.get(0).getEndAddress());
        assertEquals("机场", trips.get(1).getEndAddress());

        lineHistory.deleteAll();
        assertTrue(lineHistory.queryAll().isEmpty());
    }

    private static DBCollectModel favourite(String lineName, String stationName, int type, String user) {
        CollectLineModel c = new CollectLineModel();
        c.lineName = lineName;
        c.routeId = lineName == null ? null : "101";
        c.stationName = stationName;
        c.routeList = stationName == null ? null : new String[]{"101", "113"};
        DBCollectModel m = new DBCollectModel(null, "9999", System.currentTimeMillis(), c, type);
        m.setUser_id(user);
        return m;
    }

    @Test
    public void favouritesAreFoundByNameUserAndTypeAndDeletedById() {
        DBCollectModel line = favourite("1", null, 22, "nouserid");
        collect.addCollect(line);
        collect.addCollect(favourite(null, "博物馆", 33, "nouserid"));
        collect.addCollect(favourite("13", null, 22, "u2"));
        assertTrue(line.getId() > 0);

        assertEquals(2, collect.queryByUserId("nouserid").size());
        List<DBCollectModel> lineFavs = collect.queryByType(22, "nouserid");
        assertEquals(1, lineFavs.size());
        assertEquals("1", lineFavs.get(0).getLineDatas().lineName);
        assertEquals(1, collect.queryByType(22, "u2").size());

        DBCollectModel station = collect.queryByStationName("博物馆");
        assertEquals(33, station.getCollectType());
        assertArrayEquals(new String[]{"101", "113"}, station.getLineDatas().routeList);
        assertNull(collect.queryByLineName("博物馆"));

        DBCollectModel found = collect.queryByLineName("1");
        assertEquals(22, found.getCollectType());
        collect.deleteById(found.getId());
        assertNull(collect.queryByLineName("1"));
        assertNotNull(collect.queryByLineName("13"));
        assertEquals(2, collect.queryAll().size());
    }

    private static DBAlarmModel alarm(long time, int stationNo) {
        DBAlarmModel a = new DBAlarmModel();
        a.type = 1;
        a.time = time;
        a.lineId = "101";
        a.lineName = "1路";
        a.stationNo = stationNo;
        a.stationName = "站" + stationNo;
        return a;
    }

    @Test
    public void alarmsListNewestFirstAndAreDeleted() {
        DBAlarmModel first = alarm(100, 5);
        DBAlarmModel third = alarm(300, 6);
        DBAlarmModel second = alarm(200, 7);
        alarms.addAlerm(first);
        alarms.addAlerm(third);
        alarms.addAlerm(second);

        List<DBAlarmModel> all = alarms.queryAll();
        assertEquals(300, all.get(0).getTime());
        assertEquals(200, all.get(1).getTime());
        assertEquals(100, all.get(2).getTime());
        // rows read back are watched, and equal the in-memory alarm with the same id
        assertTrue(all.get(0).needCheck > 0);
        assertEquals(third, all.get(0));
        assertTrue(all.indexOf(new DBAlarmModel(second.id, 1)) == 1);

        alarms.deleteAlarm(all.get(0));
        assertFalse(alarms.queryAll().contains(third));
    }

    @Test
    public void linesAreCachedPerUuidAndDirection() {
        String json = "{\"result\":\"00\",\"responseBody\":{\"lineUuid\":\"30001\",\"lineName\":\"1路\","
                + "\"lineEtc\":[{\"lineDir\":0,\"lineQdname\":\"新阳路\",\"lineZdname\":\"景阳街\"},"
                + "{\"lineDir\":1,\"lineQdname\":\"景阳街\",\"lineZdname\":\"新阳路\"}],"
                + "\"gpsStatus\":[{\"seq\":1,\"latitude\":45.77,\"longitude\":126.61,\"lineDir\":0}],"
                + "\"stations\":[{\"seq\":1,\"name\":\"新阳路\",\"latitude\":45.77,\"longitude\":126.61,\"lineDir\":0},"
                + "{\"seq\":1,\"name\":\"景阳街\",\"latitude\":45.75,\"longitude\":126.65,\"lineDir\":1}]}}";
        List<DBLineModel> parsed = ModelUtil.JsonLineToDBLine(JSON.parseObject(json, JsonLineResult.class));
        // stored down first: the order read back comes from the direction
        lines.addLine(parsed.get(1));
        lines.addLine(parsed.get(0));
        assertTrue(parsed.get(0)._id > 0);

        List<DBLineModel> cached = lines.queryByUuid("30001");
        assertEquals(2, cached.size());
        assertEquals(0, cached.get(0).direction);
        assertEquals("景阳街", cached.get(0).end);
        assertEquals("新阳路", cached.get(0).stationList.datas.get(0).name);
        assertEquals(1, cached.get(0).gpsList.datas.size());

        DBLineModel down = lines.queryByUuidAndDirection("30001", 1);
        assertEquals("新阳路", down.end);
        assertEquals(0, down.gpsList.datas.size());
        assertEquals(2, lines.queryByName("1路", "30001").size());
        assertTrue(lines.queryByUuid("30002").isEmpty());
        assertNull(lines.queryByBdid("bd-1"));
        DBLineModel baidu = new DBLineModel();
        baidu.bdid = "bd-1";
        lines.addLine(baidu);
        assertEquals(baidu._id, lines.queryByBdid("bd-1")._id);
    }
}
