// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform (no user id until signed in).
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;

    public String getUserId() {
        return userId;
    }
}
