/*
 * Thin pass-throughs to android.util.Log at error and debug level.
 */
package com.weldario.mark.common.utils;

import android.util.Log;

public class CommLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
