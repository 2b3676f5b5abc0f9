/*
 * Robolectric tests that drive the trip features from the main activity's bus tab: searching a
 * route, the plan list and its details, car navigation, the common-places list and the place
 * picker. Each test calls openBusTab, which fills the controller, main and tab fields that the
 * click, choose and back helpers then reuse. Screens started by a tap are read from Robolectric's
 * queue of started intents, built by open after their target class is checked, and fed results
 * with receiveResult, so a picker round trip is pick followed by receiveResult. Asynchronous work
 * is waited on with await and settle, and setUp empties both history tables before every test.
 */
package com.dratatix.heb.zhidabustravel.jobs;

import static com.dratatix.heb.zhidabustravel.JobTestSupport.await;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.settle;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.startApp;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.db.dao.impl.HistoryDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.PBusHistoryDaoImpl_;
import com.dratatix.heb.zhidabustravel.ui.activity.GuideActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.LocationActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LoginActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.RegistActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.SearchLocationActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.TransferDetailActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.TransferPlanActivity_;
import com.dratatix.heb.zhidabustravel.ui.fragment.TransferFragment;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.iflytek.cloud.RecognizerResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Trips (P1–P5): the bus tab, the plans, car navigation, the common places and the place picker,
 * each started from the launcher's "公交" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {
    // TransferFragment writes its texts as escapes: the empty-end and same-points toasts
    private static final String NO_END = "\u8bf7\u8f93\u5165\u7ec8\u70b9";
    /**
     * Matched against the newest toast when start and end are the same; the escapes must equal
     * TransferFragment's text exactly or the assertion fails.
     */
    private static final String SAME = "\u8d77\u70b9\u548c\u7ec8\u70b9\u4e0d\u80fd\u76f8\u540c";

    /**
     * Kept so back() can walk the activity through its lifecycle and a test can destroy it at the
     * end.
     */
    private ActivityController<MainActivity_> controller;
    /**
     * Null until openBusTab runs, so every helper that touches main requires openBusTab to be
     * called first.
     */
    private MainActivity_ main;
    /**
     * Root view of the fragment read through MainActivity's static transferFragment field; click
     * searches for ids only inside this view.
     */
    private View tab;

    @Before
    public void setUp() {
        // Runs before the history deletes, which need the application context to be ready.
        startApp();
        // the database outlives a test in this JVM: no recent trips, no picked keywords
        PBusHistoryDaoImpl_.getInstance_(RuntimeEnvironment.getApplication()).deleteAll();
        HistoryDaoImpl_.getInstance_(RuntimeEnvironment.getApplication()).deleteAll();
    }

    /** Plan screen taps closer than 500 ms count as one (FastDoubleClickUtil). */
    private static void pause() {
        // 550 ms is 50 ms past the 500 ms window, so the next tap on the plan screen is counted as
        // a new one.
        settle(550);
    }

    /** Starts the app and opens the "公交" tab. */
    private void openBusTab() {
        // setup() runs create, start and resume; the settle calls let posted work finish before
        // and after the tab click.
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        main = controller.get();
        settle(300);
        main.findViewById(R.id.rlMainBus).performClick();
        settle(300);
        // Drops intents recorded during startup, so the first next(main) in a test returns the one
        // started by the test's own tap.
        shadowOf(main).clearNextStartedActivities();
        // The static fragment field is only set once the bus tab has been clicked, so this line
        // must follow that click.
        tab = MainActivity.transferFragment.getView();
    }

    private void click(int id) {
        tab.findViewById(id).performClick();
        // The 100 ms settle lets posted work such as toasts and started activities land before the
        // caller asserts.
        settle(100);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails the test when the intent targets another class; a null intent, as when nothing was
        // started, ends the test with a NullPointerException.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built with the intent itself, so the extras set by the caller are seen
        // in onCreate.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the queue
        // and return null once it is empty; the tests use peekNextStartedActivity to wait without
        // consuming it.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String toast() {
        // Only the newest toast is seen; an older toast is hidden once a later one is shown, and
        // ShadowToast.reset clears it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** In the picker opened by intent: search the keyword, pick the first result, return the result. */
    private static Intent pick(Intent intent, String keyword) {
        // Built from the intent the caller took from the queue, so the same intent can later carry
        // the result back to the opener.
        SearchLocationActivity_ picker = open(SearchLocationActivity_.class, intent);
        ((EditText) picker.findViewById(R.id.edit)).setText(keyword);
        picker.findViewById(R.id.tvLocationSearch).performClick();
        final ListView list = (ListView) picker.findViewById(R.id.locationList);
        // The search is asynchronous, and the list has no adapter until results arrive.
        await(() -> list.getAdapter() != null);
        // The item listener gets a null view, so only position 0, the first result, is relied on.
        list.performItemClick(null, 0, 0);
        // Picking a result finishes the picker; its result intent is what the caller passes on to
        // receiveResult.
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    /** The bus tab's end (or start) field, chosen in the picker by keyword. */
    private void choose(int field, String keyword) {
        // Tapping the field starts the picker; that intent is opened by pick and also passed to
        // receiveResult, so the result matches the request main made.
        click(field);
        Intent intent = next(main);
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, pick(intent, keyword));
        settle(100);
    }

    private static LatLng latLng(double lat, double lng) {
        return new LatLng(lat, lng);
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        // A tolerance of 1e-6 degrees, so 45.7600 and 45.7600004 still count as the same point.
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    private void back() {
        // Imitates coming back from another screen, so the tab's restart and resume code reloads
        // lists such as the trip history before the caller checks them.
        controller.pause().stop().restart().resume();
        settle(300);
    }

    /** P1: my position as start, end from the picker, search, swap, recent trips re-run and cleared. */
    @Test
    public void busTabSearchSwapHistoryAndClear() {
        openBusTab();
        Prefs_ prefs = new Prefs_(main);
        String myPlace = prefs.address().get();
        // Before any choice, the start field shows the address saved in prefs.
        assertEquals(myPlace, text(tab, R.id.start));
        click(R.id.searchText);
        // With no end set, search only shows a toast and starts no screen.
        assertEquals(NO_END, toast());

        choose(R.id.end, "哈尔滨站");
        assertEquals("哈尔滨站", text(tab, R.id.end));
        click(R.id.searchText);
        // The plan screen starts asynchronously; peeking waits for it without taking it out of the
        // queue.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The plan screen is opened and closed at once so the trip is recorded; back() then
        // reloads the history list.
        open(TransferPlanActivity_.class, next(main)).finish();
        back();
        ListView history = (ListView) tab.findViewById(R.id.historyList);
        assertEquals(1, history.getAdapter().getCount());
        // A history row joins start and end with " - ", for example myPlace + " - 哈尔滨站".
        assertEquals(myPlace + " - 哈尔滨站", texts(history).get(0));

        // swap, then the swapped trip is searched and comes first in the history
        click(R.id.changeBtn);
        assertEquals("哈尔滨站", text(tab, R.id.start));
        assertEquals(myPlace, text(tab, R.id.end));
        click(R.id.searchText);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // After the swap, the start point must be the one picked for the keyword, here 45.7600,
        // 126.6300.
        assertAt(latLng(45.7600, 126.6300), DataMemoryInstance.getInstance().startLatLan);
        open(TransferPlanActivity_.class, next(main)).finish();
        back();
        assertEquals(2, history.getAdapter().getCount());
        // The swapped trip is the newest and sits in row 0, pushing the first trip to row 1.
        assertEquals("哈尔滨站 - " + myPlace, texts(history).get(0));

        // my position as start again; a recent trip re-runs the search with its points
        click(R.id.locationLayout);
        assertEquals(myPlace, text(tab, R.id.start));
        // Row 1 is the older trip, myPlace to 哈尔滨站, so re-running it must put that end point in
        // endLatLan and in the end field.
        history.performItemClick(null, 1, 1);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TransferPlanActivity_.class.getName(), next(main).getComponent().getClassName());
        assertAt(latLng(45.7600, 126.6300), DataMemoryInstance.getInstance().endLatLan);
        assertEquals("哈尔滨站", text(tab, R.id.end));

        click(R.id.history_clean);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation is found by its text, which must equal the escaped string exactly.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("\u60a8\u786e\u8ba4\u6e05\u7a7a\u5386\u53f2\u8bb0\u5f55\u4e48"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // An empty list both right after confirming and again after back() shows the clear reached
        // storage and not only the adapter.
        assertEquals(0, history.getAdapter().getCount());
        back();
        assertEquals(0, history.getAdapter().getCount());
    }

    /** P1 home / company and common places: login first, then an unset place is set, then "回家" plans the trip. */
    @Test
    public void homeAndCompanyNeedLoginAndASavedPlace() {
        openBusTab();
        click(R.id.mLlTraHomeLayout);
        // Without a logged-in user, the home row leads to login instead of planning.
        assertEquals(LoginActivity_.class.getName(), next(main).getComponent().getClassName());
        // The "more" link also leads to login; that second login screen is the one used below.
        click(R.id.mTvTraMore);
        LoginActivity_ login = open(LoginActivity_.class, next(main));
        login.findViewById(R.id.tvUserRegist).performClick();
        // Registration is opened from the login screen's own queue of started intents.
        RegistActivity_ regist = open(RegistActivity_.class, next(login));
        ((EditText) regist.findViewById(R.id.edt_account)).setText("13900007001");
        ((EditText) regist.findViewById(R.id.edt_password)).setText("abc123");
        regist.findViewById(R.id.btnRegist).performClick();
        // The login screen stays alive while registration runs, so its fields can be filled
        // straight after.
        await(() -> "注册成功".equals(toast()));
        ((EditText) login.findViewById(R.id.edt_account)).setText("13900007001");
        ((EditText) login.findViewById(R.id.edt_password)).setText("abc123");
        login.findViewById(R.id.btnLogin).performClick();
        // A successful login finishes the login screen.
        await(login::isFinishing);
        // back() reloads the tab, so the home label now shows the not-set text compared by escape.
        back();
        assertEquals("\u53bb\u8bbe\u7f6e", text(tab, R.id.mTvTraHome));

        // home not set yet → common places; set it there (P4)
        click(R.id.mLlTraHomeLayout);
        LocationActivity_ places = open(LocationActivity_.class, next(main));
        final ListView list = (ListView) places.findViewById(R.id.listView);
        // The list shows two rows before any place is added; row 0 is the one the home label
        // reflects afterwards.
        await(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.ll_LocationDown).performClick();
        Intent picker = next(places);
        // The picker result goes to the places screen, which saves it and shows a toast.
        shadowOf(places).receiveResult(picker, Activity.RESULT_OK, pick(picker, "中央大街步行街"));
        await(() -> "保存成功".equals(toast()));
        settle(200);
        assertEquals("中央大街步行街", text(list.getChildAt(0), R.id.tv_address));
        places.finish();

        back();
        // The home label takes the saved place while the company label keeps the not-set text.
        assertEquals("中央大街步行街", text(tab, R.id.mTvTraHome));
        assertEquals("\u53bb\u8bbe\u7f6e", text(tab, R.id.mTvTraCom));
        click(R.id.mLlTraHomeLayout);
        // With home saved, a tap fills the end field and starts planning at once.
        assertEquals("中央大街步行街", text(tab, R.id.end));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TransferPlanActivity_.class.getName(), next(main).getComponent().getClassName());
        // The end point must be the saved place's point, here 45.7740, 126.6140.
        assertAt(latLng(45.7740, 126.6140), DataMemoryInstance.getInstance().endLatLan);
        click(R.id.mLlTraComLayout);
        // The company place is still unset, so its tap opens the common places instead of the
        // plans.
        assertEquals(LocationActivity_.class.getName(), next(main).getComponent().getClassName());
    }

    /** P4: the places list, add another place, a trip to it, delete it by long press. */
    @Test
    public void commonPlacesAddTripAndDelete() {
        // A user id is saved before the tab opens, so the "more" link goes straight to the common
        // places instead of login.
        new Prefs_(RuntimeEnvironment.getApplication()).edit().userId().put("trips-p4").apply();
        openBusTab();
        click(R.id.mTvTraMore);
        LocationActivity_ places = open(LocationActivity_.class, next(main));
        final ListView list = (ListView) places.findViewById(R.id.listView);
        await(() -> list.getChildCount() == 2);
        assertEquals("常用位置", text(places.getWindow().getDecorView(), R.id.titleName));
        // Row 1 starts unset and shows the not-set label.
        assertEquals("\u53bb\u8bbe\u7f6e", text(list.getChildAt(1), R.id.tv_address));

        places.findViewById(R.id.btnAddLocation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnLocationConfirm).performClick();
        // Confirming with an empty name only shows a toast and keeps the dialog open.
        assertEquals("请输入地点名称", toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtLocationName)).setText("学校");
        dialog.findViewById(R.id.btnLocationConfirm).performClick();
        // A name closes the dialog and starts the picker, whose result adds a third row.
        assertFalse(dialog.isShowing());
        Intent picker = next(places);
        shadowOf(places).receiveResult(picker, Activity.RESULT_OK, pick(picker, "工程大学"));
        await(() -> list.getChildCount() == 3);
        // The new row shows its group, its name and the picked address, in that order.
        assertEquals(java.util.Arrays.asList("其他", "学校", "哈尔滨工程大学"), texts(list.getChildAt(2)));

        // a saved place → plans from my position to it
        list.getChildAt(2).findViewById(R.id.ll_LocationDown).performClick();
        assertEquals(TransferPlanActivity_.class.getName(), next(places).getComponent().getClassName());
        // Tapping a saved row plans from my position and writes the end point and address to
        // DataMemoryInstance.
        assertAt(latLng(45.7702, 126.6505), DataMemoryInstance.getInstance().endLatLan);
        assertEquals("哈尔滨工程大学", DataMemoryInstance.getInstance().endAddress);

        // long press: an unset place is ignored, a saved one is deleted after the confirmation and
        // its release plans no trip
        list.getChildAt(1).findViewById(R.id.ll_LocationDown).performLongClick();
        // Null also relies on no alert dialog having been shown earlier in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        settle(600); // past the double-tap guard of the tap above
        View saved = list.getChildAt(2).findViewById(R.id.ll_LocationDown);
        long t = SystemClock.uptimeMillis();
        // A real touch sequence is used instead of performLongClick so that the release after the
        // long press also reaches the row.
        saved.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The row is held for the long-press timeout plus 100 ms on the main looper's clock, which
        // fires the long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        saved.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        settle(50);
        // The release after a long press starts no plan screen.
        assertNull(next(places));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确认删除么?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "删除成功".equals(toast()));
        // Deletion runs asynchronously; the count falls from 3 back to 2.
        await(() -> list.getAdapter().getCount() == 2);
    }

    /** P2: bus / car / walk plans, a bus policy tab, swap, a plan's detail. */
    @Test
    public void plansModesPolicySwapAndDetail() {
        openBusTab();
        choose(R.id.end, "中央大街步行街");
        click(R.id.searchText);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        TransferPlanActivity_ plans = open(TransferPlanActivity_.class, next(main));
        View screen = plans.getWindow().getDecorView();
        final ListView list = (ListView) plans.findViewById(R.id.planList);
        // Plans arrive asynchronously; the first row exists only after the search finishes.
        await(() -> list.getChildCount() > 0);
        assertEquals("换乘方案", text(screen, R.id.titleName));
        assertEquals(new Prefs_(plans).address().get(), text(screen, R.id.startName));
        assertEquals("中央大街步行街", text(screen, R.id.endName));
        // The bus options bar shows only in bus mode; it is checked again after switching to car.
        assertTrue(plans.findViewById(R.id.ll_transfer_op).isShown());
        // The first bus plan's name is kept so the detail screen can be compared with it.
        String firstBus = text(list.getChildAt(0), R.id.planName);

        // Waits out the tap guard so the item click is not dropped.
        pause();
        list.performItemClick(null, 0, 0);
        TransferDetailActivity_ detail = open(TransferDetailActivity_.class, next(plans));
        View d = detail.getWindow().getDecorView();
        // The detail screen reads its mode from the "type" extra.
        assertEquals("transit", detail.getIntent().getStringExtra("type"));
        assertEquals(firstBus, text(d, R.id.planName));
        assertTrue(text(d, R.id.planPrice).startsWith("票价"));
        ListView steps = (ListView) detail.findViewById(R.id.stepList);
        // The step count must match the first transit route stored in DataMemoryInstance.
        assertEquals(DataMemoryInstance.getInstance().transitRouteLines.get(0).getAllStep().size(), steps.getAdapter().getCount());
        // Row 1 must start with "乘坐" plus the plan name up to the first "/", so a name "a/b"
        // expects "乘坐a".
        assertTrue(((String) steps.getAdapter().getItem(1)).startsWith("乘坐" + firstBus.split("/")[0]));
        detail.finish();

        plans.findViewById(R.id.driveLayout).performClick();
        settle(100);
        assertFalse(plans.findViewById(R.id.ll_transfer_op).isShown());
        // Car plans are numbered rather than named, starting at "方案 1".
        assertEquals("方案 1", text(list.getChildAt(0), R.id.planName));
        pause();
        list.performItemClick(null, 0, 0);
        detail = open(TransferDetailActivity_.class, next(plans));
        assertEquals("drive", detail.getIntent().getStringExtra("type"));
        assertFalse(detail.findViewById(R.id.planPrice).isShown());
        // A car detail hides the price and lists a single step.
        assertEquals(1, ((ListView) detail.findViewById(R.id.stepList)).getAdapter().getCount());
        detail.finish();
        plans.findViewById(R.id.walkLayout).performClick();
        settle(100);
        // Walking yields exactly one plan.
        assertEquals(1, list.getAdapter().getCount());

        // a policy tab searches the bus plans again
        plans.findViewById(R.id.transitLayout).performClick();
        // Kept by identity; a new search stores a new list object, which the await below detects.
        final Object before = DataMemoryInstance.getInstance().transitRouteLines;
        ((TabLayout) plans.findViewById(R.id.tab_search)).getTabAt(2).select();
        await(() -> DataMemoryInstance.getInstance().transitRouteLines != before);

        pause();
        final Object walkBefore = DataMemoryInstance.getInstance().walkRouteLines;
        plans.findViewById(R.id.changeBtn).performClick();
        // The swap shows at once in the start label, before any search ends.
        assertEquals("中央大街步行街", text(screen, R.id.startName));
        // the swapped plans wait for all three of its searches: the walk result is in when the dialog goes
        Dialog searching = ShadowDialog.getLatestDialog();
        // Runs at most 20 main-looper tasks one at a time and stops as soon as the dialog closes,
        // so the walk list is checked at that moment.
        for (int i = 0; i < 20 && searching.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(DataMemoryInstance.getInstance().walkRouteLines != walkBefore);
        await(() -> DataMemoryInstance.getInstance().transitRouteLines != before
                && "中央大街步行街".equals(DataMemoryInstance.getInstance().startAddress));
        // The list is refilled only after the swapped searches end.
        await(() -> list.getAdapter().getCount() > 0); // the plans of the swapped trip are shown
        pause();
        list.performItemClick(null, 0, 0);
        detail = open(TransferDetailActivity_.class, next(plans));
        String firstStep = (String) ((ListView) detail.findViewById(R.id.stepList)).getAdapter().getItem(0);
        // firstStep is the failure message, so a failing run shows the step text.
        assertTrue(firstStep, firstStep.contains("中央大街"));
        plans.finish();
        // Destroys main so its activity does not outlive the test.
        controller.destroy();
    }

    /** P3: car navigation from the bus tab opens the guidance screen once. */
    @Test
    public void carNavigationOpensGuide() {
        // Storage is marked mounted before the tab opens; the navigation path here runs with it
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openBusTab();
        click(R.id.dhBtn);
        // Without an end, the navigation button only shows the same toast as search.
        assertEquals(NO_END, toast());
        choose(R.id.end, "哈尔滨站");
        click(R.id.dhBtn);
        Intent intent = next(main);
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        BNRoutePlanNode node = (BNRoutePlanNode) intent.getSerializableExtra("routePlanNode");
        Prefs_ prefs = new Prefs_(main);
        // Prefs store the coordinates as long bits; longBitsToDouble restores them, so the start
        // node must be my saved position.
        assertEquals(Double.longBitsToDouble(prefs.lonitude().get()), node.longitude, 1e-9);
        assertEquals(Double.longBitsToDouble(prefs.latitude().get()), node.latitude, 1e-9);
        assertEquals(prefs.address().get(), node.name);
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, intent).setup();
        // The guide screen adds itself to MainActivity.activityList when created and leaves it on
        // destroy, as the last assertion checks.
        assertTrue(MainActivity.activityList.contains(guide.get()));
        click(R.id.dhBtn);
        // While the guide screen is alive, a second tap starts nothing.
        assertNull(next(main));
        guide.destroy();
        assertFalse(MainActivity.activityList.contains(guide.get()));
    }

    /** P5: keyword (empty, unknown), voice, history chips, clear, map controls, a point on the map. */
    @Test
    public void placePicker() {
        openBusTab();
        // The start field opens the picker; the intent is kept so the result can be fed back at
        // the end.
        click(R.id.start);
        Intent intent = next(main);
        SearchLocationActivity_ picker = open(SearchLocationActivity_.class, intent);
        EditText edit = (EditText) picker.findViewById(R.id.edit);
        final ListView results = (ListView) picker.findViewById(R.id.locationList);
        View history = picker.findViewById(R.id.historyLayout);
        picker.findViewById(R.id.tvLocationSearch).performClick();
        // An empty keyword only shows a toast.
        assertEquals("请输入搜索内容", toast());
        edit.setText("火星");
        picker.findViewById(R.id.tvLocationSearch).performClick();
        await(() -> "搜索不到相关内容".equals(toast()));
        // With no results, the results panel stays hidden.
        assertFalse(picker.findViewById(R.id.locationLayout).isShown());

        // a dictation in two pieces, then a shorter one: none of the first is left in the second
        picker.onResult(new RecognizerResult("{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"火\"}]}]}"), false);
        // The second piece has ls true, the last piece, and its text is joined after the first.
        picker.onResult(new RecognizerResult("{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"星\"}]}]}"), true);
        assertEquals("火星", edit.getText().toString());
        settle(100);
        // voice: the stand-in hears "中央大街"
        picker.findViewById(R.id.sayBtn).performClick();
        // The voice search fills the keyword and waits for four results.
        await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 4);
        assertEquals("中央大街", edit.getText().toString());
        assertTrue(picker.findViewById(R.id.locationLayout).isShown());

        picker.findViewById(R.id.cancelBtn).performClick();
        // Cancel empties the keyword and hides the results panel.
        assertEquals("", edit.getText().toString());
        assertFalse(picker.findViewById(R.id.locationLayout).isShown());
        // the history chips: newest first, a chip searches again
        android.support.v7.widget.RecyclerView chips = (android.support.v7.widget.RecyclerView) picker.findViewById(R.id.historyList);
        // Two chips: the two keywords searched above; the empty search added none.
        assertEquals(2, chips.getAdapter().getItemCount());
        // Touching the keyword field shows the history panel.
        edit.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(history.isShown());
        android.widget.ImageView arrow = (android.widget.ImageView) picker.findViewById(R.id.ivLocationArrow);
        arrow.performClick();
        // The arrow's drawable is checked by the resource it was created from.
        assertEquals(R.drawable.bg_location_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        settle(100);
        // The newest keyword comes first.
        assertEquals(java.util.Arrays.asList("中央大街", "火星"), texts(chips));
        // Tapping a chip puts its text in the field and searches again.
        chips.getChildAt(0).findViewById(R.id.title).performClick();
        await(() -> results.getAdapter().getCount() == 4 && picker.findViewById(R.id.locationLayout).isShown());
        assertEquals("中央大街", edit.getText().toString());
        picker.findViewById(R.id.clearBtn).performClick();
        // Clearing needs the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals(0, chips.getAdapter().getItemCount());
        // With no chips, the history panel is hidden.
        assertFalse(history.isShown());

        // map controls
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) picker.findViewById(R.id.mapView)).getMap();
        // The map starts at zoom 18; two zoom-ins reach 20 and a third only shows a toast.
        assertEquals(18f, map.getMapStatus().zoom, 0.01);
        picker.findViewById(R.id.zoomInBtn).performClick();
        picker.findViewById(R.id.zoomInBtn).performClick();
        assertEquals(20f, map.getMapStatus().zoom, 0.01);
        picker.findViewById(R.id.zoomInBtn).performClick();
        assertEquals("已放大至最高级别", toast());
        ((android.widget.SeekBar) picker.findViewById(R.id.verticalSeekbar)).setProgress(5);
        picker.findViewById(R.id.zoomOutBtn).performClick();
        assertEquals(4f, map.getMapStatus().zoom, 0.01);
        picker.findViewById(R.id.zoomOutBtn).performClick();
        assertEquals("已缩小至最低级别", toast());
        picker.findViewById(R.id.typeBtn).performClick();
        // The map type and traffic flags are read straight from the map object's fields.
        assertEquals(com.baidu.mapapi.map.BaiduMap.MAP_TYPE_SATELLITE, map.mapType);
        picker.findViewById(R.id.trafficBtn).performClick();
        assertEquals("开启实时路况", toast());
        assertTrue(map.trafficEnabled);
        picker.findViewById(R.id.locationBtn).performClick();
        // The location button brings the zoom back to 18.
        assertEquals(18f, map.getMapStatus().zoom, 0.01);

        // a point on the map: marker, its address, confirmed as the start
        LatLng point = latLng(45.7601, 126.6301);
        // The map listener is called directly with the point, as a tap would call it.
        map.mapClickListener.onMapClick(point);
        // A tap places exactly one marker.
        assertEquals(1, map.overlays.size());
        // The address dialog appears only after the point's address arrives asynchronously.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog where = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(where.getWindow().getDecorView()).contains("南岗区铁路街1号"));
        where.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(picker.isFinishing());
        // The kept intent carries the result back, so main handles it as the answer to its
        // start-field request.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("南岗区铁路街1号", text(tab, R.id.start));
        // The fragment must hold the tapped point itself, not a nearby one.
        assertAt(point, ((TransferFragment) MainActivity.transferFragment).getStartLocation());

        // back: nothing chosen
        click(R.id.end);
        SearchLocationActivity_ again = open(SearchLocationActivity_.class, next(main));
        again.findViewById(R.id.backBtn).performClick();
        // Leaving by the back button gives RESULT_CANCELED, so no field changes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    /** Rules the trips rest on: saved places not loaded, same start and end, plans opened without network. */
    @Test
    public void tripRulesAndFailures() {
        // A separate user id is saved so the tab tries to load saved places.
        new Prefs_(RuntimeEnvironment.getApplication()).edit().userId().put("trips-rules").apply();
        String server = System.getProperty("SERVER_URL");
        // SERVER_URL is pointed at a local address only while the tab starts, so loading the saved
        // places fails.
        System.setProperty("SERVER_URL", "http://127.0.0.1:9");
        try {
            openBusTab();
            // The extra 500 ms gives the failing load time to end before the property is put back.
            settle(500);
        } finally {
            System.setProperty("SERVER_URL", server);
        }
        // the saved places could not be loaded: "回家" opens the common places instead of failing
        click(R.id.mLlTraHomeLayout);
        // After the failed load, the home row opens the common places instead of failing.
        assertEquals(LocationActivity_.class.getName(), next(main).getComponent().getClassName());

        choose(R.id.start, "哈尔滨站");
        // The same keyword for both ends makes the points equal.
        choose(R.id.end, "哈尔滨站");
        click(R.id.searchText);
        assertEquals(SAME, toast());
        // Equal points only show a toast and start no screen.
        assertNull(next(main));

        // the plans opened once the network is gone: a bus policy tab says so instead of failing
        choose(R.id.end, "中央大街步行街");
        click(R.id.searchText);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored at the end.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TransferPlanActivity_ plans = open(TransferPlanActivity_.class, next(main));
        // Clears earlier toasts so the assertion sees only the one from the policy tab.
        ShadowToast.reset();
        ((TabLayout) plans.findViewById(R.id.tab_search)).getTabAt(1).select();
        assertEquals("网络异常", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
    }
}
