package com.dratatix.heb.zhidabustravel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import busserver.BusServer;

/**
 * The start: the stand-in bus server, then the app as Android starts it (the Application from the
 * manifest, then the launcher), printing the texts the first screen shows.
 * Run: mvn -q test -Dtest=AppStart (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.setProperty("SERVER_URL", "http://127.0.0.1:" + BusServer.start(0));
        try {
            MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            System.out.println("== " + activity.getString(R.string.app_name) + " ==");
            print(activity.getWindow().getDecorView());
        } finally {
            BusServer.stop();
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
