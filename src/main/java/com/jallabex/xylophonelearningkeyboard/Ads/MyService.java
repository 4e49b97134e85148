/*
 * Adds one to Constant.startSecond every second on the main looper, from onCreate until onDestroy
 * removes the pending tick. Binding is not supported, so onBind returns null.
 */
package com.jallabex.xylophonelearningkeyboard.Ads;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jallabex.xylophonelearningkeyboard.Constant;

/**
 * Counts the seconds the app runs in Constant.startSecond, the time limit of Constant.isAdClick.
 */
public class MyService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Constant.startSecond++;
            // The tick reposts itself, so counting goes on one second at a time; three idle looper
            // seconds add exactly 3.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
