package com.dratatix.heb.zhidabustravel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratatix.heb.zhidabustravel.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 地图上的公交车图标
 */
@EViewGroup(R.layout.view_map_car)
public class MapCarView extends FrameLayout {

    @ViewById
    ImageView carImg;

    public MapCarView(Context context) {
        super(context);
    }

    public MapCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View bind(int resId) {
        carImg.setImageResource(resId);
        return this;
    }
}
