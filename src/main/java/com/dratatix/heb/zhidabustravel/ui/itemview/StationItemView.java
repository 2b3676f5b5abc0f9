/*
 * Shows one station in a route-search list. bind scales the distance and line text views from base
 * size 16 and the station name from 20 using the stored text-size preference, then sets the name.
 * getNames runs on a background thread and turns a DBStationModel's semicolon-separated line ids
 * into line names through the UUID DAO. It passes the joined text to doUi, which runs on the UI
 * thread and sets stationLine. The split is needed because Android views may only be changed on
 * the main thread.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.dao.UuidDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.UuidDaoImpl;
import com.dratatix.heb.zhidabustravel.model.db.DBStationModel;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_station)
public class StationItemView extends FrameLayout {


    @Pref
    Prefs_ prefs;
    /**
     * Collects the line view and the four border views in one injected list.
     */
    @ViewsById({R.id.line, R.id.upBorder, R.id.bottomBorder, R.id.leftBorder, R.id.rightBorder})
    List<View> views;

    @ViewById
    View line;
    @ViewById
    View upBorder;
    @ViewById
    View bottomBorder;
    @ViewById
    View leftBorder;
    @ViewById
    View rightBorder;
    @ViewById
    RelativeLayout item;
    /**
     * 站台名称
     */
    @ViewById
    TextView stationName;

    /**
     * 站台路线
     */
    @ViewById
    TextView stationLine;

    /**
     * 站台距离
     */
    @ViewById
    TextView stationDistance;

    @ViewById
    ImageView img1;
    @ViewById
    RelativeLayout layout1;

    @ViewById
    ImageView img2;
    @ViewById
    RelativeLayout layout2;

    /**
     * The distance and line text views, scaled together from base size 16 in bind.
     */
    @ViewsById({R.id.stationDistance, R.id.stationLine})
    List<TextView> textViews16;

    /**
     * Injected as UuidDaoImpl; getNames queries it once for each line id.
     */
    @Bean(UuidDaoImpl.class)
    UuidDao uuidDao;

    public StationItemView(Context context) {
        super(context);
    }


    public StationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(int position, FindRouteData findRouteData) {

        // Sizes are applied on every bind, so a recycled row picks up a changed text-size
        // preference.
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews16, 16);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), stationName, 20);
        stationName.setText(findRouteData.getName());

    }


    /**
     * The generated subclass posts this to the UI thread, so getNames can call it from its
     * background thread.
     */
    @UiThread
    void doUi(String nameBuffer) {
        stationLine.setText(nameBuffer);
    }

    /**
     * The generated subclass runs this off the UI thread. Each id's line name is appended followed
     * by ';', then the last character is cut off, so ids "a;b" with names "1" and "2" give "1;2".
     */
    @Background
    void getNames(DBStationModel model) {
        String[] uuidStringArr = model.lineUuids.split(";");
        StringBuffer stringBuffer = new StringBuffer();
        for (String uuid : uuidStringArr) {
            // queryOneById must return a record for each id, because getLineName is called on the
            // result directly.
            String name = uuidDao.queryOneById(uuid).getLineName();
            stringBuffer.append(name);
            stringBuffer.append(";");
        }

        String nameStr = stringBuffer.toString();
        nameStr = nameStr.substring(0, nameStr.length() - 1);
        doUi(nameStr);
    }
}
