/*
 * Drives the app's secondary screens under Robolectric. The launcher is built in setUp, and tests
 * tap views and follow the Intents those taps start, usually through open, which checks the target
 * and builds the next activity from the same Intent. settle and await from the shared support
 * class advance time and poll, so list assertions run only after replies have filled the adapters.
 * The transit-card test relies on the CardIsoDep shadow registered in @Config. While it is active,
 * an IsoDep answers transceive calls from the static replies queue, which the test fills before it
 * hands a tag to the card screen.
 */
package com.dratatix.heb.zhidabustravel.jobs;

import static com.dratatix.heb.zhidabustravel.JobTestSupport.await;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.settle;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.nfc.PasteCardActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.AroundActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.HuaChengSearchActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LineDetailActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.ScenicActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.SearchLunDuActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.TourLineDetailActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.TransferPlanActivity_;
import com.dratatix.heb.zhidabustravel.ui.fragment.TransferFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Other screens: ferry search (O2), scenic spots and tour lines (O3), transfer and life-services
 * search (O4), and the transit card, each started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OtherJobsTest.CardIsoDep.class)
public class OtherJobsTest {

    /**
     * A fresh launcher for each test, built in setUp. open and shadowOf(main) read the activities
     * it has started.
     */
    private MainActivity_ main;

    @Before
    public void setUp() {
        // Runs before the launcher is built, so its setup is in place when MainActivity_ is
        // created.
        startApp();
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle(300);
        // Drops whatever the launcher started while setting up, so a test's first
        // getNextStartedActivity returns the activity its own tap started.
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Takes the next Intent the given activity started, asserts that it targets cls, and builds
     * that activity with the same Intent so its extras arrive. If nothing was started, intent is
     * null and the call throws NullPointerException.
     */
    private <T extends Activity> T open(Class<T> cls, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle(100);
        return a;
    }

    /**
     * Clicks the view, then gives posted work 100 ms before the caller asserts.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle(100);
    }

    /** O4 + O2: home tile "换乘查询" → the ferry row → ports typed, swapped, searched. */
    @Test
    public void ferrySearch() {
        click(main, R.id.transfer);
        HuaChengSearchActivity_ hua = open(HuaChengSearchActivity_.class, main);
        click(hua, R.id.lunduLayout);
        SearchLunDuActivity_ ferry = open(SearchLunDuActivity_.class, hua);
        assertEquals("轮渡", text(ferry, R.id.titleName));

        // Searching with both boxes empty is refused, with a toast asking for the departure port.
        click(ferry, R.id.rightBtn);
        assertEquals("请输出发港口", ShadowToast.getTextOfLatestToast());
        ((EditText) ferry.findViewById(R.id.startName)).setText("太阳岛码头");
        // The swap button also checks its input: with only a start typed, it asks for the
        // destination instead of swapping.
        click(ferry, R.id.changeBtn);
        assertEquals("请输入到达港口", ShadowToast.getTextOfLatestToast());
        ((EditText) ferry.findViewById(R.id.endName)).setText("防洪纪念塔");
        // With both boxes filled, the swap exchanges them, so the start box now holds the former
        // destination.
        click(ferry, R.id.changeBtn);
        assertEquals("防洪纪念塔", ((EditText) ferry.findViewById(R.id.startName)).getText().toString());

        // After the swap the search runs from 防洪纪念塔 to 太阳岛码头, which is the port order the first
        // row shows.
        click(ferry, R.id.rightBtn);
        final ListView list = (ListView) ferry.findViewById(R.id.listview);
        // The reply arrives asynchronously, so await polls until the adapter has rows instead of
        // asserting straight away.
        await(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("07:30", text(row, R.id.lunduTime));
        assertEquals("防洪纪念塔码头 - 太阳岛码头", text(row, R.id.lunduPort));
        assertEquals("票价：10元", text(row, R.id.lunduPrice));
        assertEquals("第1班", text(row, R.id.lunduName));

        // no ferry between these ports: the list is emptied
        ((EditText) ferry.findViewById(R.id.endName)).setText("中央大街");
        // This route has no ferry, so the earlier rows must be cleared; the await waits for a
        // count of zero rather than accepting an unchanged list.
        click(ferry, R.id.rightBtn);
        await(() -> list.getAdapter().getCount() == 0);
    }

    /** O4: "换乘查询" → 转乘规划 (the bus tab) and 生活服务 (周边). */
    @Test
    public void transferAndLifeServices() {
        click(main, R.id.transfer);
        HuaChengSearchActivity_ hua = open(HuaChengSearchActivity_.class, main);
        assertEquals("换乘查询", text(hua, R.id.titleName));
        click(hua, R.id.lifeLayout);
        // The Intent is looked up among the activities started by main, so the tap on hua is
        // expected to launch AroundActivity_ through the launcher.
        open(AroundActivity_.class, main);
        // The transfer row opens no screen. It finishes hua, and the launcher's main body is
        // expected to show TransferFragment.
        click(hua, R.id.transferLayout);
        assertTrue(hua.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainBody) instanceof TransferFragment);
    }

    /** O3: "旅游" → a recommended tour line → its details → a trip to one of its spots. */
    @Test
    public void tourLineToScenicSpot() {
        click(main, R.id.scenic);
        // Opening the scenic screen switches the launcher's bus icon to its unselected drawable.
        assertEquals(R.drawable.main_unbus, shadowOf(((ImageView) main.findViewById(R.id.ivMainBus)).getDrawable()).getCreatedFromResId());
        ScenicActivity_ scenic = open(ScenicActivity_.class, main);
        final ListView list = (ListView) scenic.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("老道里风情游", text(row, R.id.recommendName));
        assertEquals("行程时间：3小时", text(row, R.id.recommendTime));

        // The ListView shadow fires the OnItemClickListener for row 0, which should start the tour
        // line details.
        shadowOf(list).performItemClick(0);
        TourLineDetailActivity_ detail = open(TourLineDetailActivity_.class, scenic);
        final ListView spots = (ListView) detail.findViewById(R.id.lineDetailListView);
        // Spots are added as list header views once the details reply lands, so the await waits
        // for more than one header; this line has five.
        await(() -> spots.getHeaderViewsCount() > 1);
        assertEquals("老道里风情游", text(detail, R.id.titleName));
        assertEquals("行程时间：(3小时)", text(detail, R.id.distance));
        assertEquals(5, spots.getHeaderViewsCount());
        // findViewById returns the first view with the id tourll, which is the first spot.
        View spot = detail.findViewById(R.id.tourll);
        assertEquals("中央大街", text(spot, R.id.tourLineLook));

        spot.performClick();
        // Tapping a spot stores its position and address in DataMemoryInstance and passes its name
        // as posName; both are checked before the plan screen is built.
        Intent trip = shadowOf(detail).getNextStartedActivity();
        assertEquals(TransferPlanActivity_.class.getName(), trip.getComponent().getClassName());
        assertEquals("中央大街", trip.getStringExtra("posName"));
        assertEquals(45.7740, DataMemoryInstance.getInstance().endLatLan.latitude, 1e-6);
        assertEquals("道里区中央大街", DataMemoryInstance.getInstance().endAddress);
        // Built from the same Intent, the plan screen is expected to fill its destination box with
        // the spot's name.
        TransferPlanActivity_ plan = Robolectric.buildActivity(TransferPlanActivity_.class, trip).setup().get();
        settle(300);
        assertEquals("中央大街", text(plan, R.id.endName));
    }

    /** O3: no network → toast; a custom tour from ticked spots (none → toast); tour bus lines keep their star. */
    @Test
    public void customTourAndTourBus() {
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original network info is kept so it can be restored after the offline check; null
        // makes the app see no active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, R.id.scenic);
        ScenicActivity_ scenic = open(ScenicActivity_.class, main);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        final ListView list = (ListView) scenic.findViewById(R.id.listView);
        // While offline the recommended list isn't loaded, so the adapter stays empty.
        assertEquals(0, list.getAdapter().getCount());
        shadowOf(cm).setActiveNetworkInfo(network);

        // The custom tab loads seven spots and turns the right button into 生成线路.
        click(scenic, R.id.tvCustom);
        await(() -> list.getAdapter().getCount() == 7);
        assertEquals("生成线路", text(scenic, R.id.rightBtn));
        // With no spot ticked, generating a tour is refused by a toast.
        click(scenic, R.id.rightBtn);
        assertEquals("请选择景点", ShadowToast.getTextOfLatestToast());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("中央大街", text(first, R.id.secnicName));
        assertEquals("约235m", text(first, R.id.secnicDistance));
        ((CheckBox) first.findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.checkbox)).setChecked(true);
        // The checkboxes on rows 0 and 2 were ticked, and generating is expected to narrow the
        // list to just those two spots.
        click(scenic, R.id.rightBtn);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 of the generated list is the spot ticked at index 2, and its name is passed to the
        // trip plan.
        shadowOf(list).performItemClick(1);
        Intent trip = shadowOf(scenic).getNextStartedActivity();
        assertEquals(TransferPlanActivity_.class.getName(), trip.getComponent().getClassName());
        assertEquals("防洪纪念塔", trip.getStringExtra("posName"));

        click(scenic, R.id.tvTourBus);
        await(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        Intent line = shadowOf(scenic).getNextStartedActivity();
        assertEquals(LineDetailActivity_.class.getName(), line.getComponent().getClassName());
        // The row's item before any change. Later awaits compare references against it to detect
        // the reply that replaces it.
        final FindRouteData route = (FindRouteData) list.getAdapter().getItem(0);
        assertEquals(String.valueOf(route.getId()), line.getStringExtra("routeId"));

        // collect the first line, switch its direction: the star stays
        View row = list.getAdapter().getView(0, null, list);
        // Collecting first and then switching direction checks that the item for the reversed line
        // keeps the collected flag and the star drawable.
        row.findViewById(R.id.collect).performClick();
        row.findViewById(R.id.changeDirection).performClick();
        // A direction switch replaces the adapter's item with a new object, so reference
        // inequality shows that the reply has landed.
        await(() -> list.getAdapter().getItem(0) != route);
        FindRouteData turned = (FindRouteData) list.getAdapter().getItem(0);
        assertTrue(turned.getDirection() != route.getDirection() && turned.isCollect());
        assertEquals(R.drawable.bg_collect, shadowOf(((ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.collect)).getDrawable()).getCreatedFromResId());
        // two rows switched before either reply comes: each row takes its own
        final FindRouteData second = (FindRouteData) list.getAdapter().getItem(1), third = (FindRouteData) list.getAdapter().getItem(2);
        // Both clicks happen before any settling, so two replies are outstanding. Each must land
        // in the row that asked for it, with the same id and the opposite direction.
        list.getAdapter().getView(1, null, list).findViewById(R.id.changeDirection).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.changeDirection).performClick();
        await(() -> list.getAdapter().getItem(1) != second && list.getAdapter().getItem(2) != third);
        FindRouteData nowSecond = (FindRouteData) list.getAdapter().getItem(1), nowThird = (FindRouteData) list.getAdapter().getItem(2);
        assertTrue(nowSecond.getId() == second.getId() && nowSecond.getDirection() != second.getDirection());
        assertTrue(nowThird.getId() == third.getId() && nowThird.getDirection() != third.getDirection());
        // and is shown collected the next time
        click(main, R.id.scenic);
        ScenicActivity_ again = open(ScenicActivity_.class, main);
        final ListView list2 = (ListView) again.findViewById(R.id.listView);
        click(again, R.id.tvTourBus);
        await(() -> list2.getAdapter().getCount() > 0);
        assertTrue(((FindRouteData) list2.getAdapter().getItem(0)).isCollect());
    }

    /** The transit card from the mine tab's row: NFC off, then a card held to the phone is read. */
    @Test
    public void transitCard() {
        // Declares NFC hardware so that NfcAdapter.getDefaultAdapter returns an adapter for the
        // card screen.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Opens the mine tab, then its card row. The started Intent is used directly, without
        // asserting its target.
        click(main, R.id.rlMainMe);
        click(main, R.id.iccardLayout);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The controller is kept so later tags can be delivered with newIntent and the screen
        // paused at the end.
        ActivityController<PasteCardActivity> c = Robolectric.buildActivity(PasteCardActivity.class, intent).setup();
        PasteCardActivity card = c.get();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(card);
        assertEquals("请在系统设置中打开NFC", text(card, R.id.tvCardInfo));
        // While resumed, the screen enables foreground dispatch for itself, which the adapter's
        // shadow records.
        assertEquals(card, shadowOf(nfc).getEnabledActivity());

        // Replies are taken in the order they were queued by the transceive calls of the next
        // read, and this first read uses both.
        CardIsoDep.replies.add(new byte[]{(byte) 0x90, 0});
        CardIsoDep.replies.add(new byte[]{0, 0, 0x04, (byte) 0xD2, (byte) 0x90, 0});
        // The tag travels as EXTRA_TAG, the way a dispatched NFC intent carries it. The result
        // appears asynchronously, hence the await.
        c.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag(3)));
        await(() -> text(card, R.id.tvCardInfo).startsWith("卡号"));
        assertEquals("卡号：0a1b2c3d\n余额：12.34元", text(card, R.id.tvCardInfo));

        // The queue is not refilled after the first read, and this read is expected to end in the
        // failure message.
        c.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag(3)));
        await(() -> text(card, R.id.tvCardInfo).equals("读卡失败，请重新贴卡"));
        // A tag whose only technology is 1 has no IsoDep, so the screen rejects it as not a
        // transit card.
        c.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag(1)));
        await(() -> text(card, R.id.tvCardInfo).equals("不是公交卡，请换一张卡"));
        // Pausing must disable foreground dispatch for the same activity.
        c.pause();
        assertEquals(card, shadowOf(nfc).getDisabledActivity());
    }

    /** A tag with the id 0A1B2C3D and one technology (3 = IsoDep, 1 = NfcA). */
    private static Tag tag(int tech) {
        // Tag.createMockTag is a hidden static factory, reached through reflection. Each
        // technology gets an empty extras Bundle, and the last argument is passed as 0.
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{0x0A, 0x1B, 0x2C, 0x3D}),
                ClassParameter.from(int[].class, new int[]{tech}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
    }

    /** IsoDep whose card answers the queued replies in turn. */
    @Implements(IsoDep.class)
    public static class CardIsoDep extends ShadowIsoDep {
        /**
         * Static, so every shadowed IsoDep shares it; transceive answers come from its head in
         * turn.
         */
        static final Queue<byte[]> replies = new ArrayDeque<>();

        /**
         * Replaces IsoDep's constructor so any IsoDep the screen creates reads the shared queue,
         * including replies queued before the tag arrived.
         */
        @Implementation
        protected void __constructor__(Tag tag) {
            setTransceiveResponseQueue(replies);
        }
    }

    /**
     * Reads a TextView's text in an activity. It throws ClassCastException if the id names another
     * kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup, within a list row or a header view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
