/*
 * Hosts the navigation view that the guide manager builds, and closes when guidance ends. The
 * activity adds itself to two shared static activity lists for its lifetime. onCreate registers
 * it, builds the view and attaches it; onDestroy tears down the guide manager and unregisters it.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ui.fragment.TransferFragment;

/**
 * 导航页：显示 launchNavigator 算好路线后的百度导航界面，导航结束时关闭。
 * 打开期间登记在 MainActivity / TransferFragment 的 activityList 中，避免重复打开。
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.activityList.add(this);
        TransferFragment.activityList.add(this);
        setContentView(R.layout.activity_guide);
        // onNaviGuideEnd finishes the activity, which leads to onDestroy and its cleanup; all
        // other actions are ignored.
        View view = BNRouteGuideManager.getInstance().onCreate(this, new BNRouteGuideManager.OnNavigationListener() {
            @Override
            public void onNaviGuideEnd() {
                finish();
            }

            @Override
            public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
            }
        });
        // A null view leaves the container empty rather than causing a failure.
        if (view != null) {
            ((FrameLayout) findViewById(R.id.guideLayout)).addView(view);
        }
    }

    @Override
    protected void onDestroy() {
        BNRouteGuideManager.getInstance().onDestroy();
        MainActivity.activityList.remove(this);
        TransferFragment.activityList.remove(this);
        super.onDestroy();
    }
}
