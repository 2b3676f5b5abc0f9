/*
 * Shows toasts from any thread with the application context stored by init, which must run before
 * any show call. Calls off the main thread are posted to the main looper and re-enter show there;
 * the latest toast is kept so cancelAll can cancel it.
 */
package com.dratatix.heb.zhidabustravel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局提示，使用 ZhidaApplication 设置的应用 Context，可在任意线程调用
 */
public class ToastUtil {

    private static Context sContext;
    private static Toast sToast;

    public static void init(Context context) {
        // The application context is kept, so no activity is held by this static.
        sContext = context.getApplicationContext();
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(sContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void cancelAll() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    private static void show(final String msg, final int duration) {
        // Null or empty text shows nothing.
        if (msg == null || msg.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Each call makes a new Toast and sToast tracks only the latest, so cancelAll cancels
            // that one alone.
            sToast = Toast.makeText(sContext, msg, duration);
            sToast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg, duration);
                }
            });
        }
    }
}
