/*
 * Reports whether a click comes within 500 ms of the last accepted one, using a single timestamp
 * shared by all callers.
 */
package com.dratatix.heb.zhidabustravel.util;

/**
 * 防止快速重复点击
 */
public class FastDoubleClickUtil {

    private static long lastClickTime;

    /**
     * 距上次点击不足 500 毫秒时返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        // Only accepted clicks move the timestamp: taps at 0, 300 and 600 ms are accepted,
        // rejected, accepted.
        lastClickTime = time;
        return false;
    }
}
