/*
 * Checks two storage rules on Robolectric's SQLite through the generated DAO beans: line rows are
 * kept per uuid and direction and read back ordered by direction, and deleting an alarm matches
 * its id alone. Each test gets a fresh database because setUp clears ormlite's static helper
 * before it fetches the beans.
 */
package com.dratatix.heb.zhidabustravel.db;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.dratatix.heb.zhidabustravel.db.dao.AlarmDao;
import com.dratatix.heb.zhidabustravel.db.dao.LineDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.AlarmDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineDaoImpl_;
import com.dratatix.heb.zhidabustravel.model.ModelUtil;
import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The storage rules the screens rest on, on Robolectric's SQLite through the generated beans as the
 * app obtains them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoRulesTest {

    private LineDao lines;
    private AlarmDao alarms;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        OpenHelperManager.setHelper(null); // a fresh database: ormlite keeps its helper in a static
        lines = LineDaoImpl_.getInstance_(app);
        alarms = AlarmDaoImpl_.getInstance_(app);
    }

    @Test
    public void linesAreCachedPerUuidAndDirection() {
        // Two directions with one station each, and one GPS point for direction 0.
        String json = "{\"result\":\"00\",\"responseBody\":{\"lineUuid\":\"30001\",\"lineName\":\"1路\","
                + "\"lineEtc\":[{\"lineDir\":0,\"lineQdname\":\"新阳路\",\"lineZdname\":\"景阳街\"},"
                + "{\"lineDir\":1,\"lineQdname\":\"景阳街\",\"lineZdname\":\"新阳路\"}],"
                + "\"gpsStatus\":[{\"seq\":1,\"latitude\":45.77,\"longitude\":126.61,\"lineDir\":0}],"
                + "\"stations\":[{\"seq\":1,\"name\":\"新阳路\",\"latitude\":45.77,\"longitude\":126.61,\"lineDir\":0},"
                + "{\"seq\":1,\"name\":\"景阳街\",\"latitude\":45.75,\"longitude\":126.65,\"lineDir\":1}]}}";
        // parsed.get(0) is direction 0 and get(1) direction 1.
        List<DBLineModel> parsed = ModelUtil.JsonLineToDBLine(JSON.parseObject(json, JsonLineResult.class));
        // stored down first: the order read back comes from the direction
        lines.addLine(parsed.get(1));
        lines.addLine(parsed.get(0));
        // addLine fills the generated _id into the model it stores.
        assertTrue(parsed.get(0)._id > 0);

        List<DBLineModel> cached = lines.queryByUuid("30001");
        assertEquals(2, cached.size());
        // Direction 0 comes back first although it was stored second, and its end is its terminus
        // 景阳街.
        assertEquals(0, cached.get(0).direction);
        assertEquals("景阳街", cached.get(0).end);
        // Station and GPS lists come back with the row, holding only direction 0's data.
        assertEquals("新阳路", cached.get(0).stationList.datas.get(0).name);
        assertEquals(1, cached.get(0).gpsList.datas.size());
        // An unknown uuid gives an empty list, not null.
        assertTrue(lines.queryByUuid("30002").isEmpty());
    }

    @Test
    public void anAlarmIsDeletedByItsIdAlone() {
        DBAlarmModel gone = new DBAlarmModel();
        // addAlerm sets each alarm's id, which the next lines rely on.
        alarms.addAlerm(gone);
        DBAlarmModel kept = new DBAlarmModel();
        kept.stationNo = gone.id; // its station number is the other alarm's id
        alarms.addAlerm(kept);

        // If deletion also matched station numbers, kept would vanish too; a single row left
        // proves only the id is used.
        alarms.deleteAlarmById(gone.id);
        List<DBAlarmModel> left = alarms.queryAll();
        assertEquals(1, left.size());
        assertFalse(left.contains(gone));
    }
}
