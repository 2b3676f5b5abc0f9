/*
 * Drives the line evaluation screen end to end in Robolectric. openForm reaches the screen from
 * the home tab the way a user does. The helpers fill fields, pick stations and times through the
 * real dialogs, and attach files by answering the activity-for-result requests the screen makes.
 * They also read toasts, view visibility and icons. A submission is checked by reading the static
 * evaluations map of busserver.Service by reflection and taking the entry at the index equal to
 * the map's size before the submit. Tests that change SERVER_URL, the network state or CityData
 * put the old values back.
 */
package com.dratatix.heb.zhidabustravel.jobs;

import static com.dratatix.heb.zhidabustravel.JobTestSupport.await;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.settle;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.startApp;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ui.activity.EvaluateActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.RecordAudioActivity_;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import busserver.CityData;

/** Line evaluation (E1–E3), from the home tab's "线路评价" tile, against the stand-in bus server. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateJobsTest {

    /**
     * The attachment tests grant these so that the chooser opens at once. attachmentRules leaves
     * them ungranted so it can check the permission request, which asks for three permissions.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    /**
     * Kept so that attachmentRules can also answer the home screen's own permission request.
     */
    private MainActivity_ main;
    private EvaluateActivity_ e;

    @Before
    public void setUp() {
        startApp();
    }

    /** Home tab → "线路评价" → line name typed → the form for the line the server found. */
    private void openForm(String line) {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle(300);
        // Cleared so that the next started activity is the one the tile leads to, not anything the
        // home screen started while loading.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.lineComment).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit)).setText(line);
        // R.id.shadow confirms the dialog. The server lookup then starts the form asynchronously,
        // which is why the next line waits.
        d.findViewById(R.id.shadow).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        e = Robolectric.buildActivity(EvaluateActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The boarding station is filled in only after the line's stations have loaded, so a
        // non-empty value means the form is ready.
        await(() -> text(R.id.onStation).length() > 0);
        // Drains every activity-for-result queued so far, so that choose and the permission checks
        // see only requests made after this point.
        while (shadowOf(e).getNextStartedActivityForResult() != null) {
            // only what this screen starts from now on
        }
    }

    private String text(int id) {
        return ((TextView) e.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        e.findViewById(id).performClick();
        settle(50);
    }

    private void type(int id, String text) {
        ((EditText) e.findViewById(id)).setText(text);
    }

    /**
     * The stars are the rating bar's children in order, so rate(4) clicks child index 3.
     */
    private void rate(int stars) {
        ((ViewGroup) e.findViewById(R.id.ratingBar)).getChildAt(stars - 1).performClick();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void pickStation(int button, int position) {
        click(button);
        // position is the zero-based row in the station list dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    private void pickTime(int button, int hour, int minute) {
        click(button);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the time in the dialog and confirms with its positive button, so the screen's own
        // time rules run just as they would for a user.
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(20);
    }

    /**
     * Fills every field that missingFieldsAndFailures shows being checked on submit, except the
     * stations. The leaving time is 30 minutes after boarding, so the ordering rule passes.
     */
    private void fillRequired() {
        type(R.id.numEdit, "13912345678");
        pickTime(R.id.chooseOnTime, 8, 0);
        pickTime(R.id.chooseOutTime, 8, 30);
        rate(4);
        type(R.id.content, "司机师傅很耐心");
    }

    /** Clicks the entry of the attachment chooser (DialogUtil.showChooseDialog) and returns the request made. */
    private ShadowActivity.IntentForResult choose(int button, String entry) {
        click(button);
        // The chooser rows are found by their text in the dialog's decor view. found.get(0) throws
        // if no row shows that text.
        ViewGroup list = (ViewGroup) ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        list.findViewsWithText((ArrayList<View>) found, entry, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Returns null if the click started nothing for a result.
        return shadowOf(e).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult request, File file) {
        // Answers the request as a picker would: RESULT_OK, with the chosen file as a file Uri in
        // the data.
        shadowOf(e).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle(50);
    }

    private static File file(File dir, String name, int bytes) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Image names get a real 64×48 bitmap encoded as PNG, even for ".jpg", so the file
            // decodes as an image, and bytes is then ignored. Other names get bytes zero bytes,
            // for example 2048 for "ride.mp4".
            if (name.endsWith(".jpg") || name.endsWith(".png")) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[bytes]);
            }
        }
        return f;
    }

    private void assertShown(boolean shown, int id) {
        // isShown is false when the view or any of its ancestors is hidden, so a collapsed panel
        // also counts its children as not shown.
        assertEquals(shown, e.findViewById(id).isShown());
    }

    private int drawableRes(int id) {
        // Compares the resource id the drawable was created from, which tells a default icon apart
        // from other images.
        return shadowOf(((ImageView) e.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> evaluations() throws Exception {
        // Returns the live static map itself. A size taken before a submit therefore indexes the
        // new entry afterwards, as long as the map keeps insertion order.
        Field f = Class.forName("busserver.Service").getDeclaredField("evaluations");
        f.setAccessible(true);
        return (Map<String, Map<String, Object>>) f.get(null);
    }

    private void pressOkAndClose() {
        AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("评价成功", shadowOf(ok).getMessage().toString());
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper by one second of simulated time so that anything the button
        // posted in that time runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(e.isFinishing());
    }

    /** E1: the form for 13路, direction switched, stations, times (with their rules) and date chosen, then sent. */
    @Test
    public void evaluationFormForLine() throws Exception {
        openForm("13路");
        assertEquals("服务评价", text(R.id.titleName));
        assertEquals("13路", text(R.id.lineName));
        // Before any switch, the first direction is shown, with its first and last stations preset
        // as boarding and alighting.
        assertEquals("安发桥-博物馆", text(R.id.lineDir));
        assertEquals("安发桥", text(R.id.onStation));
        assertEquals("博物馆", text(R.id.outStation));
        Calendar today = Calendar.getInstance();
        assertEquals(String.format("%tF", today), text(R.id.date));

        // Switching fetches the other direction, so the test waits for the direction text to
        // change. The preset stations then swap ends.
        click(R.id.change);
        await(() -> "博物馆-安发桥".equals(text(R.id.lineDir)));
        assertEquals("博物馆", text(R.id.onStation));
        assertEquals("安发桥", text(R.id.outStation));

        // stations and times in riding order, none before the first bus
        pickStation(R.id.chooseOnStation, 8);
        // The list has nine stations, so position 8 is the last one, and boarding there was
        // refused with a toast.
        assertEquals("请选择上车站点", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(9, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        assertEquals("请选择正确的站点", toast());
        pickStation(R.id.chooseOnStation, 1);
        assertEquals("哈尔滨站", text(R.id.onStation));
        // Alighting at position 1, the boarding station itself, is refused. Position 5 lies after
        // it and is accepted.
        pickStation(R.id.chooseOutStation, 1);
        assertEquals("请选择正确的站点", toast());
        pickStation(R.id.chooseOutStation, 5);
        assertEquals("防洪纪念塔", text(R.id.outStation));
        // 05:00 is before the first bus at 05:40, so it is refused and the boarding time stays
        // empty.
        pickTime(R.id.chooseOnTime, 5, 0);
        assertEquals("不能早于首班时间05:40", toast());
        assertEquals("", text(R.id.onTime));
        // With leaving set to 08:40, boarding at 09:00 is refused while 08:05 is kept. A later
        // leaving time of 08:00 is refused as earlier than boarding, so 08:40 remains.
        pickTime(R.id.chooseOutTime, 8, 40);
        pickTime(R.id.chooseOnTime, 9, 0);
        assertEquals("下车时间不能早于上车时间", toast());
        pickTime(R.id.chooseOnTime, 8, 5);
        pickTime(R.id.chooseOutTime, 8, 0);
        assertEquals("下车时间不能早于上车时间", toast());
        assertEquals("08:05", text(R.id.onTime));
        assertEquals("08:40", text(R.id.outTime));
        click(R.id.dateLayout);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Moves three days back. The field shows the chosen date as yyyy-MM-dd through %tF.
        today.add(Calendar.DAY_OF_MONTH, -3);
        date.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(20);
        assertEquals(String.format("%tF", today), text(R.id.date));

        type(R.id.name, "王先生");
        type(R.id.numEdit, "13912345678");
        rate(5);
        type(R.id.content, "车内干净 & 准点");
        int before = evaluations().size();
        click(R.id.btnSubmit);
        await(() -> "评价成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        Map<String, Object> sent = new ArrayList<>(evaluations().values()).get(before);
        // Key and value pairs as the server should store them. The direction after one switch is
        // "1", the date is yyyyMMdd, and times lose their colon, so 08:05 is sent as "0805".
        String[] expected = {"v_line_uuid", "13路", "v_line_dir", "1", "userName", "王先生", "userPhone", "13912345678",
                "takebusDate", String.format("%tY%<tm%<td", today), "onTime", "0805", "outTime", "0840",
                "onStationName", "哈尔滨站", "outStationName", "防洪纪念塔", "score", "5", "evaluate", "车内干净 & 准点"};
        // Steps by two and uses the key as the assertion message, so a mismatch names the field.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], sent.get(expected[i]));
        }
        pressOkAndClose();
    }

    /** Name and phone come from the logged-in user; a missing field → its toast, in the order of the
     *  form; no network; no server for the submit or for the route lookup. */
    @Test
    public void missingFieldsAndFailures() {
        // Storing a user's name and account before the form opens makes the form start with name
        // and phone filled in.
        new Prefs_(RuntimeEnvironment.getApplication()).edit().nickName().put("用户5678").userAccount().put("13912345678").apply();
        openForm("1路");
        assertEquals("用户5678", text(R.id.name));
        assertEquals("13912345678", text(R.id.numEdit));
        // Each submit shows the toast of the first failing check. Fixing that field moves on to
        // the next, in this order: phone, phone format, boarding time, leaving time, rating,
        // content.
        type(R.id.numEdit, "");
        click(R.id.btnSubmit);
        assertEquals("请输入联系方式", toast());
        // Seven digits are refused as a phone number, while the eleven digits below pass.
        type(R.id.numEdit, "1391234");
        click(R.id.btnSubmit);
        assertEquals("请输入正确的联系方式", toast());
        type(R.id.numEdit, "13912345678");
        click(R.id.btnSubmit);
        assertEquals("请选择上车时间", toast());
        pickTime(R.id.chooseOnTime, 9, 0);
        click(R.id.btnSubmit);
        assertEquals("请选择下车时间", toast());
        pickTime(R.id.chooseOutTime, 9, 20);
        click(R.id.btnSubmit);
        assertEquals("请选择评分", toast());
        rate(1);
        click(R.id.btnSubmit);
        assertEquals("请输入评价内容", toast());
        type(R.id.content, "好");
        ConnectivityManager cm = e.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network the submit stops at the network toast, and the earlier
        // NetworkInfo is put back right after.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.btnSubmit);
        assertEquals("网络异常", toast());
        shadowOf(cm).setActiveNetworkInfo(connected);
        String url = System.getProperty("SERVER_URL");
        // The submit to port 1 on loopback is expected to fail, and the screen must stay open and
        // show the failure toast.
        System.setProperty("SERVER_URL", "http://127.0.0.1:1");
        try {
            click(R.id.btnSubmit);
            await(() -> "评价失败".equals(toast()));
            assertFalse(e.isFinishing());
            // A fresh form for index 1 is opened while the server is unreachable. Its line lookup
            // fails, and the line name stays empty.
            e = Robolectric.buildActivity(EvaluateActivity_.class, EvaluateActivity_.intent(e).index(1).get()).setup().get();
            await(() -> "线路查询失败，请稍后重试".equals(toast()));
            assertEquals("", text(R.id.lineName));
        } finally {
            // Restored in finally so that later tests reach the server again even when an
            // assertion fails.
            System.setProperty("SERVER_URL", url);
        }
        // no line, no stations: the form is not sent
        fillRequired();
        // The prefilled name plus fillRequired cover the other checks, so the missing boarding
        // station is what stops this submit.
        click(R.id.btnSubmit);
        assertEquals("请选择上车站点", toast());
    }

    /** A line that runs one way only (13路 back from 博物馆): the switch shows that way and goes no further. */
    @Test
    public void lineRunningOneWayOnly() {
        CityData data = CityData.get();
        CityData.Line up = data.line("13", 0);
        int at = data.lines.indexOf(up);
        data.lines.remove(at);
        try {
            // Opened directly by index 13, without the home tab. The form gets its date but no
            // stations, because the direction it shows first is the one removed.
            e = Robolectric.buildActivity(EvaluateActivity_.class, EvaluateActivity_.intent(RuntimeEnvironment.getApplication()).index(13).get()).setup().get();
            await(() -> text(R.id.date).length() > 0);
            assertEquals("", text(R.id.onStation));
            click(R.id.change);
            await(() -> "博物馆-安发桥".equals(text(R.id.lineDir)));
            assertEquals("13路", text(R.id.lineName));
            assertEquals("博物馆", text(R.id.onStation));
            assertEquals("安发桥", text(R.id.outStation));
            // A second switch has no other direction to go to, so the direction and stations stay
            // as they were.
            click(R.id.change);
            settle(300);
            assertEquals("博物馆-安发桥", text(R.id.lineDir));
            assertEquals("博物馆", text(R.id.onStation));
        } finally {
            // Put back at its old index so that other tests see the full line list again.
            data.lines.add(at, up);
        }
    }

    /** E2: a photo from the album, a local video and a recorded clip are attached, then removed. */
    @Test
    public void attachAndRemovePhotoVideoAudio() throws Exception {
        // Granting permissions up front lets each chooser open without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        openForm("13路");
        File dir = e.getExternalFilesDir(null);
        // The photo header toggles photoLayout, which holds the photo chooser and its delete
        // button.
        click(R.id.photo);
        assertShown(true, R.id.photoLayout);
        ShadowActivity.IntentForResult album = choose(R.id.choosePhoto, "本地相册");
        // 1002 is the request code for the album, and the intent asks for any image type.
        assertEquals(1002, album.requestCode);
        assertEquals("image/*", album.intent.getType());
        answer(album, file(dir, "bus.png", 0));
        assertShown(true, R.id.ivPhotoDelete);
        // Deleting hides the delete button and resets the preview to the default icon.
        click(R.id.ivPhotoDelete);
        assertShown(false, R.id.ivPhotoDelete);
        assertEquals(R.mipmap.ico_photo_default, drawableRes(R.id.choosePhoto));
        // switching direction keeps the panel and its header in step: one tap closes it
        click(R.id.change);
        settle(300);
        click(R.id.photo);
        assertShown(false, R.id.photoLayout);

        click(R.id.video);
        ShadowActivity.IntentForResult video = choose(R.id.chooseVideo, "本地视频");
        // 3002 is the request code for a local video. The 2048-byte file makes getVideo show until
        // it is deleted.
        assertEquals(3002, video.requestCode);
        answer(video, file(dir, "ride.mp4", 2048));
        assertShown(true, R.id.getVideo);
        click(R.id.ivVideoDetele);
        assertShown(false, R.id.getVideo);
        assertShown(false, R.id.ivVideoDetele);
        assertEquals(R.mipmap.ico_video_default, drawableRes(R.id.chooseVideo));

        click(R.id.record);
        ShadowActivity.IntentForResult rec = choose(R.id.chooseRecord, "录制");
        // 2001 is the request code for recording. The recorder is built from that same request
        // intent so its result can be fed back below.
        assertEquals(2001, rec.requestCode);
        RecordAudioActivity_ recorder = Robolectric.buildActivity(RecordAudioActivity_.class, rec.intent).setup().get();
        // The first tap starts recording and shows the recording texts. The second stops it,
        // finishes with RESULT_OK and puts the .amr path in the "result" extra.
        recorder.findViewById(R.id.btnRecord).performClick();
        assertTrue(texts(recorder.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("正在录音...", "停止录音")));
        recorder.findViewById(R.id.btnRecord).performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("result");
        assertTrue(path.endsWith(".amr"));
        // Hands the recorder's result intent back unchanged, as the system would deliver it.
        shadowOf(e).receiveResult(rec.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        assertEquals(R.mipmap.ico_record_result, drawableRes(R.id.chooseRecord));
        assertShown(true, R.id.getRecord);
        click(R.id.ivRecordDelete);
        assertShown(false, R.id.ivRecordDelete);
        assertEquals(R.mipmap.ico_record_default, drawableRes(R.id.chooseRecord));
    }

    /** Attachments: permissions asked first; wrong file types and too big a video are refused. */
    @Test
    public void attachmentRules() throws Exception {
        openForm("13路");
        File dir = e.getExternalFilesDir(null);
        click(R.id.photo);
        click(R.id.choosePhoto);
        // Without permissions, the first request made is code 100 rather than the chooser, and it
        // asks for three permissions.
        assertEquals(100, shadowOf(e).getNextStartedActivityForResult().requestCode);
        ShadowActivity.PermissionsRequest asked = shadowOf(e).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length);
        // the main screen's settings prompt, left with the back key, is not shown again here
        main.onRequestPermissionsResult(100, shadowOf(main).getLastRequestedPermission().requestedPermissions, new int[]{-1, 0, 0, 0});
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        settle(20);
        // a cancelled request (no results) is not a grant: this screen's prompt, not the chooser
        e.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已禁用权限，请手动授予", shadowOf(prompt).getMessage().toString());
        // The prompt must belong to this screen, which means its context wraps e.
        assertSame(e, ((ContextWrapper) prompt.getContext()).getBaseContext());
        // Denying all three gives the same prompt. Its negative button closes it without opening
        // the chooser.
        e.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        assertEquals("已禁用权限，请手动授予", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(20);
        assertEquals(null, shadowOf(e).getNextStartedActivityForResult());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A .gif is refused with its toast and gets no preview.
        answer(choose(R.id.choosePhoto, "本地相册"), file(dir, "bus.gif", 10));
        assertEquals(e.getString(R.string.toast_photo_wrong), toast());
        assertShown(false, R.id.ivPhotoDelete);
        click(R.id.video);
        answer(choose(R.id.chooseVideo, "本地视频"), file(dir, "ride.avi", 10));
        assertEquals(e.getString(R.string.toast_video_wrong), toast());
        // The file is 30 MiB plus one byte, 31,457,281 bytes. setLength grows it without writing
        // any data, and its size alone gets it refused.
        File big = file(dir, "long.mp4", 0);
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(30 * 1024 * 1024 + 1);
        }
        answer(choose(R.id.chooseVideo, "本地视频"), big);
        assertEquals("视频过大，请重新选择", toast());
        assertShown(false, R.id.getVideo);
        click(R.id.record);
        // A .txt file is refused as audio.
        answer(choose(R.id.chooseRecord, "本地音频"), file(dir, "voice.txt", 10));
        assertEquals(e.getString(R.string.toast_record_wrong), toast());
        assertShown(false, R.id.getRecord);
    }

    /** E3: sent with a camera photo, a video and an audio file → the server keeps all three files. */
    @Test
    public void submitThenUploadAttachments() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        openForm("109路");
        fillRequired();
        click(R.id.photo);
        ShadowActivity.IntentForResult camera = choose(R.id.choosePhoto, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera request names its output file. The test creates that file under external
        // storage with the same last path segment.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo where it was asked to
        file(Environment.getExternalStorageDirectory(), out.getLastPathSegment(), 0);
        // No data intent is delivered, so the screen has to use the output file it asked for.
        shadowOf(e).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertShown(true, R.id.ivPhotoDelete);
        click(R.id.video);
        answer(choose(R.id.chooseVideo, "本地视频"), file(e.getExternalFilesDir(null), "ride.mp4", 4096));
        click(R.id.record);
        answer(choose(R.id.chooseRecord, "本地音频"), file(e.getExternalFilesDir(null), "voice.amr", 1000));
        // Gives the attachment handling time to finish before the submit.
        settle(500);

        int before = evaluations().size();
        click(R.id.btnSubmit);
        await(() -> "评价成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        Map<String, Object> sent = new ArrayList<>(evaluations().values()).get(before);
        assertEquals("109路", sent.get("v_line_uuid"));
        // The stored files follow the order photo, video, audio, and the camera photo is expected
        // to end in .jpg.
        List<?> files = (List<?>) sent.get("files");
        assertEquals(3, files.size());
        assertTrue(files.get(0).toString().endsWith(".jpg"));
        assertTrue(files.get(1).toString().endsWith("ride.mp4"));
        assertTrue(files.get(2).toString().endsWith("voice.amr"));
        pressOkAndClose();
    }
}
