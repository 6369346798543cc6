// Stand-in for the one Play-services helper this app calls (not served here): runs a task on the main thread.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzahg {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
