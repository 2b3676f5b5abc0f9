/*
 * Checks every row of the mine tab and the alarms screen it opens, driving the real activities
 * under Robolectric. Each test first calls openMineTab, which sets the main and controller fields
 * that click, text and next rely on. Stored state is seeded and read back through Prefs_ and
 * AlarmDaoImpl_. Settings chosen on the tab are then checked on other screens (home, login, line
 * detail). The survey test reads the server's in-process record of submissions by reflection, to
 * confirm what was sent.
 */
package com.dratatix.heb.zhidabustravel.jobs;

import static com.dratatix.heb.zhidabustravel.JobTestSupport.await;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.settle;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.startApp;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.dao.impl.AlarmDaoImpl_;
import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.dratatix.heb.zhidabustravel.nfc.PasteCardActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.AlarmMangerActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LineDetailActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LoginActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.MyAccountActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.SetAnswer_;
import com.dratatix.heb.zhidabustravel.ui.activity.SetPassword_;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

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

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Mine tab (S1–S14) and the alarms list (O1), each started from the launcher's "我的" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabJobsTest {

    /**
     * Holding the controller keeps a reference to the activity. Both fields stay null until
     * openMineTab runs.
     */
    private ActivityController<MainActivity_> controller;
    private MainActivity_ main;

    @Before
    public void setUp() {
        startApp();
    }

    /** Starts the app and opens the "我的" tab. */
    private void openMineTab() {
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        main = controller.get();
        settle(300);
        // Drops the intents queued during start-up, such as the permission request, so that
        // next(main) returns only what the mine-tab rows start.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rlMainMe).performClick();
        settle(100);
    }

    private void click(int id) {
        // The 100 ms settle after each click lets posted and background work finish before the
        // test asserts.
        main.findViewById(id).performClick();
        settle(100);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent next(Activity a) {
        // Removes and returns the oldest started intent, or null when none is left. Each call
        // therefore matches one row's click.
        return shadowOf(a).getNextStartedActivity();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Fails early if the click opened a different screen, then launches the expected activity
        // with the very intent that was fired.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void toastAfter(String expected) {
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** S1, S2, S8, S9, S14: a phone account's rows open their screens → log out → the login screen. */
    @Test
    public void accountLoginPasswordAndLogout() {
        Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
        // The chained edit writes all four values in one apply() before the tab is built. userType
        // 1 is the phone-account case that shows the password rows.
        prefs.edit().userId().put("10001").userAccount().put("13766001234").nickName().put("用户1234").userType().put("1").apply();
        openMineTab();
        assertTrue(texts(main.findViewById(R.id.mainBody)).containsAll(java.util.Arrays.asList(
                "用户1234", "标准", "蓝色", "显示按钮文字", "V1.2.0", "提醒管理")));
        assertTrue(main.findViewById(R.id.logoutBtn).isShown());
        click(R.id.myAcount);
        assertEquals(MyAccountActivity_.class.getName(), next(main).getComponent().getClassName());
        // S8 reset password, S9 password protection
        click(R.id.rlResetPassLayout);
        assertEquals(SetPassword_.class.getName(), next(main).getComponent().getClassName());
        click(R.id.questionLayout);
        assertEquals(SetAnswer_.class.getName(), next(main).getComponent().getClassName());

        // S14 log out
        click(R.id.logoutBtn);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("点击登录", text(main, R.id.txAcount));
        assertFalse(main.findViewById(R.id.logoutBtn).isShown());
        assertFalse(main.findViewById(R.id.rlResetPassLayout).isShown());
        // Logging out leaves userId as an empty string, and the next click on the account row
        // leads to the login screen.
        assertEquals("", new Prefs_(main).userId().get());
        click(R.id.myAcount);
        assertEquals(LoginActivity_.class.getName(), next(main).getComponent().getClassName());
    }

    /** Password rows are only for phone accounts: a third-party sign-in does not see them. */
    @Test
    public void passwordRowsHiddenForThirdPartyUser() {
        Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
        // userType 4, a third-party sign-in, hides both password rows but keeps the logout button.
        prefs.edit().userId().put("99").nickName().put("微信用户0001").userType().put("4").apply();
        openMineTab();
        assertEquals("微信用户0001", text(main, R.id.txAcount));
        assertTrue(main.findViewById(R.id.logoutBtn).isShown());
        assertFalse(main.findViewById(R.id.rlResetPassLayout).isShown());
        assertFalse(main.findViewById(R.id.questionLayout).isShown());
    }

    /** S3, S4, S5: text size, skin, button captions are kept and other screens follow them. */
    @Test
    public void textSizeSkinAndCaptions() {
        openMineTab();
        click(R.id.sizeLayout);
        // Item 2 of the size list is stored as xl and item 1 of the skin list as r, as the
        // preference asserts below confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("特大", text(main, R.id.currentSize));
        TextView mapName = (TextView) main.findViewById(R.id.locationName);
        // The pixel size divided by scaledDensity gives sp. The map label's base of 18 sp times
        // 1.4 is expected at about 25.2 sp, within 0.01.
        assertEquals(18 * 1.4f, mapName.getTextSize() / main.getResources().getDisplayMetrics().scaledDensity, 0.01);

        click(R.id.skinLayout);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("红色", text(main, R.id.currentSkin));

        click(R.id.btnTxtLayout);
        assertEquals("隐藏按钮文字", text(main, R.id.showBtnTxt));

        Prefs_ prefs = new Prefs_(main);
        assertEquals("xl", prefs.sysTxtSize().get());
        assertEquals("r", prefs.currentTheme().get());
        assertFalse(prefs.isOpenBtnTxt().get());
        // other screens: the home tab drops its captions, the login screen's fields are larger
        click(R.id.rlMainHome);
        assertEquals(View.GONE, main.findViewById(R.id.homeTxt1).getVisibility());
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        TextView account = (TextView) login.findViewById(R.id.edt_account);
        // The same 1.4 factor applied to the login field's base of 14 sp gives about 19.6 sp.
        assertEquals(14 * 1.4f, account.getTextSize() / main.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // a line in the red skin, without captions
        LineDetailActivity_ line = Robolectric.buildActivity(LineDetailActivity_.class,
                new Intent(main, LineDetailActivity_.class).putExtra("routeId", "13")).setup().get();
        // getCreatedFromResId shows which resource the drawable was built from, which proves the
        // red skin reached this screen.
        assertEquals(R.mipmap.upline_sel_red, shadowOf(((ImageView) line.findViewById(R.id.upImg)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, line.findViewById(R.id.collectText).getVisibility());
        // back on the mine tab the choices are shown again
        click(R.id.rlMainMe);
        assertEquals("特大", text(main, R.id.currentSize));
        assertEquals("红色", text(main, R.id.currentSkin));
        // The caption row toggles, so a second click restores the shown state and its label.
        click(R.id.btnTxtLayout);
        assertEquals("显示按钮文字", text(main, R.id.showBtnTxt));
    }

    /** S6: up to date → toast; newer on the server → update prompt; no server → network error. */
    @Test
    public void versionCheckByHand() {
        openMineTab();
        click(R.id.updateLayout);
        toastAfter("已经是最新版本");

        String url = System.getProperty("SERVER_URL");
        // Port 1 on the loopback address refuses connections, so the check fails with the
        // network-error toast. The old URL is put back in finally.
        System.setProperty("SERVER_URL", "http://127.0.0.1:1");
        try {
            click(R.id.updateLayout);
            toastAfter("网络异常");
        } finally {
            System.setProperty("SERVER_URL", url);
        }

        // Lowering the installed versionName below the server's makes the server's version newer,
        // which raises the update prompt.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.0.0";
        click(R.id.updateLayout);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("发现新版本"));
    }

    private DBAlarmModel alarm(int type, long time, String line, String station, double lat, double lon) {
        DBAlarmModel m = new DBAlarmModel();
        m.type = type;
        m.time = time;
        m.lineName = line;
        m.firstStation = "哈站";
        m.lastStation = "会展中心";
        // Every alarm gets the same end stations and times, so the interval text is always
        // 哈站-会展中心.
        m.firstBusTime = "05:30";
        m.lastBusTime = "21:00";
        m.stationName = station;
        m.stationLat = lat;
        m.stationLon = lon;
        return m;
    }

    /** S7 → O1: alarms newest first with their distance; a long press deletes one after confirming. */
    @Test
    public void alarmsListAndDelete() {
        openMineTab();
        Prefs_ prefs = new Prefs_(main);
        // The alarms are placed relative to the stored position. The first sits on it (0.0 km),
        // and the second is 0.01° of latitude north, about 1.11 km away.
        double lat = Double.longBitsToDouble(prefs.latitude().get());
        double lon = Double.longBitsToDouble(prefs.lonitude().get());
        AlarmDaoImpl_ dao = AlarmDaoImpl_.getInstance_(main);
        dao.addAlerm(alarm(1, 1000L, "13路", "旧站", lat, lon));
        // Time 2000 is later than 1000, so under newest-first ordering 109路 lands at position 0.
        dao.addAlerm(alarm(2, 2000L, "109路", "新站", lat + 0.01, lon));

        click(R.id.alarmLayout);
        AlarmMangerActivity_ alarms = start(AlarmMangerActivity_.class, next(main));
        assertEquals("提醒管理", text(alarms, R.id.titleName));
        RecyclerView list = (RecyclerView) alarms.findViewById(R.id.rcyAlarm);
        assertEquals(2, list.getAdapter().getItemCount());
        // findViewByPosition only returns rows that have been laid out, which setup() has already
        // done for both rows.
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("109路", ((TextView) first.findViewById(R.id.tvAlarmLineName)).getText().toString());
        assertEquals("下车提醒", ((TextView) first.findViewById(R.id.tvAlarmType)).getText().toString());
        assertEquals("哈站-会展中心", ((TextView) first.findViewById(R.id.tvAlarmInterval)).getText().toString());
        assertEquals("距此约1.11千米", ((TextView) first.findViewById(R.id.tvAlarmDistance)).getText().toString());
        assertEquals("距此约0.0千米", ((TextView) list.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.tvAlarmDistance)).getText().toString());

        // cancel keeps the row; confirm deletes it
        first.findViewById(R.id.llAlarmContain).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除当前闹铃么", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and leaves both the adapter and the stored alarm
        // in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        first.findViewById(R.id.llAlarmContain).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // The row is removed from both the adapter and the DAO, and the remaining one is the older
        // alarm.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, dao.queryAll().size());
        assertEquals("旧站", dao.queryAll().get(0).stationName);
        assertFalse(alarms.findViewById(R.id.rlayNoData).isShown());

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.llAlarmContain).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // Deleting the last alarm shows the no-data layout.
        assertTrue(alarms.findViewById(R.id.rlayNoData).isShown());
        // coming back later: still empty
        AlarmMangerActivity_ again = Robolectric.buildActivity(AlarmMangerActivity_.class).setup().get();
        assertTrue(again.findViewById(R.id.rlayNoData).isShown());
    }

    /** S10–S13: satisfaction survey, transit card, hotline, download code, share. */
    @Test
    @SuppressWarnings("unchecked")
    public void surveyCardHotlineAndCodes() throws Exception {
        openMineTab();
        click(R.id.evaluationLayout);
        Dialog survey = ShadowDialog.getLatestDialog();
        // Submitting with no line name only raises a toast and leaves the survey open.
        survey.findViewById(R.id.satisfactionSubmit).performClick();
        assertEquals("请输入线路名称", ShadowToast.getTextOfLatestToast());
        ((EditText) survey.findViewById(R.id.satisfactionLine)).setText("13路");
        int[] ids = {R.id.satisfactionWeather, R.id.satisfactionWaitingTime, R.id.satisfactionConvenience,
                R.id.satisfactionAttitude, R.id.satisfactionInformation, R.id.satisfactionComfortability,
                R.id.satisfactionWaitingEnvironment, R.id.satisfactionSanitationEnvironment, R.id.satisfactionScore};
        // The ratings cycle i % 5 + 1, giving 1,2,3,4,5,1,2,3,4 across the nine bars, so a wrong
        // mapping between bar and field would show up.
        for (int i = 0; i < ids.length; i++) {
            ((RatingBar) survey.findViewById(ids[i])).setRating(i % 5 + 1);
        }
        survey.findViewById(R.id.satisfactionSubmit).performClick();
        assertFalse(survey.isShowing());
        toastAfter("感谢您的参与");
        // Reads the server's static surveys list by reflection. The last entry is the survey just
        // submitted, and each aspect must carry its bar's rating as a string.
        Field f = Class.forName("busserver.Service").getDeclaredField("surveys");
        f.setAccessible(true);
        List<Map<String, String>> surveys = (List<Map<String, String>>) f.get(null);
        Map<String, String> sent = surveys.get(surveys.size() - 1);
        String[] aspects = {"weather", "waitingTime", "convenience", "attitude", "information", "comfortability",
                "waitingEnvironment", "sanitationEnvironment", "score"};
        for (int i = 0; i < aspects.length; i++) {
            assertEquals(aspects[i], String.valueOf(i % 5 + 1), sent.get(aspects[i]));
        }

        click(R.id.iccardLayout);
        PasteCardActivity card = start(PasteCardActivity.class, next(main));
        // The card screen is expected to show its no-NFC message on this device.
        assertTrue(texts(card.getWindow().getDecorView()).contains("本机不支持NFC"));

        click(R.id.rlPhoneLayout);
        AlertDialog phones = ShadowAlertDialog.getLatestAlertDialog();
        // The hotline dialog holds exactly two texts, its label and the number.
        assertEquals("[客服热线, 12328]", texts(phones.getWindow().getDecorView()).toString());
        phones.findViewById(R.id.rl_contactLayout).performClick();
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer, and the number comes as a tel: URI.
        assertEquals("tel:12328", dial.getDataString());

        click(R.id.downQrImg);
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载二维码", shadowOf(qr).getTitle().toString());
        // The QR dialog's custom view is an ImageView with a drawable set.
        assertNotNull(((ImageView) shadowOf(qr).getView()).getDrawable());
        // Dismissed so that the share check that follows does not run under an open dialog.
        qr.dismiss();

        click(R.id.rlCodeLayout);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
