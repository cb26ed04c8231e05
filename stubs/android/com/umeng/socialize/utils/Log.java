// Stand-in for the Umeng share SDK's Log (the share service is not rebuilt): logs through
// android.util.Log while LOG is true.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG;

    public static void e(String tag, String msg, Exception e) {
        if (LOG) {
            android.util.Log.e(tag, msg, e);
        }
    }
}
