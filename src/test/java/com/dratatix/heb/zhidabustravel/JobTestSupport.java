package com.dratatix.heb.zhidabustravel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import busserver.BusServer;

/**
 * What the job tests share: the stand-in bus server, started once in this JVM with the app's
 * SERVER_URL pointed at it, waiting for answers that come back on the main thread, and the texts a
 * screen shows.
 */
public final class JobTestSupport {

    private static String serverUrl;

    private JobTestSupport() {
    }

    /** Starts the stand-in bus server once and points SERVER_URL at it. */
    public static synchronized String startServer() {
        if (serverUrl == null) {
            serverUrl = "http://127.0.0.1:" + BusServer.start(0);
            System.setProperty("SERVER_URL", serverUrl);
        }
        return serverUrl;
    }

    /**
     * Each test is a new app process: the stand-in bus server up, a fresh database (ormlite keeps
     * its helper in a static), and MainActivity's tab fragments, kept in statics, made anew.
     */
    public static void startApp() {
        startServer();
        OpenHelperManager.setHelper(null);
        MainActivity.homeFragment = null;
        MainActivity.transferFragment = null;
        MainActivity.settingFragment = null;
        MainActivity.metroFragment = null;
        MainActivity.tab = 0;
    }

    /** Runs the main looper until the condition holds (background work and requests run meanwhile). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets background work and requests settle for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The non-empty texts of the shown TextViews under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
