/*
 * Groups small independent Android helpers: a fixed font scale, a connectivity check, hiding the
 * keyboard, dp to pixel conversion, narrower tab indicators, label toggling, arrival
 * notifications, scaled bitmap loading and a phone number check. Only creatNotification keeps
 * state, the channel id and a running notification counter, and dp2px is also used by DialogUtil
 * for padding.
 */
package com.dratatix.heb.zhidabustravel.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;

import java.util.List;

/**
 * Android 常用工具
 */
public class AndroidUtil {

    /**
     * The same id creates the channel on Android O and later and builds each notification, so the
     * two always match.
     */
    private static final String CHANNEL_ID = "zhida_alarm";
    /**
     * Post-incremented on every notification, so each alert gets a new id and stays beside earlier
     * ones instead of replacing them; it starts again at 1 in a new process.
     */
    private static int notificationId = 1;

    /**
     * 界面使用默认字体缩放，不随系统字体大小变化
     */
    public static void setDefaultDisplay(Activity activity) {
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        // The configuration is rewritten only when the scale differs, so a system scale of 1.15 is
        // forced back to 1; views inflated after the call use the unscaled size.
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 隐藏软键盘
     */
    public static void softInputStateHidden(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5, giving 28 rather than 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 每个标签左右留出 marginPx，使指示条变窄
     */
    public static void setTabWidth(final TabLayout tabLayout, final int marginPx) {
        // The margins are set in a posted task on the TabLayout's queue, so they are applied after
        // this call returns.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Child 0 is used as the strip holding one view per tab; with marginPx 20 each tab
                // gets 20 px on both sides, 40 px narrower in all.
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    params.leftMargin = marginPx;
                    params.rightMargin = marginPx;
                    tab.setLayoutParams(params);
                }
                tabLayout.invalidate();
            }
        });
    }

    /**
     * 按设置显示或隐藏按钮文字
     */
    public static void changeBtnTxt(boolean show, List<TextView> texts, List<TextView> others) {
        // texts must not be null while others may be; GONE also frees the space the labels took.
        int visibility = show ? View.VISIBLE : View.GONE;
        for (TextView text : texts) {
            text.setVisibility(visibility);
        }
        if (others != null) {
            for (TextView text : others) {
                text.setVisibility(visibility);
            }
        }
    }

    /**
     * 状态栏提醒（到站提醒）
     */
    public static void creatNotification(Context context, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one whose id already exists leaves it in
        // place, so running this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // setAutoCancel removes the alert when it is tapped, and DEFAULT_ALL adds the default
        // sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setTicker(text)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        manager.notify(notificationId++, builder.build());
    }

    /**
     * 读取图片，较大的图片按比例缩小（长边不超过 1024 像素）
     */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until the long side divided by it is at most 1024: for 4000x3000,
        // 4000/2 = 2000 is too big and 4000/4 = 1000 is not, so sample 4 gives about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 手机号码：1 开头的 11 位数字
     */
    public static boolean isMobileNum(String mobile) {
        // Accepts exactly 11 digits where the first is 1 and the second is 3 to 9; a 10-digit
        // string or one starting 12 fails, and a null mobile throws NullPointerException.
        return mobile.matches("^1[3-9]\\d{9}$");
    }
}
