/*
 * Full-screen splash that starts a background service, initializes Mobile Ads, then POSTs the
 * package name to an ad-configuration server. Ad unit IDs and counters from the reply are saved
 * through detailSaved; when "ads" is null or the reply or network fails, defaults from adData are
 * saved instead. Every path then calls loadAd, which after one second either opens MainActivity
 * directly when the saved show type is 0, or loads a splash interstitial and opens MainActivity
 * once it is dismissed or fails to load or show. A non-cancelable progress dialog covers the
 * request and is hidden once its reply is handled.
 */
package com.jallabex.xylophonelearningkeyboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jallabex.xylophonelearningkeyboard.Ads.AdData;
import com.jallabex.xylophonelearningkeyboard.Ads.AppController;
import com.jallabex.xylophonelearningkeyboard.Ads.DetailSaved;
import com.jallabex.xylophonelearningkeyboard.Ads.MyService;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
  DetailSaved detailSaved;
  AdData adData;
   /**
    * Read right after the request is queued, before Volley delivers the asynchronous reply, so it
    * holds the value saved in onCreate rather than the server's.
    */
   int strAdsShow;
    /**
     * Set when an interstitial loads and cleared on dismissal, on failure to show, or as soon as
     * it starts showing.
     */
    private AdManagerInterstitialAd interstitialAd;
    private ProgressDialog pDialog;
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a 32-bit RGBA window surface once the window is attached.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // A refused service start throws a RuntimeException, which is swallowed so the splash
        // still continues.
        try {
            startService(new Intent(this, MyService.class));
        } catch (RuntimeException e2) {
        }
        // Close this splash if the task was only brought to front or the launcher reopened a running task
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
        } else {
            // The initialization result is not awaited; the ad request below runs in parallel with
            // it.
            MobileAds.initialize(SplashActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });


            detailSaved = new DetailSaved(getApplicationContext());
            adData = new AdData(getApplicationContext());
            // Presets show type 1, so unless the server reply saves another value, loadAd takes
            // the interstitial path.
            detailSaved.savedIntSharedPreferences(Constant.AdsShowType, 1);
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            // Returns at once; the reply listeners run later on the main thread and each ends by
            // calling loadAd.
            makeJsonObjectRequest();
            strAdsShow = detailSaved.getIntSharedPreferences(Constant.AdsShowType);

        }
    }

    private void makeJsonObjectRequest() {

        showpDialog();

        StringRequest request = new StringRequest(Request.Method.POST,
                "http://adserver.example/Ads/getAllData.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("ads") == null || jsonObject.getString("banner") == null) {
                                sharedPrefData();
                                loadAd();
                                hidepDialog();

                            }

                            // getString returns a JSON null as the text "null", and matches
                            // requires the whole string to equal it, so "ads": null selects the
                            // default configuration.
                            if (jsonObject.getString("ads").matches("null")) {
                                sharedPrefData();
                                loadAd();
                            } else {

                                Log.e("====", "onResponse: " + response);
                               // A non-numeric value throws NumberFormatException and falls to the
                               // catch below, where sharedPrefData overwrites any values already
                               // saved here; for example, "ads":"1" with "ad_click":"x" ends with
                               // all defaults.
                               int adsShow= Integer.parseInt(jsonObject.getString("ads"));
                                String banner = jsonObject.getString("banner");
                                String interstitial = jsonObject.getString("Interstitial");
                                String native1 = jsonObject.getString("native");
                                String appopen = jsonObject.getString("appopen");
                                String f_interstital = jsonObject.getString("f_interstital");

                                detailSaved.savedIntSharedPreferences(Constant.AdsShowType,adsShow);
                                detailSaved.savedStringSharedPreferences("AdsAppOpenId", appopen);
                                detailSaved.savedStringSharedPreferences("AdsBannerID", banner);
                                detailSaved.savedStringSharedPreferences("AdsInterstitialAd", interstitial);
                                detailSaved.savedStringSharedPreferences("AdsNativeId", native1);
                                detailSaved.savedStringSharedPreferences("SplashAdsInterstitialAd", f_interstital);
                                // Keys cross over as written: ad_click is saved as "btnClick" and
                                // ad_time as "AdsClick"; for example "ad_click":"3" stores 3 under
                                // "btnClick".
                                int ad_click=  Integer.parseInt(jsonObject.getString("ad_click"));
                                int ad_time=  Integer.parseInt(jsonObject.getString("ad_time"));
                                int inter_back=  Integer.parseInt(jsonObject.getString("inter_back"));
                                detailSaved.savedIntSharedPreferences("btnClick", ad_click);
                                detailSaved.savedIntSharedPreferences("AdInterBack", inter_back);
                                detailSaved.savedIntSharedPreferences("AdsClick", ad_time);


                                Log.e("TAG", "adsClick: "+ad_click );

                                Log.e("TAG", "adSec: "+ad_time );

                                Log.e("TAG", "interBack: "+inter_back );
                                Log.e("TAG", "name: " + adsShow);
                                loadAd();
                            }

                            // Reached on both branches, so the dialog closes before the delayed ad
                            // step runs.
                            hidepDialog();

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();

                            sharedPrefData();
                            loadAd();
                            hidepDialog();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures use the same fallback as a bad reply.
                Log.e("Error=====", "==>" + error.getMessage());
                sharedPrefData();
                loadAd();
                hidepDialog();
            }
        }) {

            /**
             * Passing the form parameters
             * */
            @Override
            public Map<String, String> getParams() {
                // Volley form-encodes these parameters into the POST body using the content type
                // below.
                Map<String, String> params = new HashMap<>();
                params.put("package_name", "com.jallabex.xylophonelearningkeyboard");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    private void showpDialog() {
        // The guard keeps a second call from showing the dialog again.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        // Dismisses only if showing, so repeated calls from several paths are harmless.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    public Context getContext() {
        return this;
    }

    /**
     * Fallback configuration: show type 1, the five ad unit IDs from adData, and counters btnClick
     * 3, AdInterBack 0 and AdsClick 21.
     */
    public void sharedPrefData() {
        detailSaved.savedIntSharedPreferences(Constant.AdsShowType, 1);
        detailSaved.savedStringSharedPreferences("AdsAppOpenId", adData.getAppOpenAdId());
        detailSaved.savedStringSharedPreferences("AdsBannerID", adData.getBannerAdId());
        detailSaved.savedStringSharedPreferences("AdsInterstitialAd", adData.getInterstitialAdId());
        detailSaved.savedStringSharedPreferences("AdsNativeId", adData.getNativeAdId());
        detailSaved.savedStringSharedPreferences("SplashAdsInterstitialAd", adData.getSplashInterstitialAdId());

        detailSaved.savedIntSharedPreferences("btnClick", 3);
        detailSaved.savedIntSharedPreferences("AdInterBack", 0);
        detailSaved.savedIntSharedPreferences("AdsClick", 21);
    }

    public void loadAd() {


        // A Handler built with no arguments uses the calling thread's looper, here the main
        // thread, and runs the step after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only 0 skips ads; for example "ads":"0" from the server goes straight to
                // MainActivity, while 1 or any other value loads an interstitial.
                if (detailSaved.getIntSharedPreferences(Constant.AdsShowType) == 0) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    requestNewInterstitial();

                }

            }
        }, 1000);


    }

    /**
     * Loads the splash interstitial using the ID from adData, not the one saved under
     * "SplashAdsInterstitialAd"; every outcome ends with MainActivity started and this activity
     * finished.
     */
    private void requestNewInterstitial() {
        Log.e("TAG", "requestNewInterstitial: " +  adData.getSplashInterstitialAdId());
        try {
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            AdManagerInterstitialAd.load(SplashActivity.this,  adData.getSplashInterstitialAdId(), adRequest,
                    new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AdManagerInterstitialAd ad) {
                            Log.e("TAG", "onAdLoaded: " + ad.getAdUnitId());

                            interstitialAd = ad;

                            // Shown as soon as it loads; the callback attached next decides when
                            // MainActivity opens.
                            interstitialAd.show(SplashActivity.this);
                            // Passing 0 for both animations removes the activity transition.
                            overridePendingTransition(0, 0);

                            adListeners();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {

                            Log.e("TAG", "onAdFailedToLoad: " + adError.toString());
                            // A failed load skips the ad and moves on.
                            interstitialAd = null;
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });


        } catch (Exception e) {
            // Any exception while building or starting the load also moves on to MainActivity, so
            // the splash never stays open.
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Requires interstitialAd to be non-null; it is called only from onAdLoaded right after the
     * field is set.
     */
    public void adListeners() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Closing the ad is the normal route to MainActivity.
                interstitialAd = null;
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitialAd = null;

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }


            @Override
            public void onAdShowedFullScreenContent() {
                // Only the reference is cleared here; navigation waits for the dismissal callback,
                // which holds its own reference to the ad.
                interstitialAd = null;

            }
        });
    }
}
