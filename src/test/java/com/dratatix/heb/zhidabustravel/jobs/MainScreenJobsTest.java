/*
 * Runs the main activity under Robolectric against the bus server that startApp brings up, and
 * checks each start-up job: where the map centres, top news, the update flow, the bottom tabs,
 * nearby stations, reminders, BACK and GPS handling, and refused permissions. The tests share
 * static state. LocationClient's fields are the position fix fed to the app, BackgroundExecutor is
 * swapped out in M1, and the busserver.time property is set in M6. setUp and tearDown put all of
 * these back so that each test starts from the same state. The started helper skips
 * permission-request intents, and accessCount reads the server's start counter without counting
 * its own queries.
 */
package com.dratatix.heb.zhidabustravel.jobs;

import static com.dratatix.heb.zhidabustravel.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dratatix.heb.zhidabustravel.JobTestSupport;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.db.dao.AlarmDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.AlarmDaoImpl_;
import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.dratatix.heb.zhidabustravel.model.db.LineModel;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.SearchLineActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.StationDetailActivity_;
import com.dratatix.heb.zhidabustravel.ui.fragment.HomeFragment;
import com.dratatix.heb.zhidabustravel.ui.fragment.SettingFragment;
import com.dratatix.heb.zhidabustravel.ui.fragment.TransferFragment;
import com.dratatix.heb.zhidabustravel.ui.view.TopNewsDialog;
import com.dratatix.heb.zhidabustravel.util.PhoneInfoUtils;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import busserver.CityData;

/** Main screen jobs M1–M7, started from the launcher with the stand-in bus server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Built fresh in every setUp on the application context, so tests can seed preferences before
     * the activity starts and read them back afterwards.
     */
    private Prefs_ prefs;

    @Before
    public void setUp() {
        startApp();
        // Clears any station list left by an earlier test, so the M4 assertion on
        // searchStationList.get(0) only sees stations found in the current run.
        DataMemoryInstance.getInstance().searchStationList = null;
        // These static fields are the fix the location client reports. Several tests overwrite
        // them, so both setUp and tearDown reset them to the same point.
        LocationClient.latitude = 45.7732;
        LocationClient.longitude = 126.6168;
        LocationClient.addrStr = "哈尔滨市";
        prefs = new Prefs_(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // M1 replaces the executor with a list that only collects tasks. If M1 fails before
        // restoring it, later tests would queue their background work and never run it.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        // M6 fixes the server clock through this property, and clearing it gives the next test the
        // real time again.
        System.clearProperty("busserver.time");
        LocationClient.latitude = 45.7732;
        LocationClient.longitude = 126.6168;
        LocationClient.addrStr = "哈尔滨市";
    }

    private static MainActivity_ start() {
        // setup() drives create, start, resume and visible. The controller is discarded, so the
        // activity is never paused or destroyed by the test.
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /** the next activity started, past the permission request of the start */
    private static Intent started(Activity a) {
        // Each call consumes intents from the shadow's queue. Example: a queue of
        // [REQUEST_PERMISSIONS, SearchLine] returns the SearchLine intent and leaves the queue
        // empty. An empty queue gives null, which lets await poll this helper.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    private static BaiduMap map(MainActivity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int topNewsShown() {
        int n = 0;
        // Counts every TopNewsDialog shown since the test began, not only the visible ones, so in
        // M1 the count grows across restarts: 1 after two starts on the same day, 2 after the date
        // is reset.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TopNewsDialog) n++;
        }
        return n;
    }

    private int probes;

    /** how often the server has counted this device's starts (without this test's own queries) */
    private int accessCount(Context c) throws Exception {
        // Each query here is itself counted by the server, so the running probe number is
        // subtracted. Example: if the server holds 3 real starts, the first probe reads 4 and
        // returns 4 - 1 = 3. The second probe, after one more start, reads 6 and returns 6 - 2 =
        // 4.
        probes++;
        URL url = new URL(JobTestSupport.startServer() + "/busQInterfaceHEB/v1.0/statAppAccess?id=" + PhoneInfoUtils.getOnlyId(c));
        try (InputStream in = url.openStream()) {
            // The \A delimiter makes next() return the whole body. The regex swaps the body for
            // the digits after "count":, and if that field is missing, parseInt fails on the
            // unchanged text.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return Integer.parseInt(json.replaceAll(".*\"count\":(\\d+).*", "$1")) - probes;
        }
    }

    private static List<String> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> out = new ArrayList<>();
        // Collects each posted notification's EXTRA_TEXT in the order the shadow lists them, and
        // M6 asserts on them by index.
        for (Notification n : shadowOf(nm).getAllNotifications()) out.add(n.extras.getString(Notification.EXTRA_TEXT));
        return out;
    }

    /** M1: map on the stored position, then on the fix, which is stored; home tab; top news once a day; start counted. */
    @Test
    public void startFollowsPositionShowsHomeAndTopNewsOncePerDay() throws Exception {
        // The preferences keep coordinates as longs, so the previous position is stored as raw
        // double bits and read back with longBitsToDouble.
        prefs.latitude().put(Double.doubleToRawLongBits(45.7690));
        prefs.lonitude().put(Double.doubleToRawLongBits(126.5980));
        LocationClient.latitude = 45.7748;
        LocationClient.longitude = 126.6135;
        LocationClient.addrStr = "哈尔滨市道里区中央大街";
        // Set before base is taken, so base and every later probe query the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        int base = accessCount(RuntimeEnvironment.getApplication());
        List<Runnable> held = new ArrayList<>();
        // Background tasks are collected instead of run. This keeps the location update from
        // arriving, so the map can be checked while it still sits on the stored position.
        BackgroundExecutor.setExecutor(held::add);
        ActivityController<MainActivity_> first = Robolectric.buildActivity(MainActivity_.class).setup();
        final MainActivity_ main = first.get();
        assertEquals(45.7690, map(main).getMapStatus().target.latitude, 1e-9);
        assertEquals(126.5980, map(main).getMapStatus().target.longitude, 1e-9);
        // The default executor is restored before the held tasks are replayed, so any work those
        // tasks start runs normally too.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        for (Runnable r : held) BackgroundExecutor.DEFAULT_EXECUTOR.execute(r);

        // An exact == works here because the stored value round-trips through raw bits without
        // loss.
        await(() -> Double.longBitsToDouble(prefs.latitude().get()) == 45.7748);
        assertEquals(126.6135, Double.longBitsToDouble(prefs.lonitude().get()), 1e-9);
        assertEquals("我的位置(哈尔滨市道里区中央大街)", prefs.address().get());
        assertEquals(45.7748, map(main).getMapStatus().target.latitude, 1e-9);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainBody) instanceof HomeFragment);
        // The selected tab's label takes this colour, and M3 uses it the same way to tell which
        // tab is selected.
        assertEquals(main.getResources().getColor(R.color.color_2793ff), ((TextView) main.findViewById(R.id.tvMainHome)).getCurrentTextColor());

        await(() -> topNewsShown() == 1);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("冰雪大世界开园，增开多条公交专线"));
        // The day of showing is recorded, and it is this stored date that stops a second showing
        // on the same day.
        assertFalse(prefs.topNewsDate().get().isEmpty());
        await(() -> accessCount(main) == base + 1);

        // The first activity is fully destroyed so that the second start goes through onCreate
        // again and counts as a new start.
        first.pause().stop().destroy();
        ActivityController<MainActivity_> second = Robolectric.buildActivity(MainActivity_.class).setup();
        await(() -> accessCount(main) == base + 2);
        // Gives any late top-news dialog time to appear before asserting that none did.
        settle(1000);
        assertEquals("second start the same day", 1, topNewsShown());

        second.pause().stop().destroy();
        // An older stored date makes the next start treat today as a new day, so the dialog shows
        // again.
        prefs.topNewsDate().put("20000101");
        start();
        await(() -> topNewsShown() == 2);
    }

    /** M2: a newer version on the server: prompt, download, allow unknown sources, install request. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        // CityData.get() returns one object shared by every test, so the changed versionName is
        // restored in finally even when an assertion fails.
        CityData data = CityData.get();
        String version = data.versionName;
        data.versionName = "1.3.0";
        try {
            MainActivity_ main = start();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本 1.3.0", shadowOf(prompt).getTitle().toString());
            assertEquals(data.versionNote, shadowOf(prompt).getMessage().toString());
            // While the update prompt is showing, no top-news dialog is expected.
            assertEquals(0, topNewsShown());

            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            File apk = new File(main.getExternalFilesDir(null), "update.apk");
            await(() -> apk.length() > 0);
            // One-element arrays let the lambda passed to await assign the intent it found,
            // because locals used in a lambda must be effectively final.
            Intent[] allow = new Intent[1];
            await(() -> (allow[0] = started(main)) != null);
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow[0].getAction());

            // Grants install permission and then delivers the settings screen's result as if the
            // user had come back, which makes the activity fire the install intent.
            shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(main).receiveResult(allow[0], MainActivity.RESULT_OK, null);
            Intent install = started(main);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().toString().endsWith("update.apk"));
        } finally {
            data.versionName = version;
        }
    }

    /** M3: bottom tabs home / bus / mine; metro hidden for this city; the map comes back on home. */
    @Test
    public void bottomTabsSwitchFragments() {
        MainActivity_ main = start();
        // Lets the fragment transaction and the initial layout finish before views are looked up.
        settle(300);
        // The metro tab stays GONE for this city's data.
        assertEquals(View.GONE, main.findViewById(R.id.rlMainTrain).getVisibility());
        int selected = main.getResources().getColor(R.color.color_2793ff);

        main.findViewById(R.id.rlMainBus).performClick();
        settle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainBody) instanceof TransferFragment);
        assertEquals(selected, ((TextView) main.findViewById(R.id.tvMainBus)).getCurrentTextColor());
        assertNotEquals(selected, ((TextView) main.findViewById(R.id.tvMainHome)).getCurrentTextColor());
        assertFalse(main.findViewById(R.id.openLayout).isShown());
        assertFalse(main.findViewById(R.id.mapBtnLayout).isShown());

        main.findViewById(R.id.rlMainMe).performClick();
        settle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainBody) instanceof SettingFragment);
        assertEquals(selected, ((TextView) main.findViewById(R.id.tvMainMe)).getCurrentTextColor());
        // The mine tab hides the map view entirely (GONE), while the bus tab above only makes the
        // map controls not shown.
        assertEquals(View.GONE, main.findViewById(R.id.mapView).getVisibility());

        main.findViewById(R.id.rlMainHome).performClick();
        settle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainBody) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.mapView).isShown());
        assertTrue(main.findViewById(R.id.openLayout).isShown());
        assertFalse(main.findViewById(R.id.mapBtnLayout).isShown());
        assertFalse(main.findViewById(R.id.verticalSeekbar).isShown());
    }

    /** M4: nearby stations (Baidu stand-in) as markers, a marker's card, the card to the station's lines. */
    @Test
    public void nearbyStationsMarkerCardAndLines() {
        MainActivity_ main = start();
        settle(300);
        View open = main.findViewById(R.id.openLayout);
        assertTrue(open.isShown());
        // a touch on the band reaches the map, one on a tile opens that tile's screen
        View mapView = main.findViewById(R.id.mapView);
        boolean[] reached = new boolean[1];
        // The listener only records that a touch arrived, and returns the assignment's result,
        // true, so the event counts as handled.
        mapView.setOnTouchListener((v, e) -> reached[0] = true);
        // Taps 10 px above the map view's bottom edge, inside the map band and outside any tile.
        tap(main, mapView.getWidth() / 2, top(mapView) + mapView.getHeight() - 10);
        assertTrue(reached[0]);
        View tile = main.findViewById(R.id.line);
        View home = main.getSupportFragmentManager().findFragmentById(R.id.mainBody).getView();
        // Scrolls the home fragment so that the tile sits inside the window, because a touch
        // outside the window would reach no view.
        home.scrollTo(0, top(tile) - top(home)); // the tiles lie below the screen's fold
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        // Window coordinates of the tile's centre, the same space tap dispatches in through the
        // decor view.
        tap(main, at[0] + tile.getWidth() / 2, at[1] + tile.getHeight() / 2);
        settle(300);
        assertEquals(SearchLineActivity_.class.getName(), started(main).getComponent().getClassName());

        open.performClick();
        // Markers appear only after the nearby-station query returns, hence the wait.
        await(() -> !map(main).overlays.isEmpty());
        assertTrue(main.findViewById(R.id.righthide).isShown());

        Marker first = null;
        // The loop keeps overwriting first, so it ends holding the last Marker with z-index 0. The
        // click then goes through the listener the map stores.
        for (Overlay o : map(main).overlays) if (o instanceof Marker && o.getZIndex() == 0) first = (Marker) o;
        map(main).markerClickListener.onMarkerClick(first);
        assertTrue(main.findViewById(R.id.stationDetailLayout).isShown());
        String name = text(main, R.id.locationName);
        assertEquals(DataMemoryInstance.getInstance().searchStationList.get(0).name, name);
        // The lines text is expected as bus names joined by semicolons, such as 1路;13路.
        assertTrue(text(main, R.id.lines).matches("\\d+路(;\\d+路)*"));
        assertTrue(text(main, R.id.distance).matches("约\\d+m"));
        // the entry and the card lie in the map band, over no home tile
        int tilesTop = top(main.getSupportFragmentManager().findFragmentById(R.id.mainBody).getView());
        assertTrue(top(open) + open.getHeight() <= tilesTop);
        View card = main.findViewById(R.id.stationDetailLayout);
        // The card's top must be at or below the map's top, and its bottom at or above the top of
        // the tiles.
        assertTrue(top(card) >= top(main.findViewById(R.id.mapView)) && top(card) + card.getHeight() <= tilesTop);

        main.findViewById(R.id.stationDetailLayout).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = started(main)) != null);
        Intent next = started[0];
        assertEquals(StationDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("title"));
        List<String> found = new ArrayList<>();
        for (LineModel l : DataMemoryInstance.getInstance().lineList) found.add(l.name);
        // The card's list and the loaded lineList must match in content and order. Example: 1路;13路
        // becomes 1路,13路, compared with the names joined by commas.
        assertEquals(text(main, R.id.lines).replace(";", ","), String.join(",", found));

        // A second click on the entry toggles the feature off: the overlays are cleared and the
        // card is hidden.
        open.performClick();
        assertTrue(map(main).overlays.isEmpty());
        assertFalse(main.findViewById(R.id.stationDetailLayout).isShown());
    }

    private static void tap(Activity a, int x, int y) {
        View decor = a.getWindow().getDecorView();
        // DOWN and UP at the same point, 10 ms apart, sent to the decor view so that normal
        // hit-testing picks the view underneath and the pair counts as a tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int top(View v) {
        int[] xy = new int[2];
        // Window coordinates, so that the tops of views in different parents can be compared
        // directly.
        v.getLocationInWindow(xy);
        return xy[1];
    }

    /** M4: no bus stop within 1 km of the position. */
    @Test
    public void nearbyStationsNoneFound() {
        // A position with no stop within 1 km, so the query comes back empty and only a toast
        // appears.
        LocationClient.latitude = 45.90;
        LocationClient.longitude = 126.90;
        MainActivity_ main = start();
        settle(300);
        main.findViewById(R.id.openLayout).performClick();
        await(() -> "查询不到相关站点".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map(main).overlays.isEmpty());
    }

    private static DBAlarmModel alarm(int type, String station, int no, double lat, double lon, long ageMs) {
        DBAlarmModel a = new DBAlarmModel();
        a.type = type;
        // ageMs dates the reminder into the past. Example: 2 * 3600000 makes it two hours old,
        // past the one-hour expiry.
        a.time = System.currentTimeMillis() - ageMs;
        a.lineId = "1";
        a.lineName = "1路";
        a.direction = 0;
        a.stationNo = no;
        a.stationName = station;
        a.stationLat = lat;
        a.stationLon = lon;
        return a;
    }

    /**
     * M6: reminders kept from the line screen are checked every 10 s: boarding (server live buses,
     * within the set distance), alighting (own position), expiry after 1 h when far from the station.
     */
    @Test
    public void remindersNotifyAndExpire() {
        // tearDown clears this property.
        System.setProperty("busserver.time", "08:01:00"); // the 08:00 bus of 1路 is 300 m out of 新阳路
        LocationClient.latitude = 45.7745;
        LocationClient.longitude = 126.6137;
        AlarmDao dao = AlarmDaoImpl_.getInstance_(RuntimeEnvironment.getApplication());
        dao.addAlerm(alarm(1, "透笼街", 2, 45.7702, 126.6040, 0));
        dao.addAlerm(alarm(2, "中央大街", 5, 45.7748, 126.6135, 0));
        // Both two-hour-old reminders are past expiry. Only the one far from the current position
        // is expected to be dropped, and the one nearby is expected to remain.
        dao.addAlerm(alarm(1, "景阳街", 11, 45.7690, 126.6480, 2 * 3600000L));
        dao.addAlerm(alarm(1, "西十道街", 4, 45.7718, 126.6118, 2 * 3600000L));
        // A 100 m limit is below the bus's distance of about 185 m, so the first check raises no
        // boarding notice, only the alighting one for the current position.
        prefs.upAlarmBefore().put(100); // the bus is about 185 m from 透笼街

        start();
        settle(500);
        // Moves the main looper on by 10 s so that one periodic check runs.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> notifications().size() == 1);
        // Waits again and re-counts, to show that the alighting notice is not posted a second
        // time.
        settle(1500);
        assertEquals(1, notifications().size());
        assertEquals("您即将到达 中央大街 站，请注意下车。", notifications().get(0));

        // Raising the limit to 300 m puts the bus at about 185 m inside it, so the next check
        // fires the boarding notice.
        prefs.upAlarmBefore().put(300);
        settle(500);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> notifications().size() == 2);
        assertEquals("车辆即将到达 透笼街 站，请注意上车", notifications().get(1));
        List<String> left = new ArrayList<>();
        for (DBAlarmModel a : dao.queryAll()) left.add(a.stationName);
        // Only the old reminder near the position survives. The two that were notified and the far
        // expired one are no longer stored.
        assertEquals("[西十道街]", left.toString());
    }

    /** M7: BACK twice within 2 s sends the app to the background; GPS off asks to switch it on. */
    @Test
    public void backTwiceLeavesAndGpsOffIsPrompted() throws Exception {
        ActivityController<MainActivity_> first = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = first.get();
        settle(300);
        // One ACTION_DOWN event is reused for every press, and only the timing between presses
        // differs.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        // Waiting past the 2 s window makes the next BACK count as a first press again. The third
        // press then comes within the window and moves the task back.
        Thread.sleep(2100);
        main.dispatchKeyEvent(back);
        assertFalse("the first BACK is too long ago", shadowOf(main).isTaskMovedToBack());
        main.dispatchKeyEvent(back);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        first.pause().stop().destroy();

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before the second start, so the check at start-up sees it disabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity_ second = start();
        assertEquals("请打开GPS", ShadowToast.getTextOfLatestToast());
        android.support.v7.app.AlertDialog gps = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(gps.getWindow().getDecorView()).contains("请打开GPS"));
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work so that the settings intent has been started before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(second).getAction());
    }

    /** M1: location and storage permissions refused at start: settings prompt, then the app's notice. */
    @Test
    public void refusedPermissionsArePrompted() {
        MainActivity_ main = start();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED, so the first two requested
        // permissions are refused and the other two granted, under request code 100.
        main.onRequestPermissionsResult(100, asked, new int[]{-1, -1, 0, 0});
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已禁用权限，请手动授予", shadowOf(prompt).getMessage().toString());
        // The negative button dismisses the settings prompt, and the test expects the app's own
        // notice toast after it.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("权限获取不全,请手动设置位置和存储权限", ShadowToast.getTextOfLatestToast());
    }
}
