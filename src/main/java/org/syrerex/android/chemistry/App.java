package org.syrerex.android.chemistry;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * The Application. Holds the one Volley queue that every screen adds its requests to.
 */
public class App extends Application {

    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
    }

    public static synchronized App getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        // Made on first use, so screens that never hit the server start no network threads.
        // Built by hand as Volley.newRequestQueue does on API 9 and up, without its code for the
        // old Apache client, which Android no longer ships.
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
