/*
 * Static helper that forwards info-level messages directly to android.util.Log.i.
 */
package com.norsavio.tz.mtplview;

import android.util.Log;

public class MtplLog {

    private static final boolean isPrint = true;

    static public void i(String TAG, String log) {
        Log.i(TAG, log);
    }
}
