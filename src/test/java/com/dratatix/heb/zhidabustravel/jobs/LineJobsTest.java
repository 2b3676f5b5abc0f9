/*
 * Drives the line search screen through Robolectric and holds the helpers that LineDetailJobsTest
 * reuses to reach a line screen. startMain builds the launcher and openSearch taps its tile to
 * build the search screen from the started intent. search types a name and waits out the progress
 * dialog, and openLine13 chains these steps and opens the first result. Rows are read back by
 * rebuilding adapter views and collecting their visible texts with shown. Line screens go through
 * open, which records them in the static OPENED list so that closeOpened can destroy them from
 * either class's tearDown.
 */
package com.dratatix.heb.zhidabustravel.jobs;

import static com.dratatix.heb.zhidabustravel.JobTestSupport.await;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.settle;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ui.activity.LineDetailActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.SearchLineActivity_;
import com.dratatix.heb.zhidabustravel.util.Prefs_;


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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lines L1–L4: the line search (SearchLineActivity), opened from the home tab's "线路查询" tile.
 * The stand-in server's clock is fixed at 10:00 (line 13 up: a bus 56 m before 防洪纪念塔, the
 * stop nearest to the default position, and one before 哈尔滨站).
 */
@RunWith(RobolectricTestRunner.class)
public class LineJobsTest {

    @Before
    public void setUp() {
        startApp();
        System.setProperty("busserver.time", "10:00:00");
    }

    @After
    public void tearDown() {
        System.clearProperty("busserver.time");
        closeOpened();
    }

    // ---- shared with LineDetailJobsTest

    /** the launcher, as after a fresh start of the app */
    static MainActivity_ startMain() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Lets 300 ms of the launcher's main-looper work run before the caller taps anything.
        settle(300);
        return main;
    }

    static SearchLineActivity_ openSearch() {
        return openSearch(startMain());
    }

    /** the home tab's "线路查询" tile; waits for the nearby lines */
    static SearchLineActivity_ openSearch(MainActivity_ main) {
        main.findViewById(R.id.line).performClick();
        // The search screen is built from the recorded intent. The wait for more than 2 adapter
        // items means at least one nearby row sits between the header and the footer.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchLineActivity_ s = Robolectric.buildActivity(SearchLineActivity_.class, intent).setup().get();
        await(() -> list(s).getAdapter().getCount() > 2);
        return s;
    }

    static ListView list(SearchLineActivity_ s) {
        return (ListView) s.findViewById(R.id.searchLineLv);
    }

    /** types a name and taps 查询, waiting for the answer */
    static void search(SearchLineActivity_ s, String name) {
        ((EditText) s.findViewById(R.id.edit)).setText(name);
        s.findViewById(R.id.searchBtn).performClick();
        // The latest dialog is taken as the search's progress dialog. A null dialog counts as
        // done, as for an empty name, which only toasts.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> progress == null || !progress.isShowing());
    }

    /** the texts of each found row (between the pull list's header and footer) */
    static List<String> rows(SearchLineActivity_ s) {
        List<String> out = new ArrayList<>();
        ListView lv = list(s);
        // Items 0 and count-1 are the pull list's header and footer, so an adapter count of 4
        // yields two rows, each joined with | such as 13|路|安发桥 - 博物馆|….
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            out.add(String.join("|", shown(lv.getAdapter().getView(i, null, lv))));
        }
        return out;
    }

    static View row(SearchLineActivity_ s, int i) {
        // Index i counts found rows only, so adding 1 skips the header.
        return list(s).getAdapter().getView(i + 1, null, list(s));
    }

    /** the texts a (possibly detached) view shows */
    static List<String> shown(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is dropped together with all its children, and empty texts
        // are skipped, so the result lists the texts in layout order.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shown(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static int image(View v) {
        // Reads the resource id Robolectric recorded for the drawable, which tests compare against
        // R.mipmap or R.drawable ids; the view must be an ImageView.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** searches "13" and opens its first row (up direction) */
    static LineDetailActivity_ openLine13() {
        SearchLineActivity_ s = openSearch();
        search(s, "13");
        // Adapter position 1 is the first found row, just after the header.
        list(s).performItemClick(row(s, 0), 1, 0);
        Intent intent = shadowOf(s).getNextStartedActivity();
        LineDetailActivity_ a = open(intent);
        // The screen counts as ready once the station list has rows and the first bus card is
        // shown.
        await(() -> ((ListView) a.findViewById(R.id.listview)).getCount() > 0 && a.findViewById(R.id.llyt_1).isShown());
        return a;
    }

    /**
     * The list is static and shared by both test classes, so every tearDown that may have opened
     * line screens must call closeOpened.
     */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** a line screen, destroyed after the test (that stops its 10-s bus updates) */
    static LineDetailActivity_ open(Intent intent) {
        ActivityController<LineDetailActivity_> c = Robolectric.buildActivity(LineDetailActivity_.class, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    static void closeOpened() {
        // Each screen goes through pause, stop and destroy, and the list is then emptied for the
        // next test.
        for (ActivityController<?> c : OPENED) c.pause().stop().destroy();
        OPENED.clear();
    }

    // ---- L1

    @Test
    public void searchByNameShowsLiveRowsAndKeepsReusesAndClearsHistory() {
        MainActivity_ main = startMain();
        SearchLineActivity_ s = openSearch(main);
        search(s, "13");
        assertEquals(2, rows(s).size());
        assertTrue(rows(s).get(0), rows(s).get(0).matches("13\\|路\\|安发桥 - 博物馆\\|附近站点：防洪纪念塔 约69\\dm\\|即将进站"));
        assertTrue(rows(s).get(1), rows(s).get(1).matches("13\\|路\\|博物馆 - 安发桥\\|附近站点：防洪纪念塔 约69\\dm\\|4\\|站"));
        RecyclerView history = (RecyclerView) s.findViewById(R.id.historyList);
        // A search that finds rows is saved to history as a single chip.
        assertEquals(1, history.getAdapter().getItemCount());

        // kept: a new visit shows the chip; touching the box opens the panel
        SearchLineActivity_ again = openSearch(main);
        EditText edit = (EditText) again.findViewById(R.id.edit);
        // A touch on the box opens the history panel. The chip is then built and bound through the
        // adapter rather than read from a laid-out child.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, again.findViewById(R.id.historyLayout).getVisibility());
        RecyclerView chips = (RecyclerView) again.findViewById(R.id.historyList);
        RecyclerView.ViewHolder chip = chips.getAdapter().createViewHolder(chips, 0);
        chips.getAdapter().bindViewHolder(chip, 0);
        assertEquals("13", ((TextView) chip.itemView).getText().toString());

        // reused: the chip fills the box and searches again
        settle(600);
        // Tapping the chip fills the box, runs the search again and closes the panel.
        chip.itemView.performClick();
        await(() -> rows(again).size() == 2);
        assertEquals("13", edit.getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.historyLayout).getVisibility());

        // cleared after confirming
        again.findViewById(R.id.clearBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认清空历史记录么", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // After the confirmation the history adapter holds no chips.
        assertEquals(0, chips.getAdapter().getItemCount());
    }

    @Test
    public void emptyNameUnknownLineAndFailedSearch() {
        SearchLineActivity_ s = openSearch();
        // An empty name toasts and runs no search.
        search(s, "");
        assertEquals("请输入查询线路名称", ShadowToast.getTextOfLatestToast());

        search(s, "999");
        // An unknown line replaces the list with the empty view, and the search is not recorded in
        // history.
        assertEquals(View.GONE, list(s).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.empty).getVisibility());
        assertEquals(0, ((RecyclerView) s.findViewById(R.id.historyList)).getAdapter().getItemCount());

        search(s, "13");
        assertEquals(View.VISIBLE, list(s).getVisibility());
        String server = System.getProperty("SERVER_URL");
        // Points the server at a local port so that the search fails; the previous URL is restored
        // in finally.
        System.setProperty("SERVER_URL", "http://127.0.0.1:9");
        try {
            search(s, "101");
            await(() -> s.findViewById(R.id.empty).isShown());
            assertEquals(View.GONE, list(s).getVisibility());
        } finally {
            System.setProperty("SERVER_URL", server);
        }
    }

    // ---- L2

    @Test
    public void pullToRefreshSearchesWhatIsTyped() {
        SearchLineActivity_ s = openSearch();
        assertTrue(rows(s).size() > 2);
        // a pull without a position says so and ends
        Prefs_ prefs = new Prefs_(s);
        long located = prefs.latitude().get();
        prefs.latitude().put(Double.doubleToRawLongBits(Double.MIN_VALUE));
        pull(list(s));
        assertEquals("请在设置中打开允许访问我的位置信息", ShadowToast.getTextOfLatestToast());
        // The pull header is hidden again after a pull, both when the pull gives up and when it
        // searches.
        assertFalse(s.findViewById(R.id.plistview_header_text).isShown());
        prefs.latitude().put(located);

        ((EditText) s.findViewById(R.id.edit)).setText("101");
        // With text in the box, a pull searches that text, 101, and does not refresh the nearby
        // lines.
        pull(list(s));
        await(() -> rows(s).size() == 2 && rows(s).get(0).startsWith("101|路|"));
        assertFalse(s.findViewById(R.id.plistview_header_text).isShown());
    }

    static void pull(ListView lv) {
        // Sends a drag from y 10 to y 300 over 100 ms, 290 px downward, straight to the list's own
        // touch handling.
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    // ---- L3

    @Test
    public void shareTheAppOrThePage() {
        SearchLineActivity_ s = openSearch();
        View page = ((ViewGroup) s.findViewById(R.id.totalLayout)).getChildAt(0);
        // Saves the page background so the check at the end can show that the page share leaves it
        // as it was.
        Object background = page.getBackground();
        assertEquals("分享", ((TextView) s.findViewById(R.id.rightBtn)).getText().toString());
        s.findViewById(R.id.rightBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("分享", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("App下载地址", ((TextView) dialog.findViewById(R.id.btn_shangche)).getText().toString());
        // btn_shangche, labelled App下载地址, shares the app and closes the sheet.
        dialog.findViewById(R.id.btn_shangche).performClick();
        settle(100); // the share completes after the sheet's show() returns
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        settle(600);
        // 600 ms clears the app's 500-ms guard on repeated shares before the second share.
        ShadowToast.reset();
        s.findViewById(R.id.rightBtn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前页面", ((TextView) dialog.findViewById(R.id.btn_xiache)).getText().toString());
        dialog.findViewById(R.id.btn_xiache).performClick();
        settle(100);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The page share writes its picture to external storage before sharing it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "换乘方案.png").length() > 0);
        assertEquals(background, page.getBackground());
    }

    // ---- L4, L9

    /** one favourite per line: starred on the line screen it shows in the search, and the reverse */
    @Test
    public void aFavouriteIsSeenOnWhicheverScreenStarredIt() {
        SearchLineActivity_ s = openSearch();
        search(s, "13路");
        list(s).performItemClick(row(s, 0), 1, 0);
        // The line screen goes through open() so that it is destroyed after the test.
        LineDetailActivity_ a = open(shadowOf(s).getNextStartedActivity());
        await(() -> ((ListView) a.findViewById(R.id.listview)).getCount() > 0 && a.findViewById(R.id.llyt_1).isShown());
        a.findViewById(R.id.rightBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.linearLayout1).performClick();
        // Searching again rebuilds the rows, which now read the favourite stored from the line
        // screen.
        search(s, "13路");
        assertEquals(R.drawable.bg_collect, image(row(s, 0).findViewById(R.id.collect)));

        search(s, "203");
        // Starring a 203 row and then opening it shows the star already set on the line screen.
        row(s, 0).findViewById(R.id.collect).performClick();
        list(s).performItemClick(row(s, 0), 1, 0);
        LineDetailActivity_ line203 = open(shadowOf(s).getNextStartedActivity());
        await(() -> "203路".equals(((TextView) line203.findViewById(R.id.titleName)).getText().toString()));
        assertEquals(R.mipmap.sk_collect_sel, image(line203.findViewById(R.id.collectImg)));
    }

    @Test
    public void favouriteAndUnfavouriteRowsAndSwitchARowsDirection() {
        SearchLineActivity_ s = openSearch();
        search(s, "13");
        View first = row(s, 0);
        // Starring one row marks only that row until the next search.
        first.findViewById(R.id.collect).performClick();
        assertEquals(R.drawable.bg_collect, image(row(s, 0).findViewById(R.id.collect)));
        assertEquals(R.drawable.un_collect, image(row(s, 1).findViewById(R.id.collect)));

        // a new search marks the line's rows (both directions share its name) and keeps them on top
        search(s, "13");
        assertEquals(R.drawable.bg_collect, image(row(s, 0).findViewById(R.id.collect)));
        assertEquals(R.drawable.bg_collect, image(row(s, 1).findViewById(R.id.collect)));
        // Tapping both stars toggles each row. Afterwards row 1 shows unstarred, and after a new
        // search so does row 0.
        row(s, 0).findViewById(R.id.collect).performClick();
        row(s, 1).findViewById(R.id.collect).performClick();
        assertEquals(R.drawable.un_collect, image(row(s, 1).findViewById(R.id.collect)));
        search(s, "13");
        assertEquals(R.drawable.un_collect, image(row(s, 0).findViewById(R.id.collect)));

        // switch the first row's direction, keeping its favourite mark
        row(s, 0).findViewById(R.id.collect).performClick();
        // changeDirection reloads that row in the other direction and keeps its star. Opening it
        // then passes route 13, direction 1 and no stationName.
        row(s, 0).findViewById(R.id.changeDirection).performClick();
        await(() -> rows(s).get(0).contains("博物馆 - 安发桥"));
        assertEquals(R.drawable.bg_collect, image(row(s, 0).findViewById(R.id.collect)));
        list(s).performItemClick(row(s, 0), 1, 0);
        Intent intent = shadowOf(s).getNextStartedActivity();
        assertEquals("13", intent.getStringExtra("routeId"));
        assertEquals(1, intent.getIntExtra("direction", -1));
        assertNull(intent.getStringExtra("stationName"));

        // both rows switched before either reply comes: each row takes its own
        search(s, "13");
        assertTrue(rows(s).get(0).contains("安发桥 - 博物馆") && rows(s).get(1).contains("博物馆 - 安发桥"));
        // Both taps go out before any reply. Each row must end opposite to where it started, so a
        // reply is applied only to the row that asked for it.
        row(s, 0).findViewById(R.id.changeDirection).performClick();
        row(s, 1).findViewById(R.id.changeDirection).performClick();
        await(() -> rows(s).get(0).contains("博物馆 - 安发桥") && rows(s).get(1).contains("安发桥 - 博物馆"));
    }
}
