package com.dratatix.heb.zhidabustravel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.util.StringUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 地图上点击站点后弹出的信息窗
 */
@EViewGroup(R.layout.view_info_window)
public class InfoWindowView extends LinearLayout {

    @ViewById
    TextView infoStationName;
    @ViewById
    TextView infoDetail;
    @ViewById
    TextView infoFirstStation;

    public InfoWindowView(Context context) {
        super(context);
    }

    public InfoWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * detail 与 firstStationName 为空时不显示对应行
     */
    public InfoWindowView bind(String stationName, String detail, String firstStationName) {
        infoStationName.setText(stationName);
        if (StringUtil.isEmpty(detail)) {
            infoDetail.setVisibility(View.GONE);
        } else {
            infoDetail.setVisibility(View.VISIBLE);
            infoDetail.setText(detail);
        }
        if (StringUtil.isEmpty(firstStationName)) {
            infoFirstStation.setVisibility(View.GONE);
        } else {
            infoFirstStation.setVisibility(View.VISIBLE);
            infoFirstStation.setText("首站：" + firstStationName);
        }
        return this;
    }
}
