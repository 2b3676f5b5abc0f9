// Stand-in for ShareSDK's OnekeyShare (the share sheet and the platforms' share services): show() shares
// what was set to the platform named by the static field below; as a share sheet does once the user has
// picked that platform, it completes after show() has returned (onComplete, posted to the main thread).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import java.util.HashMap;

public class OnekeyShare {
    /** the platform the user picks in the share sheet */
    public static String platform = "Wechat";

    /** what is shared: imagePath, title, titleUrl, text, url, imageUrl */
    public final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }

    public void setTitle(String title) { params.put("title", title); }

    public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }

    public void setText(String text) { params.put("text", text); }

    public void setUrl(String url) { params.put("url", url); }

    public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener listener = callback;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // 9 is the SDK's Platform.ACTION_SHARE
                listener.onComplete(ShareSDK.getPlatform(platform), 9, new HashMap<String, Object>());
            }
        });
    }
}
