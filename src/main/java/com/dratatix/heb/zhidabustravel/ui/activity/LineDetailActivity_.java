/*
 * Wraps LineDetailActivity with the wiring the AndroidAnnotations runtime expects. It fills the
 * base class's injected fields, binds views and click handlers once a layout is set, and moves
 * selected methods onto the main thread or a background executor. onCreate briefly installs this
 * instance's OnViewChangedNotifier so that init_ registers the activity as its listener. The later
 * setContentView then fires onViewChanged, which binds every view field and finally calls
 * afterViews. The title extra goes into the launch intent through IntentBuilder_.title and comes
 * back out through injectExtras_, which runs at creation and on every setIntent.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.AlarmDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl_;
import com.dratatix.heb.zhidabustravel.model.json.JsonBusRealTimeData;
import com.dratatix.heb.zhidabustravel.ui.view.swipemenulistview.SwipeMenuListView;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineDetailActivity_ extends com.dratatix.heb.zhidabustravel.ui.activity.LineDetailActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by IntentBuilder_.title, which writes it, and injectExtras_, which reads
     * it into title; changing it on one side alone breaks that round trip.
     */
    public static final String TITLE_EXTRA = "title";
    /**
     * Per-instance notifier. onCreate swaps it in as the current notifier so that listeners
     * registered during init_ attach here, and each setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in before init_ so that
        // registerOnViewChangedListener(this) lands on it; the previous notifier is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected beans, prefs, title extra and window
        // feature request are already in place when the base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, so view fields and
        // afterViews only become available here, after the base onCreate has finished.
        setContentView(R.layout.activity_line_detail_new);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type is not verified here, so a mismatched view type
        // shows up as a ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alarmDao = AlarmDaoImpl_.getInstance_(this);
        fc = FinderController_.getInstance_(this);
        collectDao = CollectDaoImpl_.getInstance_(this);
        injectExtras_();
        // Window features must be requested before any content view is set; that holds because
        // init_ runs ahead of setContentView in onCreate.
        supportRequestWindowFeature(1);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listeners, so views are bound whichever
        // variant is used. Calling it again rebinds all fields and runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this screen. Each returns a builder whose title(...) sets the
     * only extra this activity reads.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view absent from the current layout leaves its field null. For clickable views no
        // listener is attached either, since each block below checks for null first.
        txtQishizhan = ((TextView) hasViews.internalFindViewById(R.id.txtQishizhan));
        tvMapShow = ((TextView) hasViews.internalFindViewById(R.id.tvMapShow));
        tvAnalogMap = ((TextView) hasViews.internalFindViewById(R.id.tvAnalogMap));
        txtZhongdianzhan = ((TextView) hasViews.internalFindViewById(R.id.txtZhongdianzhan));
        txtShouche = ((TextView) hasViews.internalFindViewById(R.id.txtShouche));
        txtMoche = ((TextView) hasViews.internalFindViewById(R.id.txtMoche));
        collectText = ((TextView) hasViews.internalFindViewById(R.id.collectText));
        shareText = ((TextView) hasViews.internalFindViewById(R.id.shareText));
        upStr = ((TextView) hasViews.internalFindViewById(R.id.upStr));
        downStr = ((TextView) hasViews.internalFindViewById(R.id.downStr));
        txtLvche = ((TextView) hasViews.internalFindViewById(R.id.txtLvche));
        txtLvchegongli = ((TextView) hasViews.internalFindViewById(R.id.txtLvchegongli));
        txtHongche = ((TextView) hasViews.internalFindViewById(R.id.txtHongche));
        txtHongchegongli = ((TextView) hasViews.internalFindViewById(R.id.txtHongchegongli));
        txtHuangche = ((TextView) hasViews.internalFindViewById(R.id.txtHuangche));
        txtHuangchegongli = ((TextView) hasViews.internalFindViewById(R.id.txtHuangchegongli));
        collectImg = ((ImageView) hasViews.internalFindViewById(R.id.collectImg));
        shareImg = ((ImageView) hasViews.internalFindViewById(R.id.shareImg));
        upImg = ((ImageView) hasViews.internalFindViewById(R.id.upImg));
        downImg = ((ImageView) hasViews.internalFindViewById(R.id.downImg));
        map = ((ImageView) hasViews.internalFindViewById(R.id.map));
        upline = ((RelativeLayout) hasViews.internalFindViewById(R.id.upline));
        downline = ((RelativeLayout) hasViews.internalFindViewById(R.id.downline));
        rlytTop2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlytTop2));
        llyt_1 = ((LinearLayout) hasViews.internalFindViewById(R.id.llyt_1));
        llyt_2 = ((LinearLayout) hasViews.internalFindViewById(R.id.llyt_2));
        llyt_3 = ((LinearLayout) hasViews.internalFindViewById(R.id.llyt_3));
        chousileLlyt = ((LinearLayout) hasViews.internalFindViewById(R.id.chousileLlyt));
        zoomInBtn = ((Button) hasViews.internalFindViewById(R.id.zoomInBtn));
        zoomOutBtn = ((Button) hasViews.internalFindViewById(R.id.zoomOutBtn));
        mapView = ((MapView) hasViews.internalFindViewById(R.id.mapView));
        listview = ((SwipeMenuListView) hasViews.internalFindViewById(R.id.listview));
        verticalSeekbar = ((VerticalSeekBar) hasViews.internalFindViewById(R.id.verticalSeekbar));
        listviewRl = ((RelativeLayout) hasViews.internalFindViewById(R.id.listviewRl));
        mm = ((RelativeLayout) hasViews.internalFindViewById(R.id.mm));
        ll = ((LinearLayout) hasViews.internalFindViewById(R.id.ll));
        viewLine = hasViews.internalFindViewById(R.id.viewLine);
        typeBtn = ((ImageButton) hasViews.internalFindViewById(R.id.typeBtn));
        trafficBtn = ((ImageButton) hasViews.internalFindViewById(R.id.trafficBtn));
        // textViews16 receives start and end. textViews14 and btnTextviews both receive upStr,
        // downStr, collectText and shareText in that order, skipping any null view, so a list can
        // hold fewer than four entries and later indexes shift down.
        ArrayList<TextView> list_textViews16 = new ArrayList<TextView>();
        TextView view_start = ((TextView) hasViews.internalFindViewById(R.id.start));
        TextView view_end = ((TextView) hasViews.internalFindViewById(R.id.end));
        ArrayList<TextView> list_textViews14 = new ArrayList<TextView>();
        ArrayList<TextView> list_btnTextviews = new ArrayList<TextView>();
        // These three views are needed only for click wiring, so they stay local and are not
        // stored on the activity.
        View view_mTvLineTimer = hasViews.internalFindViewById(R.id.mTvLineTimer);
        View view_locationBtn = hasViews.internalFindViewById(R.id.locationBtn);
        View view_imgOne = hasViews.internalFindViewById(R.id.imgOne);
        if (view_start!= null) {
            list_textViews16 .add(view_start);
        }
        if (view_end!= null) {
            list_textViews16 .add(view_end);
        }
        if (upStr!= null) {
            list_textViews14 .add(upStr);
            list_btnTextviews .add(upStr);
        }
        if (downStr!= null) {
            list_textViews14 .add(downStr);
            list_btnTextviews .add(downStr);
        }
        if (collectText!= null) {
            list_textViews14 .add(collectText);
            list_btnTextviews .add(collectText);
        }
        if (shareText!= null) {
            list_textViews14 .add(shareText);
            list_btnTextviews .add(shareText);
        }
        if (tvMapShow!= null) {
            // Each click listener forwards to the base-class method of the same name with no
            // arguments; the clicked View is dropped.
            tvMapShow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.tvMapShow();
                }

            }
            );
        }
        if (tvAnalogMap!= null) {
            tvAnalogMap.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.tvAnalogMap();
                }

            }
            );
        }
        if (view_mTvLineTimer!= null) {
            view_mTvLineTimer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.mTvLineTimer();
                }

            }
            );
        }
        if (typeBtn!= null) {
            typeBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.typeBtn();
                }

            }
            );
        }
        if (view_locationBtn!= null) {
            view_locationBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.locationBtn();
                }

            }
            );
        }
        if (trafficBtn!= null) {
            trafficBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.trafficBtn();
                }

            }
            );
        }
        if (zoomInBtn!= null) {
            zoomInBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.zoomInBtn();
                }

            }
            );
        }
        if (zoomOutBtn!= null) {
            zoomOutBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.zoomOutBtn();
                }

            }
            );
        }
        if (view_imgOne!= null) {
            view_imgOne.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LineDetailActivity_.this.imgOne();
                }

            }
            );
        }
        // The item-click handler passes only the position to listview(int); the row view and row
        // id are ignored.
        boolean inject_listview_onItemClicked = (listview)!= null;
        if (inject_listview_onItemClicked) {
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    LineDetailActivity_.this.listview(i);
                }

            }
            );
        }
        // The lists are assigned to the base-class fields before afterViews, so it sees them
        // already populated.
        this.textViews16 = list_textViews16;
        this.textViews14 = list_textViews14;
        this.btnTextviews = list_btnTextviews;
        // afterViews runs last, after every field and listener is in place.
        afterViews();
    }

    private void injectExtras_() {
        // When the intent has no extras, or lacks the title key, title keeps whatever value it
        // already had rather than being cleared.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras, so a new title extra takes effect without
        // recreating the activity.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void drawPathUi(final PolylineOptions option) {
        // Handed to UiThreadExecutor with zero delay so the overlay is added on the main thread
        // even when the caller runs on a background task. drawStationUi, showBusPositionOnMap and
        // drawBusUi below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.drawPathUi(option);
            }

        }
        , 0);
    }

    @Override
    void drawStationUi(final MarkerOptions marker) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.drawStationUi(marker);
            }

        }
        , 0);
    }

    @Override
    void showBusPositionOnMap(final List<JsonBusRealTimeData> list) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.showBusPositionOnMap(list);
            }

        }
        , 0);
    }

    @Override
    void drawBusUi(final MarkerOptions markerOption) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.drawBusUi(markerOption);
            }

        }
        , 0);
    }

    @Override
    public void takeScreenshot() {
        // The call returns immediately; the base takeScreenshot runs on the main thread after a
        // 1000 ms delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.takeScreenshot();
            }

        }
        , 1000);
    }

    @Override
    void hide() {
        // Same deferral with a 500 ms delay; the caller does not wait for the base hide to run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LineDetailActivity_.super.hide();
            }

        }
        , 500);
    }

    @Override
    void drawPath(final int index) {
        // drawPath, drawStation and drawBus hand the base implementation to BackgroundExecutor, so
        // callers return at once and the work runs off the main thread. Any view changes made from
        // there need the main-thread Ui methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LineDetailActivity_.super.drawPath(index);
                } catch (Throwable e) {
                    // Throwables go to the default uncaught-exception handler instead of ending
                    // silently inside the executor, so failures still reach process-wide handling.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void drawStation(final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LineDetailActivity_.super.drawStation(index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void drawBus(final List<JsonBusRealTimeData> list) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LineDetailActivity_.super.drawBus(list);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for LineDetailActivity_. The fragment constructors take their
     * context from fragment.getActivity() and keep the fragment so that results return to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LineDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LineDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LineDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ title(String title) {
            // Stores the title under TITLE_EXTRA, the key injectExtras_ reads back.
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
