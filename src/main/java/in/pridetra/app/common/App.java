/*
 * Application subclass that stores itself in a static field in onCreate. It creates one Volley
 * RequestQueue from the application context on the first addToRequestQueue call.
 */
package in.pridetra.app.common;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The manifest's Application. Holds the one Volley queue that TracerRequestManager sends every
 * request through.
 */
public class App extends Application {

    private static App mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized App getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The queue is created on first use and reused after that. Building it from the
        // application context keeps it from holding any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
