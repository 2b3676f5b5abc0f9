package com.dratatix.heb.zhidabustravel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * 地图上的站点图标: 圆圈里写站序, 离我最近的站高亮
 */
@EViewGroup(R.layout.view_map_station)
public class MapStationView extends FrameLayout {

    public MapStationView(Context context) {
        super(context);
    }

    public MapStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View bind(int number, boolean highlighted) {
        // found here, not bound by the processor: the map builds these icons off the main
        // thread, where its binding can miss them
        TextView stationNum = (TextView) findViewById(R.id.stationNum);
        stationNum.setText(String.valueOf(number));
        stationNum.setBackgroundResource(highlighted ? R.drawable.bg_map_station_sel : R.drawable.bg_map_station);
        return this;
    }
}
