package com.hyphenate.util;

import android.util.Log;

/**
 * Stand-in for the Hyphenate chat SDK's logger.
 */
public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
