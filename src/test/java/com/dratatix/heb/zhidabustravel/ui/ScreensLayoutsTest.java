package com.dratatix.heb.zhidabustravel.ui;

import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dratatix.heb.zhidabustravel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 首次提交各页面的布局都能按应用主题展开
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensLayoutsTest {

    @Test
    public void everyScreenLayoutInflates() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        FrameLayout parent = new FrameLayout(activity);
        int[] layouts = {R.layout.activity_main, R.layout.fragment_transfer, R.layout.activity_line_detail_new,
                R.layout.activity_line_time_layout, R.layout.activity_around, R.layout.activity_line,
                R.layout.activity_station_search_list, R.layout.activity_location, R.layout.activity_location_search,
                R.layout.activity_transfer_plan, R.layout.activity_evaluate, R.layout.activity_login,
                R.layout.activity_setanswer, R.layout.activity_setpassword, R.layout.activity_alarm_layout,
                R.layout.activity_lundu, R.layout.activity_tour_detail, R.layout.item_tour_header, R.layout.item_tour};
        for (int layout : layouts) {
            assertNotNull(LayoutInflater.from(activity).inflate(layout, parent, false));
        }
    }
}
