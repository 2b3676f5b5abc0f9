// Stand-in for the Baidu navigation SDK's BNOuterLogUtil: the log switch; there is no SDK log.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {
    public static void setLogSwitcher(boolean on) {
    }
}
