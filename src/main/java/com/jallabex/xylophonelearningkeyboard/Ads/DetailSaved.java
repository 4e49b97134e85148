package com.jallabex.xylophonelearningkeyboard.Ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored ad settings: the ads type, the ad unit ids and the click and time limits.
 */
public class DetailSaved {

    private final SharedPreferences preferences;

    public DetailSaved(Context context) {
        preferences = context.getSharedPreferences("AdsDetail", Context.MODE_PRIVATE);
    }

    public void savedIntSharedPreferences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getIntSharedPreferences(String key) {
        return preferences.getInt(key, 0);
    }

    public void savedStringSharedPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getStringSharedPreferences(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
