package com.dratatix.heb.zhidabustravel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratatix.heb.zhidabustravel.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * 地图上的公交车图标
 */
@EViewGroup(R.layout.view_map_car)
public class MapCarView extends FrameLayout {

    public MapCarView(Context context) {
        super(context);
    }

    public MapCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View bind(int resId) {
        // found here, not bound by the processor: the map builds these icons off the main
        // thread, where its binding can miss them
        ImageView carImg = (ImageView) findViewById(R.id.carImg);
        carImg.setImageResource(resId);
        return this;
    }
}
