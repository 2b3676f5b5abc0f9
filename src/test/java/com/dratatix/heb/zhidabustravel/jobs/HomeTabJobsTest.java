/*
 * Exercises each tile on the home tab of MainActivity_ in Robolectric against the bus server.
 * click and enter press a tile or confirm its input dialog. They return the activity this starts,
 * skipping permission requests, or null when the tile only toasts or swaps a fragment. Before each
 * test, setUp marks today's top news as shown and gives the home screen 300 ms to load. Tests that
 * point SERVER_URL elsewhere restore it in a finally block.
 */
package com.dratatix.heb.zhidabustravel.jobs;

import static com.dratatix.heb.zhidabustravel.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ui.activity.AroundActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.EvaluateActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LocationActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LoginActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.SearchLineActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.StationListActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.StationListSearchActivity_;
import com.dratatix.heb.zhidabustravel.ui.fragment.SettingFragment;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Home tab jobs H1–H10, from the launcher's home tab, with the stand-in bus server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabJobsTest {

    /**
     * The preferences the tests write to log in and to move the user's position.
     */
    private Prefs_ prefs;
    private MainActivity_ main;

    @Before
    public void setUp() {
        startApp();
        prefs = new Prefs_(RuntimeEnvironment.getApplication());
        prefs.topNewsDate().put(new SimpleDateFormat("yyyyMMdd").format(new Date())); // today's shown
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle(300);
    }

    /** the next activity started, past the permission request of the start */
    private static Intent started(Activity a) {
        Intent i;
        // Drains permission-request intents, which Robolectric records as started activities, and
        // returns the first other intent, or null once the queue is empty.
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    private Intent click(int id) {
        main.findViewById(id).performClick();
        settle(200);
        return started(main);
    }

    /** types into the input dialog that the tile opened and confirms; the screen it leads to, if any */
    private Intent enter(String typed) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(typed);
        // Reset so that the wait below sees only a toast raised by this confirmation.
        ShadowToast.reset();
        d.findViewById(R.id.shadow).performClick();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        // When a toast is present, || stops early and started is not called. next[0] then stays
        // null, so a tile that toasts returns null.
        await(() -> ShadowToast.getTextOfLatestToast() != null || (next[0] = started(main)) != null);
        return next[0];
    }

    /** H1: picture pager with its dots, the day's weather and the scrolling notice (server). */
    @Test
    public void dashboardShowsPagerWeatherAndNotice() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.linearLayout);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // The constant state identifies the selected dot's drawable. After moving to page 1, the
        // second dot must share it and the first must not.
        Object selectedDot = ((ImageView) dots.getChildAt(0)).getDrawable().getConstantState();
        pager.setCurrentItem(1);
        assertEquals(selectedDot, ((ImageView) dots.getChildAt(1)).getDrawable().getConstantState());
        assertNotEquals(selectedDot, ((ImageView) dots.getChildAt(0)).getDrawable().getConstantState());

        TextView weather = (TextView) main.findViewById(R.id.home_weather);
        TextView notice = (TextView) main.findViewById(R.id.tvTilMsg);
        // Weather and notice come from the server, so the test waits until both are non-empty.
        await(() -> weather.length() > 0 && notice.length() > 0);
        assertEquals("哈尔滨 晴转多云 -22~-12℃ 西北风3级", weather.getText().toString());
        assertEquals("春节期间公交运营时间调整", notice.getText().toString());
    }

    /** H2, H3, H6, H8, H9: the tiles open their screens; common places need a login first. */
    @Test
    public void tilesOpenTheirScreens() {
        assertEquals(AroundActivity_.class.getName(), click(R.id.around).getComponent().getClassName());
        // Without a user id, the common places tile leads to login. Once an id is stored, the same
        // tile opens LocationActivity_.
        assertEquals(LoginActivity_.class.getName(), click(R.id.location).getComponent().getClassName());
        prefs.userId().put("10001");
        assertEquals(LocationActivity_.class.getName(), click(R.id.location).getComponent().getClassName());
        assertEquals(SearchLineActivity_.class.getName(), click(R.id.line).getComponent().getClassName());
        Intent station = click(R.id.station);
        assertEquals(StationListSearchActivity_.class.getName(), station.getComponent().getClassName());
        assertEquals("查询站点", station.getStringExtra("title"));

        // The setting tile starts no activity. Instead it puts SettingFragment in the main body
        // and colours its tab label.
        assertNull(click(R.id.setting));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainBody) instanceof SettingFragment);
        assertEquals(main.getResources().getColor(R.color.color_2793ff), ((TextView) main.findViewById(R.id.tvMainMe)).getCurrentTextColor());
    }

    /** H5: my favourites list the starred lines wherever they run; none starred → a toast. */
    @Test
    public void myFavouritesListTheStarredLinesWhereverTheyRun() {
        // With nothing starred, the tile toasts and starts nothing.
        assertNull(click(R.id.myCollect));
        assertEquals("暂无收藏的线路", ShadowToast.getTextOfLatestToast());

        SearchLineActivity_ s = LineJobsTest.openSearch(main);
        LineJobsTest.search(s, "101");
        LineJobsTest.row(s, 0).findViewById(R.id.collect).performClick();
        // far from the line: 101路 is no longer among the nearby lines
        prefs.latitude().put(Double.doubleToLongBits(45.7750));
        prefs.lonitude().put(Double.doubleToLongBits(126.6800));

        Intent favourites = click(R.id.myCollect);
        assertEquals("我的收藏", favourites.getStringExtra("title"));
        StationListActivity_ routes = Robolectric.buildActivity(StationListActivity_.class, favourites).setup().get();
        ListView rl = (ListView) routes.findViewById(R.id.stationList);
        await(() -> rl.getAdapter().getCount() > 0);
        assertEquals(2, rl.getAdapter().getCount()); // its two directions
        assertTrue(LineJobsTest.shown(rl.getAdapter().getView(0, null, rl)).containsAll(Arrays.asList("101", "路", "承德广场 - 秋林")));
        settle(600); // the app ignores a tap within 500 ms of the last one
        rl.performItemClick(rl.getAdapter().getView(0, null, rl), 0, 0);
        // The tapped row passes its line id on as "routeId".
        assertEquals("101", shadowOf(routes).getNextStartedActivity().getStringExtra("routeId"));
    }

    /** H4: a typed line name is found on the server and its evaluation form opens; else a toast. */
    @Test
    public void lineEvaluationFindsTheLine() {
        click(R.id.lineComment);
        Intent form = enter("1路");
        assertEquals(EvaluateActivity_.class.getName(), form.getComponent().getClassName());
        // The form receives the line as the int extra "index", which is 1 for 1路.
        assertEquals(1, form.getIntExtra("index", -1));

        click(R.id.lineComment);
        // An empty name is refused with a toast, and the dialog stays open for another try.
        assertNull(enter(""));
        assertEquals("请输入线路名称", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(enter("999"));
        assertEquals("查询不到相关线路", ShadowToast.getTextOfLatestToast());
    }

    /** H7: a stop-sign number opens the routes through that stop; unknown or empty numbers toast. */
    @Test
    public void stopNumberOpensTheStationsRoutes() {
        click(R.id.scanView);
        // A stop number leads to StationListActivity_ with the station name as title, the ids of
        // the routes through that stop, and its latitude as a string.
        Intent routes = enter("5");
        assertEquals(StationListActivity_.class.getName(), routes.getComponent().getClassName());
        assertEquals("中央大街", routes.getStringExtra("title"));
        assertEquals("中央大街", routes.getStringExtra("stationName"));
        assertEquals(Arrays.asList("1", "109", "203"), Arrays.asList(routes.getStringArrayExtra("routeIds")));
        assertEquals("45.7748", routes.getStringExtra("lat"));

        click(R.id.scanView);
        assertNull(enter(""));
        // Empty and unknown numbers each show their own string-resource toast and start nothing.
        assertEquals(main.getString(R.string.scan_zpbh_hint), ShadowToast.getTextOfLatestToast());
        assertNull(enter("9999"));
        assertEquals(main.getString(R.string.scan_zpbh_none), ShadowToast.getTextOfLatestToast());
    }

    /** the news list the news tile opens, once the server answered */
    private AlertDialog newsList() {
        // Remembered so that the wait ends only when a new dialog appears, not on one already
        // shown.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        main.findViewById(R.id.news).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** H10: the news tile lists the server's news, unread marked; one opened shows its content and
     *  stays read; without the server, a network notice. */
    @Test
    public void newsListsTheServersNews() {
        AlertDialog list = newsList();
        assertEquals(3, list.getListView().getAdapter().getCount());
        // Unread items carry the "[未读] " prefix. Opening one shows its content in a new dialog.
        assertEquals("[未读] 哈尔滨站南广场新增公交换乘站", list.getListView().getAdapter().getItem(0));
        shadowOf(list).clickOnItem(0);
        AlertDialog content = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("101路、13路在哈尔滨站南广场设置换乘站点。", shadowOf(content).getMessage().toString());

        // When the list is reopened the first item has lost the prefix, so the read mark persists,
        // while the second item is still unread.
        list = newsList();
        assertEquals("哈尔滨站南广场新增公交换乘站", list.getListView().getAdapter().getItem(0));
        assertEquals("[未读] 中央大街周边公交站点临时调整", list.getListView().getAdapter().getItem(1));

        String server = System.getProperty("SERVER_URL");
        // With SERVER_URL on port 9 of loopback, the news request is expected to fail and the tile
        // must toast the network notice.
        System.setProperty("SERVER_URL", "http://127.0.0.1:9");
        try {
            main.findViewById(R.id.news).performClick();
            await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally so that later tests reach the server again.
            System.setProperty("SERVER_URL", server);
        }
    }
}
