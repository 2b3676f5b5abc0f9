/*
 * Collects a passenger's rating of one bus route and submits it, with an optional photo, video or
 * audio file. afterViews loads the route detail for the extra index. case 37 of onFindDataCallBack
 * stores both directions, then initData (background thread) and initViews (UI thread) fill the
 * line, station and date fields. Pickers and activity results fill the station indices, times,
 * date and attachment files. btnSubmit validates, postEvaluateToServer sends the rating (case 5),
 * and any attachments follow through uploadFile (case 7). The success dialog calls choose, which
 * finishes the screen after a short delay.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.json.JsonEvaluateResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonFeedbackResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonRouteDetailData;
import com.dratatix.heb.zhidabustravel.model.json.JsonRouteDetailResult;
import com.dratatix.heb.zhidabustravel.model.post.PostEvaluateModel;
import com.dratatix.heb.zhidabustravel.model.post.PostUploadModel;
import com.dratatix.heb.zhidabustravel.ui.view.RatingBar;
import com.dratatix.heb.zhidabustravel.util.AbleHelper;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.DateUtil;
import com.dratatix.heb.zhidabustravel.util.DialogUtil;
import com.dratatix.heb.zhidabustravel.util.FileHelper;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.RequestPermisssionUtils;
import com.dratatix.heb.zhidabustravel.util.SoftKeyboardUtil;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.dratatix.heb.zhidabustravel.util.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 服务评价
 */

@EActivity(R.layout.activity_evaluate)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class EvaluateActivity extends TopBaseActivity implements SoftKeyboardUtil.OnSoftKeyboardChangeListener, FinderCallBack, DialogUtil.DialogCallBack{

    /**
     * Supplies the text-size setting, the nickname and account used to prefill the form, and the
     * last position, stored as raw long bits of a double.
     */
    @Pref
    Prefs_ prefs;

    /**
     * Route id sent as routeId in the route-detail request.
     */
    @Extra
    int index;

    /**
     * All views in this list are rescaled from a 16 sp base by initView; textViews14 and
     * editTexts14 use a 14 sp base.
     */
    @ViewsById({R.id.nameStr, R.id.lineName, R.id.dirStr, R.id.lineDir, R.id.onStationTip, R.id.onStation, R.id.outStationTip, R.id.outStation, R.id.onTimeTip, R.id.onTime, R.id.outTimeTip,R.id.outTime, R.id.dateTip, R.id.date, R.id.photo, R.id.video, R.id.record})
    List<TextView> textViews16;
    @ViewsById({R.id.nameTip, R.id.numTip})
    List<TextView> textViews14;
    @ViewsById({R.id.name, R.id.numEdit})
    List<EditText> editTexts14;

    @ViewById
    TextView lineName;
    @ViewById
    TextView lineDir;
    @ViewById
    TextView onStation;
    @ViewById
    TextView outStation;
    @ViewById
    TextView onTime;
    @ViewById
    TextView outTime;
    @ViewById
    TextView date;
    @ViewById
    ImageView change;

    @ViewById
    ImageView ivPhotoDelete;
    @ViewById
    ImageView ivVideoDetele;
    @ViewById
    ImageView ivRecordDelete;
    @ViewById
    EditText name;
    @ViewById
    EditText numEdit;
    @ViewById
    EditText content;
    @ViewById
    Button btnSubmit;

    @ViewById
    ImageView getVideo;
    @ViewById
    ImageView chooseVideo;
    @ViewById
    ImageView chooseRecord;
    @ViewById
    ImageView getRecord;
    @ViewById
    TextView photo;
    @ViewById
    TextView video;
    @ViewById
    TextView record;
    @ViewById
    RatingBar ratingBar;
    @ViewById
    LinearLayout photoLayout;
    @ViewById
    RelativeLayout videoLayout;
    @ViewById
    RelativeLayout recordLayout;
    @ViewById
    ImageView choosePhoto;
    @ViewById
    ScrollView scrollLayout;

    /**
     * Hands out finders by number; the same number comes back as the what code in
     * onFindDataCallBack and onFailedCallBack (37 route detail, 5 evaluation, 7 upload).
     */
    @Bean
    FinderController fc;

    /**
     * The hour and minute fields change only when a picked time passes its listener's checks;
     * postEvaluateToServer formats them into the request.
     */
    private int onHour;
    private int onMinute;
    private int outHour;
    private int outMinute;
    /**
     * mMonth is 1-based (January is 1), unlike Calendar and DatePicker; dateLayout and
     * dateListener convert at the edges.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Station names in the same order as stationList, so a dialog item index is also a stationList
     * index; it is filled only once a route with stations loads.
     */
    private String[] stationArray;
    private List<JsonRouteDetailData.StationsBean> stationList = new ArrayList<>();
    /**
     * The station listeners keep onStationIndex below outStationIndex; initData resets them to the
     * first and last stations.
     */
    private int onStationIndex ;
    private int outStationIndex ;
    /**
     * Null until the user accepts a time; btnSubmit uses null to mean the time was never chosen.
     * Values are HH:mm strings.
     */
    private String onTimeStr;
    private String outTimeStr;
    /**
     * Departure times of the shown direction, compared against picked boarding times; they fall
     * back to "0" and "1" when no route is loaded.
     */
    private String firstBus;
    private String lastBus;
    private String start;
    private String end;
    /**
     * bdid is always "0", uuid copies the route name, and dir is the route direction as text; all
     * three go into the evaluation request.
     */
    private String bdid;
    private String title;
    private String uuid;
    private String dir;
    private boolean isPhotoShown = false;
    private boolean isRecordShown = false;
    private boolean isVideoShown = false;
    /**
     * Set when the content box is touched and cleared by the next keyboard-shown event, so only
     * that event scrolls the form to the bottom.
     */
    private boolean isContent = false;


    /**
     * Name of the file the camera writes; onPhotoCaptureResult rebuilds the path from it because
     * the capture result carries no data when EXTRA_OUTPUT is set.
     */
    private String filename;

    /**
     * imageFile is the compressed output, set only when compression succeeds; a non-null
     * attachment file makes a successful evaluation go on to uploadFile.
     */
    private String imagePath;
    private File imageFile;

    private String videoPath;
    private File videoFile;

    private String audioPath;
    private File audioFile;

    /**
     * The two directions of the route (data0 and data1 of the response); either may be null.
     */
    private JsonRouteDetailData firstRoute;
    private JsonRouteDetailData secondRoute;

    /**
     * The route request is sent last, after the views and listeners are ready, because its
     * callback writes into those views.
     */
    @AfterViews
    void afterViews(){
        setTitleText(R.string.service_evaluation);
        initView();
        SoftKeyboardUtil.observeSoftKeyboard(this, this);
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isContent = true;
                // Stops the enclosing ScrollView from taking over vertical drags, so the
                // multi-line content box can scroll its own text.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the touch to the EditText, which still places the cursor
                // and opens the keyboard.
                return false;
            }
        });
        // The editor action on the phone field moves focus to the content box and scrolls the form
        // to its bottom.
        numEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                content.setFocusable(true);
                content.setFocusableInTouchMode(true);
                content.requestFocus();
                content.requestFocusFromTouch();
                // Posting defers the scroll until after pending layout; the target overshoots, and
                // ScrollView clamps it to the last valid offset.
                scrollLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollLayout.scrollTo(0,scrollLayout.getHeight() + keyboardHeight);
                    }
                });
                return false;
            }
        });
        // Keeps the keyboard closed on entry and resizes the window when it opens, so the scroll
        // view can bring the lower fields into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        String url = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getRouteDetail";
        Map<String, Object> params = new HashMap<>();
        params.put("routeId",index);
        // The position is stored as raw long bits; longBitsToDouble turns them back into the
        // double, which is sent as decimal text (bits for 126.5 give "126.5").
        params.put("lon",String.valueOf(Double.longBitsToDouble(prefs.lonitude().get())));
        params.put("lat",String.valueOf(Double.longBitsToDouble(prefs.latitude().get())));
        fc.getZhidaBusFinder(37).getRouteDetail(url, this, params);
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    protected void onStop() {
        super.onStop();

    }

    void initView(){
        // Each call scales a base size by the user's text-size setting, so the title, right
        // button, labels, inputs and content box grow together.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName,20.0F);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn,14.0F);

        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews14, 14.0F);
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews16, 16.0F);
        ChangeTxtSizeUtil.editTextsChange(prefs.sysTxtSize().get(), editTexts14, 14.0F);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), null, content, 16.0F);


        // Prefills the name and phone fields only when the saved values are non-empty, so the
        // layout's own text stays otherwise.
        if (prefs.nickName().get() != null && prefs.nickName().get().length() > 0)
            name.setText(prefs.nickName().get());
        if (prefs.userAccount().get() != null && prefs.userAccount().get().length() > 0)
            numEdit.setText(prefs.userAccount().get());
    }

    /**
     * true selects firstRoute (data0) and false selects secondRoute (data1); change()
     * flips it and reloads when the other direction exists.
     */
    private boolean isChooseUp = true;
    /**
     * Runs on a background thread and derives every route-dependent field for the direction chosen
     * by isChooseUp, then hands display to initViews. With a null route the text fields take
     * placeholders ("", "0", "1"). The station list and indices are replaced only when the route
     * has at least one station. Example: a direction with 12 stations gives onStationIndex 0 and
     * outStationIndex 11.
     */
    @Background
    void initData(){
        JsonRouteDetailData route;
        if(isChooseUp){
            route = firstRoute;
        }else {
            route = secondRoute;
        }
        title = (route == null ? "" : route.getName());
        bdid = "0";
        uuid = title;
        dir = String.valueOf((route == null ? 0 : route.getDirection()));
        start = (route == null ? "0" : route.getStartStationName());
        end = (route == null ? "1" : route.getEndStationName());
        firstBus = (route == null ? "0" : route.getStartTime());
        lastBus = (route == null ? "1" : route.getEndTime());
        if(route != null && route.getStations() != null && route.getStations().size() > 0){
            stationList = route.getStations();
            List<String> list = new ArrayList<>();
            for (JsonRouteDetailData.StationsBean data:stationList) {
                list.add(data.getName());
            }
            int size = list.size();
            stationArray = list.toArray(new String[size]);

            onStationIndex = 0;
            outStationIndex = stationList.size() -1;
        }

        // Resets the ride date to today on every call, including after a direction change.
        // Calendar months are 0-based, so +1 stores March (2) as 3.
        Calendar calendar = Calendar.getInstance();
        mYear= calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // initViews is a UiThread method, so this call hops back to the main thread before any
        // view is touched.
        initViews();
    }

    /**
     * Reads stationList at both indices once it holds a route's stations; until then the station
     * fields stay empty.
     */
    @UiThread
    void initViews() {
        // Removes two fixed markers from the route name before display; the uuid field keeps the
        // full name.
        String namestr = title.replace("上环", "").replace("下环", "");
        lineName.setText(namestr);
        String linetxt = start + "-" + end;
        lineDir.setText(linetxt);
        if(stationList.size() > 0){
            onStation.setText(stationList.get(onStationIndex).getName());
            outStation.setText(stationList.get(outStationIndex).getName());
        }
        // Builds the date as year-MM-dd using format; month 3 and day 7 give "-03-07" after the
        // year.
        String datetxt = mYear + "-" + format(mMonth) + "-" + format(mDay);
        date.setText(datetxt);
    }

    /**
     * A touch anywhere on a bound layout hides the keyboard, except on the name row, the phone row
     * and the content box, where the user is typing.
     */
    @Touch
    void layout(View v){
        if(v.getId() != R.id.nameLayout && v.getId() != R.id.phoneLayout && v.getId() != R.id.content)
            AndroidUtil.softInputStateHidden(this);
    }
    @Click
    void change(){
        // Stays on the shown direction when the route has no other one (or has not loaded yet).
        if((isChooseUp ? secondRoute : firstRoute) == null)
            return;
        isChooseUp = !isChooseUp;
        initData();
    }

    /**
     * Hides the keyboard before the list dialog opens; the item index reaches onStationListener as
     * which.
     */
    @Click
    void chooseOnStation(){
        AndroidUtil.softInputStateHidden(this);
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("请选择上车站点")
                .setItems(stationArray, onStationListener)
                .setNegativeButton("取消",cancelListener)
                .create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Click
    void chooseOutStation(){
        AndroidUtil.softInputStateHidden(this);
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("请选择下车站点")
                .setItems(stationArray, outStationListener)
                .setNegativeButton("取消",cancelListener)
                .create();
        dialog.show();
    }

    /**
     * Shared by both station dialogs; it only closes the dialog and leaves the indices unchanged.
     */
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Accepts a boarding station only if it lies before the current alighting station. Example:
     * with outStationIndex 11, picking 5 is stored and picking 11 or 12 only shows a toast.
     */
    DialogInterface.OnClickListener onStationListener = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(which < outStationIndex){
                onStationIndex = which;
                onStation.setText(stationList.get(onStationIndex).getName());
            }else {
                ToastUtil.showShort("请选择正确的站点");
            }

        }
    };

    /**
     * Mirror of onStationListener: the alighting station must come after the boarding one, so
     * choosing the same station is refused.
     */
    DialogInterface.OnClickListener outStationListener = new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(which > onStationIndex){
                outStationIndex = which;
                outStation.setText(stationList.get(outStationIndex).getName());
            }else {
                ToastUtil.showShort("请选择正确的站点");
            }
        }
    };

    /**
     * The dialog first opens at the current clock time; after a time is accepted it reopens at
     * that time. The 24-hour flag matches the HH:mm strings built later.
     */
    @Click
    void chooseOnTime(){
        AndroidUtil.softInputStateHidden(this);
        int hour,minute;
        if (onTimeStr == null){
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }else {
            hour = onHour;
            minute = onMinute;
        }

        TimePickerDialog dialog = new TimePickerDialog(this,onTimeListener,hour, minute,true);
        dialog.setTitle("请选择上车时间");
        dialog.show();
    }

    @Click
    void chooseOutTime(){
        AndroidUtil.softInputStateHidden(this);
        int hour,minute;
        if (outTimeStr == null){
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }else {
            hour = outHour;
            minute = outMinute;
        }

        TimePickerDialog dialog = new TimePickerDialog(this,outTimeListener,hour, minute,true);
        dialog.setTitle("请选择下车时间");
        dialog.show();
    }

    /**
     * Checks run in order: first against an already chosen alighting time, then against the
     * first-bus time, both through DateUtil.compareTimet with the HH:mm pattern. Only a time that
     * passes both is stored. Example: hour 7 and minute 5 become "07:05".
     */
    TimePickerDialog.OnTimeSetListener onTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String pickedTime = format(hourOfDay)+":"+ format(minute);
            if(outTimeStr != null && !DateUtil.compareTimet(outTimeStr, pickedTime, "HH:mm")){
                ToastUtil.showShort("下车时间不能早于上车时间");
            }else if(DateUtil.compareTimet(firstBus, pickedTime, "HH:mm")){
                ToastUtil.showShort("不能早于首班时间"+firstBus);
            }else {
                onTimeStr = pickedTime;
                onHour = hourOfDay;
                onMinute = minute;
                onTime.setText(onTimeStr);
            }

        }
    };

    /**
     * Compares the pick against the boarding time the same way; the fields change only when the
     * check passes.
     */
    TimePickerDialog.OnTimeSetListener outTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String pickedTime = format(hourOfDay)+":"+ format(minute);
            if(DateUtil.compareTimet(onTimeStr,pickedTime, "HH:mm")){
                ToastUtil.showShort("下车时间不能早于上车时间");
            }else {
                outTimeStr = pickedTime;
                outHour = hourOfDay;
                outMinute = minute;
                outTime.setText(outTimeStr);
            }

        }
    };

    /**
     * DatePicker takes a 0-based month, hence mMonth - 1. The max date of now blocks picking a
     * future ride date.
     */
    @Click
    void dateLayout(){
        AndroidUtil.softInputStateHidden(this);
        DatePickerDialog dialog = new DatePickerDialog(this, dateListener, mYear, mMonth -1 , mDay);
        DatePicker datePicker = dialog.getDatePicker();
        datePicker.setMaxDate(new Date().getTime());
        dialog.setTitle("请选择乘车日期");
        dialog.show();
    }

    /**
     * Converts the picker's 0-based month back to the 1-based mMonth before storing and showing
     * it.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            String datetxt = mYear + "-" + format(mMonth) + "-" + format(mDay);
            date.setText(datetxt);
        }
    };

    /**
     * Zero-pads to at least two digits: 7 gives "07", 12 stays "12", and 123 stays "123".
     */
    public String format(int num){
        return String.format("%02d", num);
    }

    /**
     * Checks run top to bottom, and the first failing one shows its toast and stops submission. An
     * empty stationList means no route with stations has loaded, so no station can be chosen. The
     * progress dialog opened here is closed in the result or failure callbacks.
     */
    @Click
    void btnSubmit(){
        AndroidUtil.softInputStateHidden(this);
        String contentStr = content.getText().toString();
        String numberStr = numEdit.getText().toString().trim();
        if (TextUtils.isEmpty(numberStr) || TextUtils.equals(numberStr, "")){
            ToastUtil.showShort("请输入联系方式");
        }else if(!TextUtils.isEmpty(numberStr) && !AndroidUtil.isMobileNum(numberStr)){
            ToastUtil.showShort("请输入正确的联系方式");
        }else if(stationList.isEmpty()){
            ToastUtil.showShort("请选择上车站点");
        }else if(onTimeStr == null){
            ToastUtil.showShort("请选择上车时间");
        }else if(outTimeStr == null){
            ToastUtil.showShort("请选择下车时间");
        }else if(ratingBar.getCount() == 0){
            ToastUtil.showShort("请选择评分");
        }else if(TextUtils.isEmpty(contentStr) || TextUtils.equals(contentStr, "")){
            ToastUtil.showShort("请输入评价内容");
        }else if(!AndroidUtil.isNetworkConnected(this)){
            ToastUtil.showShort("网络异常");
        }else {
            startProgressDialog("正在提交...");
            postEvaluateToServer();
        }
    }

    /**
     * Runs on a background thread. It reads the views and fields set earlier and sends the
     * evaluation through finder 5, whose reply arrives in case 5. Empty name or phone is sent as
     * "-1". The date is compact year+MM+dd, and times are HHmm built from the hour and minute
     * fields. Example: 7:05 gives "0705".
     */
    @Background
    void postEvaluateToServer(){
        PostEvaluateModel model = new PostEvaluateModel();
        model.v_line_uuid = uuid;
        model.v_line_dir = dir;
        model.v_line_bdid = bdid;
        model.userName = TextUtils.isEmpty(name.getText().toString()) ? "-1" : name.getText().toString();
        model.userPhone = TextUtils.isEmpty(numEdit.getText().toString()) ? "-1" : numEdit.getText().toString();
        model.takebusDate = String.valueOf(mYear)+format(mMonth)+format(mDay);
        model.onTime = format(onHour) + format(onMinute);
        model.outTime = format(outHour) + format(outMinute);
        model.onStationName = stationList.get(onStationIndex).getName();
        model.outStationName = stationList.get(outStationIndex).getName();
        model.score = ratingBar.getCount();
        model.evaluate = content.getText().toString();
        String path = model.toUrl();
        fc.getZhidaBusFinder(5).evaluate(path,this);
        Logger.i("executeRequest " + path);
    }

    /**
     * Waits one second on the main thread before closing the screen.
     */
    @UiThread(delay = 1000L)
    void afterEvaluate(){
        finish();
    }

    /**
     * Plain string comparison: true only when date1 sorts after date2. For equal-length
     * zero-padded strings this follows time order, so "08:30" against "07:45" gives true.
     */
    public boolean compareDate(String date1, String date2) {
        int result = date1.compareTo(date2);
        return result > 0;

    }

    /**
     * Watches every layout pass of root and treats more than 100 px hidden below the visible frame
     * as an open keyboard. It then scrolls root so the bottom of scrollToView meets the visible
     * bottom. Example: view top 900, height 100, visible bottom 800 gives a scroll of 200.
     * Otherwise it scrolls back to 0.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // 获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        // 获取root在窗体不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView().getHeight()
                                - rect.bottom;
                        // 若不可视区域高度大于100，则键盘显示
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            // 获取scrollToView在窗体的坐标
                            scrollToView.getLocationInWindow(location);

                            // 计算root滚动高度，使scrollToView在可见区域的底部
                            int scrollHeight = (location[1] + scrollToView
                                    .getHeight()) - rect.bottom;
                            root.scrollTo(0, scrollHeight);
                        } else {
                            // 键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    /**
     * Last keyboard height reported by SoftKeyboardUtil; the phone field's editor action adds it
     * to its scroll target.
     */
    int keyboardHeight = 0;

    /**
     * Always records the height. It scrolls only when the keyboard appears right after a touch on
     * the content box, and clears the flag so later keyboard events leave the scroll alone.
     */
    @Override
    public void onSoftKeyBoardChange(final int softKeyboardHeight, boolean visible) {
        keyboardHeight = softKeyboardHeight;
        if(visible && isContent ){
            isContent = false;
            scrollLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollLayout.scrollTo(0,scrollLayout.getHeight() + softKeyboardHeight);
                }
            });
        }
    }

    /**
     * Dispatches on the finder number used for the request: 5 is the evaluation, 7 the attachment
     * upload, and 37 the route detail.
     */
    @Override
    public void onFindDataCallBack(int what, Object obj) {
        switch (what){
            case 5:
                JsonEvaluateResult model = (JsonEvaluateResult) obj;
                // A result of "200" means the evaluation was accepted. With no attachment the flow
                // ends with the OK dialog. Otherwise the progress dialog stays open while the
                // files upload against the returned evaluateId.
                if(model.result.equals("200")){
                    if(imageFile == null && videoFile == null && audioFile == null){
                        stopProgressDialog();
                        // Passing this as the callback routes the OK button to choose, which calls
                        // afterEvaluate.
                        DialogUtil.showOKDialog(this,"评价成功","我知道了", this);
                    }else {
                        String evaluateId = model.responseBody.evaluateId;
                        uploadFile(evaluateId);

                    }
                }else {
                    stopProgressDialog();
                    ToastUtil.showShort("评价失败");
                }
                break;

            // Upload reply: the progress dialog closes first, and success shows the same OK dialog
            // as an evaluation without attachments.
            case 7:
                stopProgressDialog();
                JsonFeedbackResult resultModel = (JsonFeedbackResult) obj;
                if(resultModel != null && resultModel.result.equals("200")){
                    DialogUtil.showOKDialog(this, "评价成功", "我知道了", this);
                }else {
                    stopProgressDialog();
                    ToastUtil.showShort("评价失败");
                }
                break;
            // The response carries both directions; storing them before initData lets change
            // switch without another request.
            case 37:
                JsonRouteDetailResult lineDetailResult = (JsonRouteDetailResult) obj;

                firstRoute =lineDetailResult.responseBody.data.data0;
                secondRoute =lineDetailResult.responseBody.data.data1;

                initData();
                break;
        }
    }

    /**
     * Any failure closes the progress dialog before the toast for its request code.
     */
    @Override
    public void onFailedCallBack(int what, Object obj) {
        stopProgressDialog();
        switch (what){
            case 5:
                ToastUtil.showShort("评价失败");
                break;
            case 7:
                ToastUtil.showShort("评价失败");
                break;
            case 37:
                ToastUtil.showShort("线路查询失败，请稍后重试");
                break;
        }
    }

    /**
     * Runs on a background thread. It sends the non-null attachments in the order photo, video,
     * audio, so it sends one to three files, with the evaluateId carried in the URL built by
     * PostUploadModel. The reply arrives in case 7.
     */
    @Background
    void uploadFile(String evaluateId){
        PostUploadModel uploadModel = new PostUploadModel();
        uploadModel.evaluateId = evaluateId;
        String path = uploadModel.toUrl();
        List<File> files = new ArrayList<>();
        if(imageFile != null){
            files.add(imageFile);
            Logger.i("imageFile is not null");
        }

        if(videoFile != null){
            files.add(videoFile);
            Logger.i("videoFile is not null");
        }

        if(audioFile != null){
            files.add(audioFile);
            Logger.i("audioFile is not null");
        }
        fc.getZhidaBusFinder(7).uploadRequest(path, files, this);
    }

    /**
     * Toggles the photo panel and scrolls down so the opened panel is visible; record and video
     * below work the same way for their panels.
     */
    @Click
    void photo(){
        AndroidUtil.softInputStateHidden(this);
        isPhotoShown = !isPhotoShown;
        if(isPhotoShown){
            photoLayout.setVisibility(View.VISIBLE);
        }else {
            photoLayout.setVisibility(View.GONE);
        }
        scrollToRightLocation();
    }

    @Click
    void record(){
        AndroidUtil.softInputStateHidden(this);
        isRecordShown = !isRecordShown;
        if(isRecordShown){
            recordLayout.setVisibility(View.VISIBLE);
        }else {
            recordLayout.setVisibility(View.GONE);
        }
        scrollToRightLocation();
    }

    @Click
    void video(){
        AndroidUtil.softInputStateHidden(this);
        isVideoShown = !isVideoShown;
        if(isVideoShown){
            videoLayout.setVisibility(View.VISIBLE);
        }else {
            videoLayout.setVisibility(View.GONE);
        }
        scrollToRightLocation();
    }

    /**
     * Posting waits until the visibility change has been laid out; scrolling to the view's full
     * measured height is clamped by ScrollView to its bottom.
     */
    private void scrollToRightLocation(){
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                final int offset = scrollLayout.getMeasuredHeight();
                scrollLayout.smoothScrollTo(0, offset);
            }
        });
    }

    /**
     * Drops only the reference and restores the placeholder icon; the file on disk is left as is,
     * and uploadFile skips a null file.
     */
    @Click
    void ivPhotoDelete(){
        imageFile = null;
        imagePath = null;
        ivPhotoDelete.setVisibility(View.GONE);
        choosePhoto.setImageResource(R.mipmap.ico_photo_default);
    }

    /**
     * Also hides the play icon shown after a video is picked; ivRecordDelete below does the same
     * for audio.
     */
    @Click
    void ivVideoDetele(){
        videoFile = null;
        videoPath = null;
        getVideo.setVisibility(View.GONE);
        ivVideoDetele.setVisibility(View.GONE);
        chooseVideo.setImageResource(R.mipmap.ico_video_default);
    }

    @Click
    void ivRecordDelete(){
        audioFile = null;
        audioPath = null;
        getRecord.setVisibility(View.GONE);
        ivRecordDelete.setVisibility(View.GONE);
        chooseRecord.setImageResource(R.mipmap.ico_record_default);
    }

    /**
     * The chooser opens only after the permission helper reports the camera and storage
     * permissions granted; a denial does nothing. Only choice values 1 and 2 start an action: 1
     * opens the camera and 2 opens the image picker.
     */
    @Click
    void choosePhoto(){
        AndroidUtil.softInputStateHidden(this);
        String[] permission = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"};
        RequestPermisssionUtils.getInstance().checkPermission(this, permission, new RequestPermisssionUtils.RequestPermissionListener() {
            @Override
            public void onGranted() {
                List<String> datas = new ArrayList<>();
                datas.add("选择图片");
                datas.add("拍照");
                datas.add("本地相册");
                DialogUtil.showChooseDialog(prefs.sysTxtSize().get(), EvaluateActivity.this, datas, new DialogUtil.DialogCallBack() {
                    @Override
                    public void choose(Object object) {
                        switch ((int)object){
                            case 1:
                                // The capture goes to a timestamped file in the external storage
                                // root, so each shot gets a new name; filename keeps it for the
                                // result handler.
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                filename = "dalian" + System.currentTimeMillis() + ".jpg";
                                File file = new File(Environment.getExternalStorageDirectory(),filename);
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    String packageName = "com.dratatix.heb.zhidabustravel.pq";
                                    Uri uri = FileProvider.getUriForFile(EvaluateActivity.this,packageName+".fileProvider",file);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                }else {
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                }
                                // Without a camera app the tap does nothing.
                                try {
                                    startActivityForResult(cameraIntent, 1001);
                                } catch (ActivityNotFoundException e) {
                                    // 设备上没有相机应用时不做处理
                                }
                                break;
                            case 2:
                                // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for images that
                                // can be opened as a stream; the result arrives as request 1002.
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent, 1002);
                                break;
                        }
                    }
                });
            }
            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Same permission and chooser flow as choosePhoto, with RECORD_AUDIO added. Value 1 opens the
     * in-app recorder (request 2001), and value 2 opens an audio picker (request 2002).
     */
    @Click
    void chooseRecord(){
        AndroidUtil.softInputStateHidden(this);
        String[] permission = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};
        RequestPermisssionUtils.getInstance().checkPermission(this, permission, new RequestPermisssionUtils.RequestPermissionListener() {
            @Override
            public void onGranted() {
                List<String> datas = new ArrayList<>();
                datas.add("选择音频");
                datas.add("录制");
                datas.add("本地音频");
                DialogUtil.showChooseDialog(prefs.sysTxtSize().get(), EvaluateActivity.this, datas, new DialogUtil.DialogCallBack() {
                    @Override
                    public void choose(Object object) {
                        switch ((int)object){
                            case 1:
                                Intent recordIntent = new Intent(EvaluateActivity.this, RecordAudioActivity_.class);
                                startActivityForResult(recordIntent, 2001);
                                break;
                            case 2:
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("audio/*");
                                startActivityForResult(intent, 2002);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Value 1 records with the system camera at high quality (1), capped at 20 seconds and 30 MB
     * (31,457,280 bytes); value 2 opens a video picker.
     */
    @Click
    void chooseVideo(){
        AndroidUtil.softInputStateHidden(this);
        String[] permission = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};
        RequestPermisssionUtils.getInstance().checkPermission(this, permission, new RequestPermisssionUtils.RequestPermissionListener() {
            @Override
            public void onGranted() {
                List<String> datas = new ArrayList<>();
                datas.add("选择视频");
                datas.add("录像");
                datas.add("本地视频");
                DialogUtil.showChooseDialog(prefs.sysTxtSize().get(), EvaluateActivity.this, datas, new DialogUtil.DialogCallBack() {
                    @Override
                    public void choose(Object object) {
                        switch ((int)object){
                            case 1:
                                Logger.i("已授权");
                                Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);  //限制时长
                                videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 30L); //限制大小 < 30MB
                                startActivityForResult(videoIntent, 3001);
                                break;
                            case 2:
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("video/*");
                                startActivityForResult(intent, 3002);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Decodes the full file only for the preview. imageFile is set later, when compressPhoto's
     * asynchronous compression succeeds, so until then the photo is not attached.
     */
    @OnActivityResult(1001)
    void onPhotoCaptureResult(int resultCode){
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/" + filename);
            if (bitmap != null) {
                choosePhoto.setImageBitmap(bitmap);
            }
            ivPhotoDelete.setVisibility(View.VISIBLE);
            File photo = new File(Environment.getExternalStorageDirectory().getPath() + "/" + filename);
            compressPhoto(photo);
        }
    }

    /**
     * Compresses the image with Luban asynchronously; on success the compressed copy replaces
     * imageFile and imagePath, and on error only a toast is shown.
     */
    private void  compressPhoto(File file){
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        imageFile = file;
                        imagePath = file.getPath();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShort("图片格式不正确，请重新选择");
                    }
                }).launch();
    }
    /**
     * Resolves the picked URI to a file path. With no cursor it uses the URI path; from KitKat it
     * uses AbleHelper.getPath; before KitKat it reads the DATA column. Only .jpg, .png, .jpeg and
     * .bmp names are accepted, and the match is case-sensitive, so a name ending in .JPG gets the
     * toast.
     */
    @OnActivityResult(1002)
    void onPhotoAlbumResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            String picturePath;
            if(cursor == null){
                picturePath = selectedImage.getPath();
            }else {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    picturePath =  AbleHelper.getPath(this, selectedImage);
                } else {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            assert picturePath != null;
            if(picturePath.endsWith(".jpg") || picturePath.endsWith(".png") || picturePath.endsWith(".jpeg") || picturePath.endsWith(".bmp")){
                if(picturePath.endsWith(".jpg") || picturePath.endsWith(".png") || picturePath.endsWith(".jpeg") || picturePath.endsWith(".bmp")){
                    choosePhoto.setImageBitmap(AndroidUtil.getBitmap(picturePath));
                }
                ivPhotoDelete.setVisibility(View.VISIBLE);
                compressPhoto(new File(picturePath));
            }else {
                ToastUtil.showShort(R.string.toast_photo_wrong);
            }

        }
    }

    /**
     * The recorder returns the file path in the "result" extra; its file becomes the attachment
     * and the result and play icons are shown.
     */
    @OnActivityResult(2001)
    void onRecordCaptureResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            try{
                audioPath = data.getExtras().getString("result");
                assert audioPath != null;
                audioFile = new File(audioPath);
                chooseRecord.setImageResource(R.mipmap.ico_record_result);
                ivRecordDelete.setVisibility(View.VISIBLE);
                getRecord.setVisibility(View.VISIBLE);
            }catch(Exception e){
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The path comes from AbleHelper.getPath on KitKat and later, or from uriToPath before that.
     * Only the listed audio extensions are accepted, again case-sensitively.
     */
    @OnActivityResult(2002)
    void onRecordAlbumResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path =  AbleHelper.getPath(this, uri);
                Logger.i(path);
            } else {
                path =  uriToPath(uri);
            }

            assert path != null;
            if(path.endsWith(".mp3") || path.endsWith(".amr") || path.endsWith(".3gpp") || path.endsWith(".m4a") || path.endsWith(".wma") || path.endsWith(".wav") || path.endsWith(".aac") || path.endsWith(".ape") || path.endsWith(".ogg")){
                audioPath = path;
                audioFile = new File(audioPath);
                chooseRecord.setImageResource(R.mipmap.ico_record_result);
                ivRecordDelete.setVisibility(View.VISIBLE);
                getRecord.setVisibility(View.VISIBLE);
            }else {
                ToastUtil.showShort(R.string.toast_record_wrong);
            }

        }
    }

    /**
     * Looks up the recorded video's media id and file path through the returned URI. It saves a
     * micro thumbnail as a JPEG at quality 90 into the cache and shows it. Nothing changes unless
     * the query returns a row.
     */
    @OnActivityResult(3001)
    void onVideoCaptureResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()){
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                //生成视频缩略图的Bitmap，并保存成缓存文件
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                File filePreview = getVideoPreviewFile(id);
                try (FileOutputStream out = new FileOutputStream(filePreview)) {
                    if (bitmap != null)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                chooseVideo.setImageBitmap(bitmap);
                ivVideoDetele.setVisibility(View.VISIBLE);
                getVideo.setVisibility(View.VISIBLE);
                videoPath = filePath;
                videoFile = new File(videoPath);
            }
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Only .3gp and .mp4 files within checkSize's 30 MB limit are attached. From KitKat the
     * thumbnail is made from the file path. Earlier versions use the media id, like the capture
     * handler, and also save the thumbnail to the cache.
     */
    @SuppressLint("NewApi")
    @OnActivityResult(3002)
    void onVideoAlbumResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String filePath =  AbleHelper.getPath(this, uri);
                assert filePath != null;
                if(filePath.endsWith(".3gp") || filePath.endsWith(".mp4")){
                    if(checkSize(filePath)){
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);

                        chooseVideo.setImageBitmap(bitmap);
                        ivVideoDetele.setVisibility(View.VISIBLE);
                        getVideo.setVisibility(View.VISIBLE);
                        videoPath = filePath;
                        videoFile = new File(videoPath);
                    }else {
                        ToastUtil.showShort("视频过大，请重新选择");
                    }
                }else {
                    ToastUtil.showShort(R.string.toast_video_wrong);
                }
            }else {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()){
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    if (filePath.endsWith(".3gp") || filePath.endsWith(".mp4")){
                        if(checkSize(filePath)){
                            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                            File filePreview = getVideoPreviewFile(id);
                            try (FileOutputStream out = new FileOutputStream(filePreview)) {
                                if (bitmap != null)
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            chooseVideo.setImageBitmap(bitmap);
                            ivVideoDetele.setVisibility(View.VISIBLE);
                            getVideo.setVisibility(View.VISIBLE);
                            videoPath = filePath;
                            videoFile = new File(videoPath);
                        }else {
                            ToastUtil.showShort("视频过大，请重新选择");
                        }
                    }else {
                        ToastUtil.showShort(R.string.toast_video_wrong);
                    }

                }
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * The limit is 1024*1024*30 = 31,457,280 bytes, inclusive, matching the capture cap; the size
     * comes from FileHelper.getFileSize.
     */
    private boolean checkSize(String filepath){
        long size = FileHelper.getFileSize(filepath);
        return size <= 1024*1024*30L;
    }

    /**
     * Forwards the system answer so the permission helper can call the waiting listener's
     * onGranted or onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermisssionUtils.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Builds a path in the external storage root from the id: id 42 gives
     * photo_capture_quality42.jpg. The path is also printed to standard output.
     */
    private String getPhotoFilePath(long photoId) {
        String path = Environment.getExternalStorageDirectory() + File.separator + "photo_capture_quality" + photoId + ".jpg";
        System.out.println(path);
        return path;
    }

    /**
     * Names the thumbnail after the media id in the app's external cache, so the same video always
     * maps to the same file. An existing file is removed and recreated empty before the caller
     * writes to it.
     */
    private File getVideoPreviewFile(int videoId) {
        File file = new File(getExternalCacheDir().getAbsolutePath() + File.separator + "video_thumb_quality_" + videoId + ".jpg");
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    //将Uri转换成路径
    public String uriToPath(Uri uri){
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(uri,null,null,null,null);
        assert cursor != null;
        cursor.moveToFirst();
        // Passing a null projection returns every column, so index 1 is whichever column the
        // provider lists second; the first row's value is returned as the path.
        String path = cursor.getString(1);
        cursor.close();
        return path;
    }

    /**
     * Called by the OK dialog shown after a successful evaluation or upload; it closes the screen
     * after afterEvaluate's delay.
     */
    @Override
    public void choose(Object object) {
        afterEvaluate();
    }
}
