/*
 * Drives the line detail screen and its timetable through Robolectric. Each screen is reached by
 * the search steps shared from LineJobsTest, and the tests check views, map overlays, toasts,
 * dialogs, notifications and the alarm and favourite stores. Every test starts the app and pins
 * the bus server's clock through the busserver.time system property, so bus positions are fixed. A
 * test moves that clock forward where it needs a later update. tearDown destroys the screens
 * opened through LineJobsTest.open and restores the position that one test changes, so no timer or
 * location carries into the next test.
 */
package com.dratatix.heb.zhidabustravel.jobs;

import static com.dratatix.heb.zhidabustravel.JobTestSupport.await;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.settle;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.startApp;
import static com.dratatix.heb.zhidabustravel.jobs.LineJobsTest.image;
import static com.dratatix.heb.zhidabustravel.jobs.LineJobsTest.openLine13;
import static com.dratatix.heb.zhidabustravel.jobs.LineJobsTest.shown;
import static com.dratatix.heb.zhidabustravel.jobs.LineJobsTest.startMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.dao.impl.AlarmDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl_;
import com.dratatix.heb.zhidabustravel.ui.activity.LineDetailActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LineTimeActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.StationListActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Lines L5–L11: a line's detail (LineDetailActivity), opened from a line search row, and its
 * timetable (LineTimeActivity). Server clock at 10:00: line 13 up has a bus 56 m before station 4
 * 防洪纪念塔 (the stop nearest to the default position) and one 134 m before station 8 哈尔滨站.
 */
@RunWith(RobolectricTestRunner.class)
public class LineDetailJobsTest {

    @Before
    public void setUp() {
        startApp();
        // The clock is a JVM-wide system property, so it is set for each test and cleared in
        // tearDown; otherwise tests run afterwards in the same JVM would still see this time.
        System.setProperty("busserver.time", "10:00:00");
    }

    @After
    public void tearDown() {
        System.clearProperty("busserver.time");
        // Destroying every screen opened through LineJobsTest.open stops its 10-s bus updates,
        // which would otherwise keep firing into the next test.
        LineJobsTest.closeOpened();
        // The reminder test moves the user to another stop. These are the default coordinates the
        // other tests expect, for which 防洪纪念塔 is the nearest stop.
        LocationClient.latitude = 45.7732;
        LocationClient.longitude = 126.6168;
    }

    private static String text(LineDetailActivity_ a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView stations(LineDetailActivity_ a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /**
     * Builds row i afresh from the adapter with no recycled view, so it reflects the adapter's
     * data at the moment of the call even if the list was never laid out; tests fetch a row again
     * after each change instead of keeping the old view.
     */
    private static View station(LineDetailActivity_ a, int i) {
        return stations(a).getAdapter().getView(i, null, stations(a));
    }

    private static BaiduMap map(LineDetailActivity_ a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    private static List<Marker> markers(LineDetailActivity_ a, boolean stations) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map(a).overlays) {
            if (o instanceof Marker && (((Marker) o).getTitle() != null) == stations) out.add((Marker) o);
        }
        return out;
    }

    // ---- L5, L6

    @Test
    public void openALineShowsItsRouteStationsTrackAndLiveBuses() {
        LineDetailActivity_ a = openLine13();
        assertEquals("13路", text(a, R.id.titleName));
        assertEquals("安发桥", text(a, R.id.txtQishizhan));
        assertEquals("博物馆", text(a, R.id.txtZhongdianzhan));
        assertEquals("05:30", text(a, R.id.txtShouche));
        assertEquals("22:00", text(a, R.id.txtMoche));
        assertEquals(9, stations(a).getCount());
        // shown() keeps only visible, non-empty texts, so the nearest stop's row yields its name
        // and the 离我最近 tag but no number.
        assertEquals("[1, 安发桥]", shown(station(a, 0)).toString());
        assertEquals("[防洪纪念塔, 离我最近]", shown(station(a, 3)).toString());
        // Each polyline drawn for the route must hold one point per stop, 9 in all.
        for (Overlay o : map(a).overlays) if (o instanceof Polyline) assertEquals(9, ((Polyline) o).points.size());
        assertEquals(9, markers(a, true).size());
        assertEquals("防洪纪念塔", markers(a, true).get(3).getTitle());

        // live buses: one card for the nearest stop, the buses in the list (the plain icon for a
        // bus that is not rideable) and on the map
        assertTrue(text(a, R.id.txtLvche), text(a, R.id.txtLvche).matches("1站 / 5\\d米"));
        assertEquals("即将到达", text(a, R.id.txtLvchegongli));
        // Only the first bus card is filled here; the second card's row stays invisible.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.llyt_2).getVisibility());
        // Row 2 is the stop the bus has just passed, so its lower bus icon shows, drawn with
        // no_top, while the nearest stop's row shows its upper icon.
        View before = station(a, 2);
        assertEquals(View.VISIBLE, before.findViewById(R.id.bottomBus).getVisibility());
        assertEquals(R.mipmap.no_top, image(before.findViewById(R.id.bottomBus)));
        assertEquals(View.VISIBLE, station(a, 3).findViewById(R.id.topBus).getVisibility());
        assertEquals(2, markers(a, false).size());

        // every 10 s the buses move on
        System.setProperty("busserver.time", "10:00:10");
        // With the server clock 10 s later, waiting out the update period brings a new reply in
        // which the bus is under 10 m away, one digit in metres.
        settle(9000);
        await(() -> text(a, R.id.txtLvche).matches("1站 / \\d米"));

        // no reminders: back leaves at once
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedRouteRequestToasts() {
        startMain();
        // Opens the line screen straight from an intent with route 13 and direction 0, bypassing
        // the search rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineDetailActivity_.class)
                .putExtra("routeId", "13").putExtra("direction", 0);
        String server = System.getProperty("SERVER_URL");
        // Points the server at a local port so that the route request fails; the finally block
        // puts the previous URL back for later tests.
        System.setProperty("SERVER_URL", "http://127.0.0.1:9");
        try {
            LineDetailActivity_ a = LineJobsTest.open(intent);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            // After the failure toast the station list stays empty.
            assertEquals(0, stations(a).getCount());
        } finally {
            System.setProperty("SERVER_URL", server);
        }
    }

    // ---- L7

    @Test
    public void pickAStationSwitchDirectionMapOrListAndMapControls() {
        LineDetailActivity_ a = openLine13();
        // Row 7 is 哈尔滨站, which has the bus 134 m before it. Picking the row retargets the cards,
        // so the first reads 1站 / 13x米 and the second, for the other bus, 5站 / 2.5公里.
        stations(a).performItemClick(station(a, 7), 7, 7);
        await(() -> text(a, R.id.txtLvche).startsWith("1站 / 13"));
        assertTrue(text(a, R.id.txtHongche), text(a, R.id.txtHongche).matches("5站 / 2\\.5公里"));
        // The transfer-lines button follows the selected stop, so it moves from row 3 to row 7.
        assertEquals(View.VISIBLE, station(a, 7).findViewById(R.id.lines).getVisibility());
        assertEquals(View.GONE, station(a, 3).findViewById(R.id.lines).getVisibility());

        // imgOne swaps the direction: the end stops trade places and the list restarts at 博物馆. The
        // stop markers are redrawn later, hence the await.
        a.findViewById(R.id.imgOne).performClick();
        assertEquals("博物馆", text(a, R.id.txtQishizhan));
        assertEquals("安发桥", text(a, R.id.txtZhongdianzhan));
        assertEquals("[1, 博物馆]", shown(station(a, 0)).toString());
        await(() -> markers(a, true).size() == 9 && "博物馆".equals(markers(a, true).get(0).getTitle()));

        // tvMapShow hides the list and the upper bar to show the map alone, and tvAnalogMap brings
        // the list back.
        a.findViewById(R.id.tvMapShow).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.listviewRl).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rlytTop2).getVisibility());
        a.findViewById(R.id.tvAnalogMap).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.listviewRl).getVisibility());

        BaiduMap map = map(a);
        Marker stop = markers(a, true).get(0);
        // Tapping a stop marker opens an info window at its position, and a tap anywhere on the
        // map closes it again.
        map.markerClickListener.onMarkerClick(stop);
        assertEquals(stop.getPosition(), map.infoWindow.position);
        map.mapClickListener.onMapClick(stop.getPosition());
        assertEquals(null, map.infoWindow);
        // The traffic button toggles live traffic, and each toast says which way it went.
        a.findViewById(R.id.trafficBtn).performClick();
        assertEquals("开启实时路况", ShadowToast.getTextOfLatestToast());
        assertTrue(map.trafficEnabled);
        a.findViewById(R.id.trafficBtn).performClick();
        assertEquals("关闭实时路况", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.typeBtn).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.mapType);
        // The seek bar and the zoom buttons share one level. Progress 20 is the top and toasts at
        // once, and a zoom-in there toasts again. Progress 10 plus one zoom-in gives map zoom 11.
        // A zoom-out from progress 4 toasts the lowest level.
        SeekBar zoom = (SeekBar) a.findViewById(R.id.verticalSeekbar);
        zoom.setProgress(20);
        assertEquals("已放大至最高级别", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        a.findViewById(R.id.zoomInBtn).performClick();
        assertEquals("已放大至最高级别", ShadowToast.getTextOfLatestToast());
        zoom.setProgress(10);
        a.findViewById(R.id.zoomInBtn).performClick();
        assertEquals(11f, map.getMapStatus().zoom, 0.01);
        zoom.setProgress(4);
        a.findViewById(R.id.zoomOutBtn).performClick();
        assertEquals("已缩小至最低级别", ShadowToast.getTextOfLatestToast());
        // The location button recentres on LocationClient's position at zoom 18 and also sets that
        // position as the my-location data.
        a.findViewById(R.id.locationBtn).performClick();
        assertEquals(45.7732, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(18f, map.getMapStatus().zoom, 0.01);
        assertEquals(126.6168, map.myLocationData.longitude, 1e-6);
    }

    // ---- L8

    @Test
    public void timetableOfBothDirections() {
        LineDetailActivity_ a = openLine13();
        a.findViewById(R.id.mTvLineTimer).performClick();
        // Robolectric only records the started intent, so the timetable screen is built from it
        // here.
        Intent intent = shadowOf(a).getNextStartedActivity();
        LineTimeActivity_ t = Robolectric.buildActivity(LineTimeActivity_.class, intent).setup().get();
        // A filled start stop marks that the timetable reply has arrived.
        await(() -> ((TextView) t.findViewById(R.id.tvStartStaion)).getText().length() > 0);
        assertEquals("13路", ((TextView) t.findViewById(R.id.titleName)).getText().toString());
        // times() reads start stop, end stop, first bus, last bus and fare in that order; the up
        // direction lists 5 periods.
        assertEquals("[安发桥, 博物馆, 05:30, 22:00, 1]", times(t).toString());
        RecyclerView periods = (RecyclerView) t.findViewById(R.id.mRcyLineTime);
        assertEquals(5, periods.getAdapter().getItemCount());

        // Switching direction reloads the timetable. The wait keys on the start stop turning to
        // 博物馆, after which the down times 05:40 to 22:10 show.
        t.findViewById(R.id.ivChangeDire).performClick();
        await(() -> "博物馆".equals(times(t).get(0)));
        assertEquals("[博物馆, 安发桥, 05:40, 22:10, 1]", times(t).toString());
    }

    private static List<String> times(LineTimeActivity_ t) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.tvStartStaion, R.id.tvEndStaion, R.id.tvFirstTime, R.id.tvEndTime, R.id.tvPrices}) {
            out.add(((TextView) t.findViewById(id)).getText().toString());
        }
        return out;
    }

    // ---- L9

    @Test
    public void favouriteAndShareTheLine() {
        LineDetailActivity_ a = openLine13();
        View menu = a.findViewById(R.id.rightBtn);
        // rightBtn opens a popup whose first item reads 收藏 or 取消收藏 according to the stored state,
        // and tapping that item toggles the favourite.
        menu.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("收藏", ((TextView) popup.getContentView().findViewById(R.id.popupCollectText)).getText().toString());
        popup.getContentView().findViewById(R.id.linearLayout1).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.sk_collect_sel, image(a.findViewById(R.id.collectImg)));
        // The favourite is looked up by line name and keeps the route id; after unstarring, the
        // same lookup returns null.
        assertEquals("13", CollectDaoImpl_.getInstance_(a).queryByLineName("13").getLineDatas().routeId);

        menu.performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("取消收藏", ((TextView) popup.getContentView().findViewById(R.id.popupCollectText)).getText().toString());
        popup.getContentView().findViewById(R.id.linearLayout1).performClick();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(null, CollectDaoImpl_.getInstance_(a).queryByLineName("13"));

        settle(600); // the app ignores a share within 500 ms of the last one
        menu.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linearLayout2).performClick();
        // The popup's second item opens the share sheet, and btn_shangche shares without a page
        // picture.
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("分享", ((TextView) share.findViewById(R.id.title_tv)).getText().toString());
        share.findViewById(R.id.btn_shangche).performClick();
        settle(100); // the share completes after the sheet's show() returns
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        settle(600);
        ShadowToast.reset();
        // Deleting the picture first makes the length check below prove that this share wrote it.
        File png = new File(Environment.getExternalStorageDirectory(), "线路详情.png");
        png.delete();
        menu.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linearLayout2).performClick();
        // btn_xiache shares a picture of the page. The map view is made visible for the capture,
        // and 100 ms later nothing has been shared yet.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_xiache).performClick();
        settle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.map).getVisibility());
        assertNull("the share waits for the page's picture", ShadowToast.getTextOfLatestToast());
        // About 1.1 s later the picture is written and shared; 0.6 s after that the map view is
        // hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // the page's picture, with the map's, is written to the shared file and shared; the map's
        // picture is hidden again after
        assertTrue(png.length() > 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, a.findViewById(R.id.map).getVisibility());
    }

    // ---- L10

    @Test
    public void setAndCancelRemindersGetRemindedAndLeaveWithKeepOrDiscard() {
        // the user stands at 兆麟公园 (station 5)
        LocationClient.latitude = 45.7735;
        // From these coordinates the list rows change, as the reminder icons below show; tearDown
        // puts the default coordinates back.
        LocationClient.longitude = 126.6262;
        LineDetailActivity_ a = openLine13();
        assertEquals(View.INVISIBLE, station(a, 0).findViewById(R.id.alarm).getVisibility());

        // remind() taps a row's bell and picks boarding (btn_shangche) or alighting (btn_xiache).
        // Rows are indices here: row 3 is 防洪纪念塔, row 4 兆麟公园 and row 6 红军街.
        remind(a, 5, R.id.btn_shangche);
        assertEquals("上车提醒设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.shangchetixing, image(station(a, 5).findViewById(R.id.alarm)));
        // a second boarding reminder asks first: cancelling keeps the first, confirming replaces it
        remind(a, 3, R.id.btn_shangche);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您已经设置过上车闹铃，是否重新设置？", ((TextView) ask.findViewById(R.id.txt_title)).getText().toString());
        ask.findViewById(R.id.btn_cancel).performClick();
        assertEquals(R.mipmap.tixing, image(station(a, 3).findViewById(R.id.alarm)));
        remind(a, 3, R.id.btn_shangche);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(R.mipmap.shangchetixing, image(station(a, 3).findViewById(R.id.alarm)));
        // Confirming moves the single boarding reminder. Row 3 gets the boarding icon, row 5 goes
        // back to the plain bell, and the store holds one alarm.
        assertEquals(R.mipmap.tixing, image(station(a, 5).findViewById(R.id.alarm)));
        assertEquals(1, AlarmDaoImpl_.getInstance_(a).queryAll().size());
        // set, cancel and set again an alighting reminder
        remind(a, 4, R.id.btn_xiache);
        assertEquals("下车提醒设置成功", ShadowToast.getTextOfLatestToast());
        // Tapping the bell of the row holding the alighting reminder cancels it straight away,
        // with a toast.
        station(a, 4).findViewById(R.id.alarm).performClick();
        assertEquals("下车提醒已取消", ShadowToast.getTextOfLatestToast());
        remind(a, 4, R.id.btn_xiache);
        // One boarding and one alighting reminder can be set together, so the store holds 2.
        assertEquals(2, AlarmDaoImpl_.getInstance_(a).queryAll().size());

        // the next bus update reminds of both, once
        stations(a).performItemClick(station(a, 4), 4, 4);
        await(() -> notes().size() >= 2);
        assertTrue(notes().toString(), notes().contains("车辆即将到达 防洪纪念塔 站，请注意上车"));
        assertTrue(notes().toString(), notes().contains("您即将到达 兆麟公园 站，请注意下车。"));
        assertEquals(0, AlarmDaoImpl_.getInstance_(a).queryAll().size());

        // leaving with a reminder: keep it, and the line tells of it next time
        remind(a, 6, R.id.btn_shangche);
        // With a reminder at row 6, back asks before leaving, and 保留 keeps the alarm in the store
        // while the screen finishes.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("离开当前页面后，是否保留该线路的提醒服务？", ((TextView) leave.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("保留", ((TextView) leave.findViewById(R.id.btn_confirm)).getText().toString());
        leave.findViewById(R.id.btn_confirm).performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, AlarmDaoImpl_.getInstance_(a).queryAll().size());

        // Reopening with the same intent finds the kept alarm, toasts about it and shows its icon
        // on row 6 again.
        LineDetailActivity_ again = LineJobsTest.open(a.getIntent());
        await(() -> "您有一个 红军街站 上车提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.shangchetixing, image(station(again, 6).findViewById(R.id.alarm)));
        // or discard it
        again.findViewById(R.id.leftBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(again.isFinishing());
        assertEquals(0, AlarmDaoImpl_.getInstance_(a).queryAll().size());
    }

    /** the reminder button of station row i, then the given choice */
    private static void remind(LineDetailActivity_ a, int i, int choice) {
        station(a, i).findViewById(R.id.alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private static List<String> notes() {
        // Collects the EXTRA_TEXT of every posted notification; one without a text shows up as
        // "null" through String.valueOf.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> out = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return out;
    }

    // ---- L11

    @Test
    public void routesThroughTheSelectedStation() {
        LineDetailActivity_ a = openLine13();
        // The nearest stop's row shows the transfer-lines button without any selection.
        View lines = station(a, 3).findViewById(R.id.lines);
        assertEquals(View.VISIBLE, lines.getVisibility());
        lines.performClick();
        Intent[] started = new Intent[1];
        // Started intents are popped one at a time, and any intent not for StationListActivity_ is
        // skipped until the station list intent appears; the one-element array lets the lambda
        // keep it.
        await(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(StationListActivity_.class.getName())) started[0] = i;
            return started[0] != null;
        });
        Intent intent = started[0];
        assertEquals("防洪纪念塔", intent.getStringExtra("title"));
        assertEquals("防洪纪念塔", intent.getStringExtra("stationName"));
        assertArrayEquals(new String[]{"13", "13", "109", "109"}, intent.getStringArrayExtra("routeIds"));
        assertEquals("45.7787", intent.getStringExtra("lat"));
        assertEquals("126.621", intent.getStringExtra("lon"));
        assertEquals("lineDetail", intent.getStringExtra("fromView"));

        // The list screen built from this intent must load at least 2 rows and stay open.
        StationListActivity_ list = Robolectric.buildActivity(StationListActivity_.class, intent).setup().get();
        await(() -> ((ListView) list.findViewById(R.id.stationList)).getAdapter().getCount() >= 2);
        assertFalse(list.isFinishing());
    }
}
