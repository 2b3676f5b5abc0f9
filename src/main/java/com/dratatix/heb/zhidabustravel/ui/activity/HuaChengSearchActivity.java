/*
 * Entry screen for transfer queries with three tiles: one hands off to the main screen's bus page
 * and closes, one asks the main screen for its nearby view, and one opens the ferry search.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.view.Window;

import com.dratatix.heb.zhidabustravel.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

/**
 * 换乘查询入口：转乘规划、生活服务（周边）、轮渡
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_huacheng_search)
public class HuaChengSearchActivity extends TopBaseActivity {

    @AfterViews
    void AfterViews() {
        setTitleText("换乘查询");
    }

    /**
     * 转乘规划：主界面的公交页
     */
    @Click
    void transferLayout() {
        // Relies on MainActivity.ME being set, and finishes afterward so this screen does not stay
        // stacked above the bus page.
        MainActivity.ME.doClickPublicBus();
        finish();
    }

    /**
     * 生活服务：周边
     */
    @Click
    void lifeLayout() {
        MainActivity.ME.getAround();
    }

    /**
     * 轮渡
     */
    @Click
    void lunduLayout() {
        SearchLunDuActivity_.intent(this).start();
    }
}
