// Stand-in for ShareSDK: hands out the stand-in platforms by name; the account they sign in is the static field below.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    /** the user who signs in on every platform */
    public static String user = "tester";

    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) platforms.put(name, p = new Platform(name));
        return p;
    }
}
