/*
 * Logs info and debug lines under one tag; a null message is logged as the text null.
 */
package com.dratatix.heb.zhidabustravel.util.logger;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    private static final String TAG = "ZhidaBus";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
