/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * until the app is created. Volley requests share one queue, which addToRequestQueue creates on
 * first use. LogFirebaseEvent sends a screen_view analytics event carrying the given id and screen
 * name.
 */
package com.jallabex.xylophonelearningkeyboard.Ads;

import android.app.Application;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's Application: one Volley request queue for the ad settings and the analytics log.
 */
public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is created lazily from the application context, on the first request rather
        // than at start-up.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    public void LogFirebaseEvent(String id, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("screen_name", screen);
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle);
    }
}
