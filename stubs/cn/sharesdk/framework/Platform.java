// Stand-in for ShareSDK's Platform (the sign-in service of WeChat, QQ or Weibo): showUser signs the
// user in at once and reports the account made from ShareSDK.user (id "<user>@<platform>", nickname
// "<user>") through the listener's onComplete.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** single sign-on through the platform's own app: there is no such app */
    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        db.userId = ShareSDK.user + "@" + name;
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.userId);
        res.put("nickname", ShareSDK.user);
        if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, res);
    }
}
