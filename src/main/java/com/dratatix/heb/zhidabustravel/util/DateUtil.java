/*
 * Formats and compares clock times, making a new SimpleDateFormat on each call so no formatter is
 * shared between threads; both comparison methods turn a parse failure into false instead of
 * throwing.
 */
package com.dratatix.heb.zhidabustravel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateUtil {

    /**
     * 毫秒值 → "yyyy-MM-dd HH:mm"
     */
    public static String long2Date(long time) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * 当前时间 "HH:mm"
     */
    public static String getNowTime() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * time 是否在 [begin, end] 之内（"HH:mm"）
     */
    public static boolean isEffectiveDate(String time, String begin, String end) {
        // HH:mm alone places all three times on the same day, so only time of day is compared;
        // both bounds count, so 06:00 lies within 06:00 to 21:00.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            Date t = format.parse(time);
            return !t.before(format.parse(begin)) && !t.after(format.parse(end));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * t1 是否晚于 t2（按 pattern 解析），无法解析时为 false
     */
    public static boolean compareTimet(String t1, String t2, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // after is strict, so equal times give false.
            return format.parse(t1).after(format.parse(t2));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }
}
