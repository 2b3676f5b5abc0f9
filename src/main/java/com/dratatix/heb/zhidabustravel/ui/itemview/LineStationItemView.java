/*
 * Renders one station row of a bus route's station list. bind copies a station's number, name,
 * direction, coordinates and alarm state into fields, then shows the number and name. The other
 * setters paint the connector segments above and below the station circle, place bus icons above,
 * below or on the station, show a bus count, mark the nearest station and switch between selected
 * and unselected styling. Each setter first resolves the child views it touches from the passed
 * view when the injected field is still null. setSelect and setUnselect read stationIndex and
 * alarmStatus, so bind must run first on each reuse.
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
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.model.json.JsonBusRealTimeData;
import com.dratatix.heb.zhidabustravel.model.json.JsonRouteDetailData;
import com.dratatix.heb.zhidabustravel.model.json.RouteDetailData;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_line_station)
public class LineStationItemView extends FrameLayout {

    Context mContext;

    @Pref
    Prefs_ prefs;

    /**
     * Groups the station number, nearest-location label and station name text views in one
     * injected list.
     */
    @ViewsById({R.id.index, R.id.txt_nearest, R.id.name})
    List<TextView> textViews16;
    /**
     * 线
     */
    @ViewById
    View topLine;
    @ViewById
    View bottomLine;

    /**
     * 公交车
     */
    @ViewById
    ImageView topBus;
    @ViewById
    ImageView bottomBus;
    @ViewById
    TextView txt_off_station_num;
    /**
     * 站
     */
    @ViewById
    TextView index;
    @ViewById
    TextView txt_on_station_num;

    @ViewById
    TextView tv_busName;
    /**
     * 进站公交车名称
     */
    @ViewById
    TextView tvStationBusName;

    @ViewById
    TextView txt_nearest;
    @ViewById
    TextView name;
    @ViewById
    ImageView alarm;
    @ViewById
    ImageView lines;
    @ViewById
    RelativeLayout stationLayout;

    @ViewById
    RelativeLayout rlStationLayout;

    /**
     * icon layout
     */
    @ViewById
    RelativeLayout iconLayout;

    /**
     * 公交车布局
     */
    @ViewById
    RelativeLayout rlBusLayout;

    /**
     * Set by bind from the station data and shown in the name text view.
     */
    public String stationName;

    /**
     * Copied from the station data by bind; it drives nothing else in this view.
     */
    public int direction;

    @ColorRes(R.color.line_green)
    int green;
    @ColorRes(R.color.bus_line)
    int blue;

    /**
     * Coordinates copied by bind so callers can read the station position from the row.
     */
    double latitude;
    double longitude;
    /**
     * Station number from bind; setSelect and setUnselect write it back into the circle after
     * setStationBus or setNearestVisible have cleared the circle's text.
     */
    int stationIndex;
    /**
     * Read by setSelect and setUnselect: 1 selects shangchetixing, 2 selects xiachetixing, and any
     * other value selects tixing.
     */
    int alarmStatus;
    /**
     * Stored by setListener.
     */
    AlarmListener listener;

    public LineStationItemView(Context context) {
        super(context);
        mContext = context;
    }

    public LineStationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LineStationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * The station fields are copied first so that later setSelect or setUnselect calls can restore
     * the number. index is looked up again on every call, while name is looked up only when it is
     * null. The circle background is reset to bg_circle_2793ff, so a recycled row loses any bus or
     * location marker.
     */
    public void bind(LineStationItemView view, RouteDetailData line, JsonRouteDetailData.StationsBean stationData) {
        stationIndex = stationData.getNo();
        stationName = stationData.getName();
        direction = stationData.getDirection();
        latitude = stationData.getLat();
        longitude = stationData.getLon();
        alarmStatus = stationData.getAlarm();
        index = (TextView) view.findViewById(R.id.index);
        index.setBackgroundResource(R.drawable.bg_circle_2793ff);
        index.setText(String.valueOf(stationIndex));
        if (name == null)
            name = (TextView) view.findViewById(R.id.name);
        name.setText(stationName);

    }

    /**
     * 设置顶部线 颜色
     *
     * @param status 公交车的状态
     */
    public void setTopLine(LineStationItemView view, int status) {
        // Draws only the segment above the circle: topLine is shown and bottomLine hidden, then
        // topLine is coloured by status, with 0 giving color_d3e9ff, 1 line_yellow and 2 line_red.
        // Any other status keeps the previous background.
        if (topLine == null)
            topLine = view.findViewById(R.id.topLine);
        if (bottomLine == null)
            bottomLine = view.findViewById(R.id.bottomLine);
        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.GONE);

        if (status == 0) {
            topLine.setBackgroundColor(getResources().getColor(R.color.color_d3e9ff));
        } else if (status == 1) {
            topLine.setBackgroundColor(getResources().getColor(R.color.line_yellow));
        } else if (status == 2) {
            topLine.setBackgroundColor(getResources().getColor(R.color.line_red));
        }
    }

    /**
     * 设置bottom线
     *
     * @param status 公交车的状态
     */
    public void setBottomLine(LineStationItemView view, int status) {
        // Mirror of setTopLine for the segment below the circle, using the same 0/1/2 colour
        // mapping. It also hides rlBusLayout, so calling it after setBottomBus removes the
        // bus-name panel that setBottomBus showed.
        if (topLine == null)
            topLine = view.findViewById(R.id.topLine);
        if (bottomLine == null)
            bottomLine = view.findViewById(R.id.bottomLine);

        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.VISIBLE);


        if (rlBusLayout == null)
            rlBusLayout = (RelativeLayout) view.findViewById(R.id.rlBusLayout);

        rlBusLayout.setVisibility(View.GONE);

        if (status == 0) {
            bottomLine.setBackgroundColor(getResources().getColor(R.color.color_d3e9ff));

        } else if (status == 1) {
            bottomLine.setBackgroundColor(getResources().getColor(R.color.line_yellow));
        } else if (status == 2) {
            bottomLine.setBackgroundColor(getResources().getColor(R.color.line_red));
        }
    }

    /**
     * 设置上下线
     *
     * @param topStatus    顶部状态
     * @param bottomStatus 底部状态
     */
    public void setAllLine(LineStationItemView view, int topStatus, int bottomStatus) {
        // Shows both segments and colours each one independently with the 0/1/2 mapping; a status
        // outside 0–2 leaves that segment's colour unchanged.
        if (topLine == null)
            topLine = view.findViewById(R.id.topLine);
        if (bottomLine == null)
            bottomLine = view.findViewById(R.id.bottomLine);

        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);

        if (topStatus == 0) {
            topLine.setBackgroundColor(getResources().getColor(R.color.color_d3e9ff));
        } else if (topStatus == 1) {
            topLine.setBackgroundColor(getResources().getColor(R.color.line_yellow));
        } else if (topStatus == 2) {
            topLine.setBackgroundColor(getResources().getColor(R.color.line_red));
        }
        if (bottomStatus == 0) {
            bottomLine.setBackgroundColor(getResources().getColor(R.color.color_d3e9ff));
        } else if (bottomStatus == 1) {
            bottomLine.setBackgroundColor(getResources().getColor(R.color.line_yellow));
        } else if (bottomStatus == 2) {
            bottomLine.setBackgroundColor(getResources().getColor(R.color.line_red));
        }
    }

    /**
     * 设置顶部公交车
     */
    public void setTopBus(LineStationItemView view, String congestion, JsonBusRealTimeData data) {
        // Null congestion becomes an empty string because a switch on a null String throws
        // NullPointerException; the empty value then falls to the default image.
        if (congestion == null)
            congestion = "";
        if (topBus == null)
            topBus = (ImageView) view.findViewById(R.id.topBus);
        topBus.setVisibility(View.VISIBLE);
        switch (congestion) {
            case "0":
                topBus.setImageResource(R.mipmap.no_bottom);
                break;
            case "1":
                topBus.setImageResource(R.mipmap.lv_bottom);
                break;
            case "2":
                topBus.setImageResource(R.mipmap.lv_bottom);
                break;
            case "3":
                topBus.setImageResource(R.mipmap.huang_bottom);
                break;
            default:
                topBus.setImageResource(R.mipmap.no_bottom);
                break;
        }
        // data must be non-null. isRideable picks rideable_bottom or no_bottom, and that is the
        // image the top icon keeps.
        if (data.isRideable()) {
            topBus.setImageResource(R.mipmap.rideable_bottom);
        } else {
            topBus.setImageResource(R.mipmap.no_bottom);
        }
    }

    /**
     * 设置底部公交车位置
     */
    public void setBottomBus(LineStationItemView view, String congestion, int num, JsonBusRealTimeData data, StringBuffer busStationName) {
        // Null congestion becomes "" so the String switch below cannot throw.
        if (congestion == null)
            congestion = "";

        // Shows the icon below the station. With the name panel and count badge, it must be called
        // with a non-null data and busStationName.
        if (bottomBus == null)
            bottomBus = (ImageView) view.findViewById(R.id.bottomBus);
        bottomBus.setVisibility(View.VISIBLE);

        if (tv_busName == null)
            tv_busName = (TextView) view.findViewById(R.id.tv_busName);
        if (rlBusLayout == null)
            rlBusLayout = (RelativeLayout) view.findViewById(R.id.rlBusLayout);
        // 判断是否为德州市
        if (ZhidaApplication.getProperty("DEFAULT_CITY").equals("德州市") && busStationName.length() > 0) {
            rlBusLayout.setVisibility(View.VISIBLE);
            tv_busName.setVisibility(View.VISIBLE);
            // busStationName must contain a newline, because the text before the last one is
            // shown; for example "A\nB\n" is displayed as "A\nB".
            int nIndex = busStationName.lastIndexOf("\n");
            tv_busName.setText(busStationName.substring(0, nIndex));
        } else {
            rlBusLayout.setVisibility(View.GONE);
            tv_busName.setVisibility(View.GONE);
        }

        if (txt_off_station_num == null)
            txt_off_station_num = (TextView) view.findViewById(R.id.txt_off_station_num);

        // The count badge appears only for two or more buses and only when the city check above
        // does not match. A num of 1 or less sets it INVISIBLE, which keeps its layout space.
        if (num > 1 && !ZhidaApplication.getProperty("DEFAULT_CITY").equals("德州市")) {
            txt_off_station_num.setVisibility(View.VISIBLE);
            txt_off_station_num.setText(String.valueOf(num));
        } else {
            txt_off_station_num.setVisibility(View.INVISIBLE);
        }
        switch (congestion) {
            case "0":
                bottomBus.setImageResource(R.mipmap.no_top);
                break;
            case "1":
                bottomBus.setImageResource(R.mipmap.lv_top);
                break;
            case "2":
                bottomBus.setImageResource(R.mipmap.lv_top);
                break;
            case "3":
                bottomBus.setImageResource(R.mipmap.huang_top);
                break;
            default:
                bottomBus.setImageResource(R.mipmap.no_top);
                break;
        }
        // isRideable picks rideable_top or no_top, and that is the image the bottom icon keeps.
        if (data.isRideable()) {
            bottomBus.setImageResource(R.mipmap.rideable_top);
        } else {
            bottomBus.setImageResource(R.mipmap.no_top);
        }
    }

    /**
     * 底部下车站箭头
     */
    public void setOffStationNumGone(LineStationItemView view) {
        // Uses INVISIBLE like setBottomBus, so hiding the badge does not shift the row layout.
        if (txt_off_station_num == null)
            txt_off_station_num = (TextView) view.findViewById(R.id.txt_off_station_num);
        txt_off_station_num.setVisibility(View.INVISIBLE);
    }

    /**
     * 上车的公交车
     */
    public void setStationBus(LineStationItemView view, String congestion, int num, JsonBusRealTimeData data, StringBuffer staBusName) {
        // Null congestion becomes "" so the String switch below cannot throw.
        if (congestion == null)
            congestion = "";
        // Marks a bus at the station itself by turning the station circle into a bus image.
        // rlStationLayout and tvStationBusName, or the txt_on_station_num count, follow the same
        // city, newline and num > 1 rules as setBottomBus.
        if (rlStationLayout == null)
            rlStationLayout = (RelativeLayout) view.findViewById(R.id.rlStationLayout);
        if (tv_busName == null)
            tv_busName = (TextView) view.findViewById(R.id.tv_busName);
        if (tvStationBusName == null)
            tvStationBusName = (TextView) view.findViewById(R.id.tvStationBusName);
        if (ZhidaApplication.getProperty("DEFAULT_CITY").equals("德州市") && staBusName.length() > 0) {
            rlStationLayout.setVisibility(View.VISIBLE);
            tv_busName.setVisibility(View.VISIBLE);
            int nIndex = staBusName.lastIndexOf("\n");
            tvStationBusName.setText(staBusName.substring(0, nIndex));
        } else {
            if (rlBusLayout == null)
                rlBusLayout = (RelativeLayout) view.findViewById(R.id.rlBusLayout);
            rlStationLayout.setVisibility(View.GONE);
            tv_busName.setVisibility(View.GONE);
        }

        if (this.index == null)
            this.index = (TextView) view.findViewById(R.id.index);
        if (num > 1 && !ZhidaApplication.getProperty("DEFAULT_CITY").equals("德州市")) {
            if (txt_on_station_num == null)
                txt_on_station_num = (TextView) view.findViewById(R.id.txt_on_station_num);
            txt_on_station_num.setVisibility(View.VISIBLE);
            txt_on_station_num.setText(String.valueOf(num));
        } else {
            if (txt_on_station_num == null)
                txt_on_station_num = (TextView) view.findViewById(R.id.txt_on_station_num);
            txt_on_station_num.setVisibility(View.INVISIBLE);
        }

        // Picks the circle background by congestion; the rideable check below then sets the final
        // one, rideable or no.
        switch (congestion) {
            case "0":
                this.index.setBackgroundResource(R.mipmap.no);
                break;
            case "1":
                this.index.setBackgroundResource(R.mipmap.lvche);
                break;
            case "2":
                this.index.setBackgroundResource(R.mipmap.lvche);
                break;
            case "3":
                this.index.setBackgroundResource(R.mipmap.huangche);
                break;
            default:
                this.index.setBackgroundResource(R.mipmap.no);
                break;
        }
        if (data.isRideable()) {
            this.index.setBackgroundResource(R.mipmap.rideable);
        } else {
            this.index.setBackgroundResource(R.mipmap.no);
        }
        // Clears the station number so it does not sit on the bus image; setSelect and setUnselect
        // put it back from stationIndex.
        this.index.setText("");
    }

    /**
     * 顶部上车站箭头
     */
    public void setOnStationNumGone(LineStationItemView view) {
        // Hides the on-station count badge with INVISIBLE, so the layout keeps its space.
        if (txt_on_station_num == null)
            txt_on_station_num = (TextView) view.findViewById(R.id.txt_on_station_num);
        txt_on_station_num.setVisibility(View.INVISIBLE);
    }

    /**
     * 是否显示当前位置按钮
     */
    public void setNearestVisible(LineStationItemView view, boolean visible) {
        // When visible is true, the circle gets bg_line_location, its number is cleared and
        // txt_nearest is shown. When false, only the label is hidden and the circle stays as it
        // was until bind, setSelect or setUnselect resets it.
        if (txt_nearest == null)
            txt_nearest = (TextView) view.findViewById(R.id.txt_nearest);
        if (index == null)
            index = (TextView) view.findViewById(R.id.index);
        if (visible) {
            index.setBackgroundResource(R.drawable.bg_line_location);
            index.setText("");
            txt_nearest.setVisibility(View.VISIBLE);
        } else {
            txt_nearest.setVisibility(View.GONE);
        }
    }

    /**
     * 选中时
     */
    public void setSelect(LineStationItemView view, boolean isShowLine, int findIndex) {
        // Highlights the row. The background colour follows the currentTheme preference ("b", "r"
        // or "d"); any other theme leaves the background unchanged. The method then restores the
        // plain circle and number, sets the alarm icon from alarmStatus and shows lines.
        if (stationLayout == null)
            stationLayout = (RelativeLayout) view.findViewById(R.id.stationLayout);
        if (index == null)
            index = (TextView) view.findViewById(R.id.index);
        if (alarm == null)
            alarm = (ImageView) view.findViewById(R.id.alarm);
        if (lines == null)
            lines = (ImageView) view.findViewById(R.id.lines);

        switch (prefs.currentTheme().get()) {
            case "b": {
                stationLayout.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
                break;
            }
            case "r": {
                stationLayout.setBackgroundColor(getResources().getColor(R.color.sk_choose_bg_red));
                break;
            }
            case "d": {
                stationLayout.setBackgroundColor(getResources().getColor(R.color.sk_choose_bg));
                break;
            }
        }

        index.setBackgroundResource(R.drawable.bg_circle_2793ff);

        index.setText(String.valueOf(stationIndex));
        if (alarmStatus == 1) {
            alarm.setImageResource(R.mipmap.shangchetixing);
        } else if (alarmStatus == 2) {
            alarm.setImageResource(R.mipmap.xiachetixing);
        } else {
            alarm.setImageResource(R.mipmap.tixing);
        }
        lines.setVisibility(View.VISIBLE);
    }

    /**
     * 未选中
     */
    public void setUnselect(LineStationItemView view) {
        // Reverse of setSelect: the background becomes white, the circle, number and alarm icon
        // are restored the same way, and lines is hidden.
        if (stationLayout == null)
            stationLayout = (RelativeLayout) view.findViewById(R.id.stationLayout);
        if (index == null)
            index = (TextView) view.findViewById(R.id.index);
        if (alarm == null)
            alarm = (ImageView) view.findViewById(R.id.alarm);
        if (lines == null)
            lines = (ImageView) view.findViewById(R.id.lines);

        stationLayout.setBackgroundColor(getResources().getColor(R.color.white));
        index.setBackgroundResource(R.drawable.bg_circle_2793ff);
        index.setText(String.valueOf(stationIndex));
        if (alarmStatus == 1) {
            alarm.setImageResource(R.mipmap.shangchetixing);
        } else if (alarmStatus == 2) {
            alarm.setImageResource(R.mipmap.xiachetixing);
        } else {
            alarm.setImageResource(R.mipmap.tixing);
        }
        lines.setVisibility(View.GONE);
    }

    /**
     * Callback type stored by setListener; onAlarm takes no arguments.
     */
    public interface AlarmListener {
        void onAlarm();
    }

    /**
     * 清空公交车位置
     */
    public void clearBusPosition(LineStationItemView view) {
        // Hides both bus icons and both bus-name panels. The connector lines are looked up here,
        // but their visibility and colour are left to setTopLine, setBottomLine and setAllLine.
        if (topLine == null)
            topLine = view.findViewById(R.id.topLine);

        if (bottomLine == null)
            bottomLine = view.findViewById(R.id.bottomLine);

        if (topBus == null)
            topBus = (ImageView) view.findViewById(R.id.topBus);

        if (bottomBus == null)
            bottomBus = (ImageView) view.findViewById(R.id.bottomBus);

        if (rlBusLayout == null)
            rlBusLayout = (RelativeLayout) view.findViewById(R.id.rlBusLayout);

        if (rlStationLayout == null)
            rlStationLayout = (RelativeLayout) view.findViewById(R.id.rlStationLayout);

        topBus.setVisibility(View.GONE);
        bottomBus.setVisibility(View.GONE);
        rlBusLayout.setVisibility(View.GONE);
        rlStationLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setListener(AlarmListener listener) {
        this.listener = listener;
    }

    /**
     * If the field is still null, looks up alarm in this view's own hierarchy and caches it for
     * later calls.
     */
    public ImageView getAlarm(LineStationItemView view) {
        if (alarm == null)
            alarm = (ImageView) findViewById(R.id.alarm);
        return alarm;
    }

    /**
     * Same lazy lookup and caching as getAlarm, for the lines image.
     */
    public ImageView getLines(LineStationItemView view) {
        if (lines == null)
            lines = (ImageView) findViewById(R.id.lines);
        return lines;
    }


}
