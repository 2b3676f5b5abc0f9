/*
 * Reads ANDROID_ID from secure settings; from Android O its value differs per app signing key and
 * user.
 */
package com.dratatix.heb.zhidabustravel.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class PhoneInfoUtils {

    /**
     * 设备唯一标识（ANDROID_ID）
     */
    public static String getOnlyId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
