// Stand-in for the NoNet library (not served here): reads ConnectivityManager on the main thread
// and calls back 100 when a network is connected, 101 when none is. Like a real probe it answers
// a moment after start(), not at once.
package com.keiferstone.nonet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class Monitor {

    static final long PROBE_MILLIS = 250;

    public interface Callback {
        void onConnectionEvent(int state);
    }

    private final Context context;
    private Callback callback;

    Monitor(Context context) {
        this.context = context;
    }

    public Monitor callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (callback != null) {
                    callback.onConnectionEvent(info != null && info.isConnected() ? 100 : 101);
                }
            }
        }, PROBE_MILLIS);
    }
}
