package com.dratatix.heb.zhidabustravel;

import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import busserver.BusServer;

/**
 * The start: the stand-in bus server, then the app as Android starts it (the Application from the
 * manifest, then the launcher), printing the texts the first screen shows.
 * Run: mvn -q test -Dtest=AppStart (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        JobTestSupport.startServer();
        try {
            MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
            JobTestSupport.settle(2000);
            System.out.println("== " + activity.getString(R.string.app_name) + " ==");
            for (String text : JobTestSupport.texts(activity.getWindow().getDecorView())) {
                System.out.println(text);
            }
        } finally {
            BusServer.stop();
        }
    }
}
