/*
 * Exercises the station and around screens under Robolectric. Each test builds a fresh launcher
 * through fromHome and follows started Intents with next or nextScreen. Helpers wait before taps
 * because rows and tabs ignore a tap within 500 ms of the previous one, and pull and touch send
 * raw MotionEvents for gestures. Failures are produced by clearing the active network or by
 * pointing the SERVER_URL system property at an address expected to fail; each change to the
 * property is undone in a finally block. quickSwitch leaves a first tab's reply pending while a
 * second tab is picked, to test replies that arrive late.
 */
package com.dratatix.heb.zhidabustravel.jobs;

import static com.dratatix.heb.zhidabustravel.JobTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.AroundStationData;
import com.dratatix.heb.zhidabustravel.ui.activity.*;
import com.dratatix.heb.zhidabustravel.ui.adapter.AroundStationListAdapter;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs T1–T4: station search, a station's routes, found stations on a map, around. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {

    @Before
    public void setUp() {
        // Only app startup is shared. Each test builds its own launcher in fromHome.
        startApp();
    }

    /** The launcher, then the home tile with that id; returns the screen it opened. */
    private static <T extends Activity> T fromHome(int tile, Class<T> screen) {
        // A new launcher on each call, so tests never share its queue of started activities.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle(300);
        main.findViewById(tile).performClick();
        return next(main, screen);
    }

    /** The next screen started, past the launcher's permission requests to the system. */
    private static Intent nextScreen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Implicit intents have no component. The loop drains them and returns null once the queue
        // is empty, and next then fails with a NullPointerException.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = nextScreen(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int rows(ListView lv) {
        // The list carries header and footer views, so its adapter is a HeaderViewListAdapter, and
        // counting the wrapped adapter leaves them out. A single match shown under one header
        // gives 1 here, while the outer count is 2. Before an adapter is set, the count is 0.
        return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private static List<String> shown(Activity a) {
        // Collects every text in the window's view tree, so assertions don't depend on which view
        // holds a string.
        return texts(a.getWindow().getDecorView());
    }

    private static void search(Activity a, int box, int button, String text) {
        ((EditText) a.findViewById(box)).setText(text);
        a.findViewById(button).performClick();
        // Waits 600 ms for the request and its reply.
        settle(600);
    }

    /** Taps a list row; rows and tabs ignore taps within 500 ms of the last one. */
    private static void click(ListView lv, int position) {
        // Waiting 550 ms first clears the 500 ms guard left by an earlier tap. Positions count the
        // header, so 1 is the first data row.
        settle(550);
        // performItemClick needs a row view. getView builds one detached from the list, and the
        // position also serves as the id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        settle(100);
    }

    private static void tab(Activity a, int id) {
        // The same guard as in click, then 800 ms for the tab's reply.
        settle(550);
        a.findViewById(id).performClick();
        settle(800);
    }

    /** The pull-down gesture on a list. */
    private static void pull(View lv) {
        // Down at y=10, move to 200, up at 400: a 390-pixel downward drag over 20 ms, which the
        // list is expected to take as a pull to refresh.
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private static void touch(View v) {
        // Only ACTION_DOWN is sent; the search box reacts to the press by showing or hiding the
        // history panel.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** The tab `from` again, and while its reply is out, the tab with that id. */
    private static void quickSwitch(Activity a, int from, int id) {
        settle(550);
        a.findViewById(from).performClick();
        // Sleeping instead of settling keeps the first reply undelivered while real time passes
        // the 500 ms guard for the second tab.
        try {
            Thread.sleep(550); // the first tab's reply waits on the main looper meanwhile
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
        // The progress dialog shown for the second tab. Once both replies are delivered it must be
        // closed, whichever reply came last.
        Dialog progress = ShadowDialog.getLatestDialog();
        settle(1500);
        assertFalse(progress.isShowing());
    }

    /** T1: nearby stations on opening, nearest first; a typed name finds matching stations. */
    @Test
    public void stationSearch() {
        StationListSearchActivity_ s = fromHome(R.id.station, StationListSearchActivity_.class);
        ListView lv = (ListView) s.findViewById(R.id.stationList);
        await(() -> rows(lv) > 0);
        // The first nearby station, its distance and its routes, read from the whole window.
        assertTrue(shown(s).containsAll(Arrays.asList("站点查询", "尚志大街", "约311m", "1路、203路")));
        // a pull without a position says so and ends, so the next pull, located, refreshes
        Prefs_ prefs = new Prefs_(s);
        // Saves the stored latitude bits so they can be restored after the pull without a
        // position.
        long located = prefs.latitude().get();
        // Latitude is stored as raw long bits. The screen is expected to read Double.MIN_VALUE as
        // having no position.
        prefs.latitude().put(Double.doubleToRawLongBits(Double.MIN_VALUE));
        pull(lv);
        assertEquals("请在设置中打开允许访问我的位置信息", ShadowToast.getTextOfLatestToast());
        prefs.latitude().put(located);
        // a collected station comes first after a pull to refresh
        AroundStationData third = (AroundStationData) lv.getAdapter().getItem(3);
        lv.getAdapter().getView(3, null, lv).findViewById(R.id.collect).performClick();
        pull(lv);
        // After a refresh, collected stations sort first, so position 1, the first data row, must
        // hold it.
        await(() -> ((AroundStationData) lv.getAdapter().getItem(1)).getName().equals(third.getName()));
        assertTrue(((AroundStationData) lv.getAdapter().getItem(1)).isCollect());

        search(s, R.id.edit, R.id.searchBtn, "哈尔滨");
        // The search results replace the nearby list, and one station matches.
        assertEquals(1, rows(lv));
        assertTrue(shown(s).containsAll(Arrays.asList("哈尔滨站", "13路、101路")));
    }

    /** T1: empty name → toast; no match or a failed request → the empty image; no network → toast. */
    @Test
    public void stationSearchEmptyNoMatchAndFailure() {
        StationListSearchActivity_ s = fromHome(R.id.station, StationListSearchActivity_.class);
        ListView lv = (ListView) s.findViewById(R.id.stationList);
        await(() -> rows(lv) > 0);
        // Searching with an empty box is refused before any request is made.
        s.findViewById(R.id.searchBtn).performClick();
        assertEquals("请输入查询站点名称", ShadowToast.getTextOfLatestToast());

        search(s, R.id.edit, R.id.searchBtn, "不存在站");
        // A search with no match hides the list and shows the empty image.
        assertEquals(View.GONE, lv.getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.empty).getVisibility());

        String server = System.getProperty("SERVER_URL");
        // Requests now go to an address expected to fail, and the previous value is restored in
        // finally even if an assertion fails.
        System.setProperty("SERVER_URL", "http://127.0.0.1:9");
        try {
            search(s, R.id.edit, R.id.searchBtn, "哈尔滨");
            // Extra time for the failed connection to report back.
            settle(1000);
            assertEquals(View.GONE, lv.getVisibility());
            assertEquals(View.VISIBLE, s.findViewById(R.id.empty).getVisibility());
        } finally {
            System.setProperty("SERVER_URL", server);
        }

        ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the search is refused by a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        search(s, R.id.edit, R.id.searchBtn, "哈尔滨");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    /** T1: a name that found stations is kept as a chip; the chip searches again; clearing empties. */
    @Test
    public void stationSearchHistory() {
        StationListSearchActivity_ s = fromHome(R.id.station, StationListSearchActivity_.class);
        ListView lv = (ListView) s.findViewById(R.id.stationList);
        View panel = s.findViewById(R.id.historyLayout);
        await(() -> rows(lv) > 0);
        // A press on the box opens the history panel only when there is history, and there is none
        // yet.
        touch(s.findViewById(R.id.edit));
        assertEquals("no history, no panel", View.GONE, panel.getVisibility());

        // The unmatched search is not recorded, while the two that found stations are, which
        // leaves two chips.
        search(s, R.id.edit, R.id.searchBtn, "不存在站");
        search(s, R.id.edit, R.id.searchBtn, "中央");
        search(s, R.id.edit, R.id.searchBtn, "哈尔滨");
        touch(s.findViewById(R.id.edit));
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView chips = (RecyclerView) s.findViewById(R.id.historyList);
        // Measuring and laying out the RecyclerView by hand creates its child views, so texts and
        // getChildAt can see the chips.
        chips.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        chips.layout(0, 0, 1000, 1000);
        assertEquals(2, chips.getAdapter().getItemCount());
        List<String> names = texts(chips);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("中央", "哈尔滨")));

        // This assumes each chip holds one text, so a name's index among the texts is also its
        // child index.
        View chip = chips.getChildAt(names.indexOf("中央"));
        chip.findViewById(R.id.title).performClick();
        settle(600);
        assertEquals("中央", ((EditText) s.findViewById(R.id.edit)).getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(shown(s).contains("中央大街"));
        // Searching again from a chip adds no duplicate, so there are still two chips.
        assertEquals(2, chips.getAdapter().getItemCount());

        s.findViewById(R.id.clearBtn).performClick();
        // Clearing asks for confirmation first. The positive button empties the adapter, and after
        // that the panel stays hidden.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认清空历史记录么", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals(0, chips.getAdapter().getItemCount());
        touch(s.findViewById(R.id.edit));
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** T2: a found station → the routes through it, measured from it → a route → its line. */
    @Test
    public void stationToRoutesToLine() {
        StationListSearchActivity_ s = fromHome(R.id.station, StationListSearchActivity_.class);
        ListView lv = (ListView) s.findViewById(R.id.stationList);
        await(() -> rows(lv) > 0);
        search(s, R.id.edit, R.id.searchBtn, "哈尔滨");
        // Position 1 is the only match, 哈尔滨站.
        click(lv, 1);
        StationListActivity_ routes = next(s, StationListActivity_.class);
        Intent in = routes.getIntent();
        assertEquals("哈尔滨站", in.getStringExtra("stationName"));
        // The station's route ids travel as a string array extra, and the route rows are built
        // from them.
        assertArrayEquals(new String[]{"13", "101"}, in.getStringArrayExtra("routeIds"));
        ListView rl = (ListView) routes.findViewById(R.id.stationList);
        await(() -> rl.getAdapter().getCount() > 0);
        List<String> seen = shown(routes);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("哈尔滨站", "附近站点：哈尔滨站 约0m")));
        // Joined with '|', the texts must contain 13 and 路 as adjacent texts, followed later by
        // 101 and 路, so the route numbers appear in that order.
        assertTrue(seen.toString(), String.join("|", seen).matches("(?s).*\\|13\\|路\\|.*\\|101\\|路\\|.*"));

        settle(600); // the app ignores a tap within 500 ms of the last one
        rl.performItemClick(rl.getAdapter().getView(0, null, rl), 0, 0);
        Intent line = nextScreen(routes);
        assertEquals(LineDetailActivity_.class.getName(), line.getComponent().getClassName());
        assertEquals("13", line.getStringExtra("routeId"));
        // The default of -1 makes a missing extra fail the check.
        assertEquals(0, line.getIntExtra("direction", -1));
        assertEquals("哈尔滨站", line.getStringExtra("stationName"));
        LineDetailActivity_ detail = Robolectric.buildActivity(LineDetailActivity_.class, line).setup().get();
        // The line screen loads its own data, so its route name and the station are awaited.
        await(() -> shown(detail).containsAll(Arrays.asList("13路", "哈尔滨站")));
    }

    /** T3: the stations found → one marker each on the map, centred on the first. */
    @Test
    public void foundStationsOnMap() {
        StationListSearchActivity_ s = fromHome(R.id.station, StationListSearchActivity_.class);
        ListView lv = (ListView) s.findViewById(R.id.stationList);
        await(() -> rows(lv) > 0);
        search(s, R.id.edit, R.id.searchBtn, "大街");
        int found = rows(lv);
        // Two or more matches, so the marker count checks more than a single station.
        assertTrue(found >= 2);
        assertEquals("地图", ((TextView) s.findViewById(R.id.rightBtn)).getText().toString());
        s.findViewById(R.id.rightBtn).performClick();
        StationMapActivity_ map = next(s, StationMapActivity_.class);
        assertTrue(shown(map).contains("站点地图"));
        MapView mv = (MapView) map.findViewById(R.id.mapView);
        // One overlay per station, so the overlay count equals the number of data rows in the
        // list.
        assertEquals(found, mv.getMap().overlays.size());
        // The first data item, taken through the unwrapped adapter so the header is skipped. Its
        // latitude is a string, parsed for the comparison with the map centre.
        AroundStationData first = ((AroundStationListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getItem(0);
        assertEquals(Double.parseDouble(first.getLat()), mv.getMap().getMapStatus().target.latitude, 1e-9);
    }

    /** T4: around → nearby lines, stations, sights, food; search a tab; load more; open each kind. */
    @Test
    public void around() {
        AroundActivity_ a = fromHome(R.id.around, AroundActivity_.class);
        ListView lv = (ListView) a.findViewById(R.id.plv);
        await(() -> rows(lv) > 0);
        // The lines tab opens first, with the nearest station in its header.
        assertTrue(shown(a).containsAll(Arrays.asList("周边线路", "附近站点：尚志大街 约311m")));
        assertTrue(String.join("|", shown(a)).contains("|1|路|"));
        click(lv, 1);
        Intent line = nextScreen(a);
        assertEquals(LineDetailActivity_.class.getName(), line.getComponent().getClassName());
        assertEquals("1", line.getStringExtra("routeId"));

        tab(a, R.id.stationLayout);
        assertTrue(shown(a).containsAll(Arrays.asList("周边站点", "尚志大街", "1路、203路")));
        click(lv, 1);
        Intent station = nextScreen(a);
        assertEquals(StationListActivity_.class.getName(), station.getComponent().getClassName());
        assertEquals("尚志大街", station.getStringExtra("stationName"));
        assertArrayEquals(new String[]{"1", "203"}, station.getStringArrayExtra("routeIds"));

        tab(a, R.id.foodLayout);
        assertTrue(shown(a).containsAll(Arrays.asList("周边美食", "华梅西餐厅", "老厨家")));

        tab(a, R.id.sightLayout);
        // The sights tab shows seven places. Tapping the footer for more only gives a toast and
        // adds no rows.
        assertEquals(7, rows(lv));
        a.findViewById(R.id.plistview_footer_text).performClick();
        settle(300);
        assertEquals("没有更多相关内容", ShadowToast.getTextOfLatestToast());
        assertEquals(7, rows(lv));
        // Searching within the sights tab restarts the paging, and two parks match.
        search(a, R.id.mEtAroundSearch, R.id.mTvAroundSearch, "公园");
        assertEquals("a search starts again at the first page", 2, rows(lv));
        assertTrue(shown(a).containsAll(Arrays.asList("斯大林公园", "兆麟公园")));
        // Place rows hold PoiInfo items. The name at position 2 must appear in the decoded URL
        // that the detail web view loads.
        String place = ((PoiInfo) lv.getAdapter().getItem(2)).name;
        click(lv, 2);
        settle(300);
        LogisticsDetailActivity_ detail = next(a, LogisticsDetailActivity_.class);
        WebView web = (WebView) detail.findViewById(R.id.webView);
        assertTrue(Uri.decode(shadowOf(web).getLastLoadedUrl()).contains(place));
    }

    /**
     * T4: a tab picked while another tab still loads shows its own rows, not the late reply's nor
     * a failure's, and its rows open their screens; a place search that finds nothing empties the
     * list; no station match or failure → empty image.
     */
    @Test
    public void aroundQuickTabSwitchAndFailure() {
        AroundActivity_ a = fromHome(R.id.around, AroundActivity_.class);
        ListView lv = (ListView) a.findViewById(R.id.plv);
        await(() -> rows(lv) > 0);
        // A line request is still pending when the station tab is picked. The station rows must
        // show, and no line row may appear.
        quickSwitch(a, R.id.lineLayout, R.id.stationLayout);
        assertTrue(shown(a).containsAll(Arrays.asList("周边站点", "尚志大街", "1路、203路")));
        assertFalse(String.join("|", shown(a)).contains("|1|路|"));
        click(lv, 1);
        assertEquals(StationListActivity_.class.getName(), nextScreen(a).getComponent().getClassName());

        quickSwitch(a, R.id.lineLayout, R.id.foodLayout);
        assertTrue(shown(a).containsAll(Arrays.asList("周边美食", "华梅西餐厅")));
        assertFalse(String.join("|", shown(a)).contains("|1|路|"));
        // Two food places, not the rows of the late line reply.
        assertEquals(2, rows(lv));

        quickSwitch(a, R.id.sightLayout, R.id.foodLayout);
        assertEquals(2, rows(lv));
        // The food row must open its own page, with its name inside the url extra.
        String food = ((PoiInfo) lv.getAdapter().getItem(1)).name;
        click(lv, 1);
        assertTrue(food, Uri.decode(nextScreen(a).getStringExtra("url")).contains(food));

        String serverUrl = System.getProperty("SERVER_URL");
        System.setProperty("SERVER_URL", "http://127.0.0.1:9");
        try {
            // The line request fails while the sights tab is picked, and the sight rows stay.
            quickSwitch(a, R.id.lineLayout, R.id.sightLayout);
        } finally {
            System.setProperty("SERVER_URL", serverUrl);
        }
        assertEquals("the failed line request leaves the sights", 7, rows(lv));
        search(a, R.id.mEtAroundSearch, R.id.mTvAroundSearch, "不存在");
        assertEquals("a search that finds nothing drops the rows", 0, rows(lv));

        tab(a, R.id.stationLayout);
        // In the stations tab, a search with no match empties the list and shows the empty image,
        // and so does a failed request.
        search(a, R.id.mEtAroundSearch, R.id.mTvAroundSearch, "不存在站");
        assertEquals(0, rows(lv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
        String server = System.getProperty("SERVER_URL");
        System.setProperty("SERVER_URL", "http://127.0.0.1:9");
        try {
            search(a, R.id.mEtAroundSearch, R.id.mTvAroundSearch, "尚志");
            // Extra time for the failed connection to report back before checking the empty state.
            settle(1000);
            assertEquals(0, rows(lv));
            assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
        } finally {
            System.setProperty("SERVER_URL", server);
        }
    }
}
