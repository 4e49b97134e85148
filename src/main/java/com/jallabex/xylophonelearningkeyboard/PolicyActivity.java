/*
 * Shows the privacy policy web page in a WebView, with a back button that simply finishes. An
 * adaptive banner appears above it when the resource switch and the stored ad mode allow it. Links
 * that are not http or https are handed to other apps instead of being loaded in the page.
 */
package com.jallabex.xylophonelearningkeyboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jallabex.xylophonelearningkeyboard.Ads.AdData;
import com.jallabex.xylophonelearningkeyboard.Ads.AppController;
import com.jallabex.xylophonelearningkeyboard.Ads.DetailSaved;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class PolicyActivity extends AppCompatActivity {


    private WebView webPrivacyPolicy;
    ImageView back;
    /**
     * Loaded into the WebView at the end of onCreate.
     */
    public static String privacy_link = "https://privacy-policy.example/";
    private FrameLayout adContainerView;
    AdManagerAdView adView;
    AdData adData;
    DetailSaved detailSaved;
    int strAdsShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        AudienceNetworkAds.initialize(this);

        AppController.getInstance().LogFirebaseEvent("16", "XylophoneActivity");
        adData = new AdData(getApplicationContext());
        adContainerView = findViewById(R.id.ad_view_container);

        // The ad view is created and attached even when ads are off, so onDestroy can always
        // destroy it without a null check.
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(adData.getBannerAdId());
        adContainerView.addView(adView);
        detailSaved = new DetailSaved(getApplicationContext());
        strAdsShow = detailSaved.getIntSharedPreferences(Constant.AdsShowType);

        // Mode 1 or 2 requests a banner. Mode 0 or any other value leaves the empty ad view in
        // place.
        if (getResources().getBoolean(R.bool.adShow)) {
            if (strAdsShow == 1){
                loadBanner();
            } else if (strAdsShow == 2) {
                loadBanner();
            }
        }


        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        webPrivacyPolicy = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webPrivacyPolicy.getSettings();
        // JavaScript is turned on so the policy page can run its scripts and open windows.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webPrivacyPolicy.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // Load errors are shown to the user as a short toast with the WebView's
                // description.
                Toast.makeText(PolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // For example, a mailto or tel link goes to the system. Returning true stops the
                // WebView from loading it, and if no app can handle it the exception is ignored.
                // Returning false lets the WebView load http and https links itself.
                if (!url.startsWith("http:") && !url.startsWith("https:"))
                {

                    //hand links that don't begin with http to an external app, if one is installed
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;

                }
                return false;
            }

        });

        webPrivacyPolicy.loadUrl(privacy_link);
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }


    private void loadBanner() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // The adaptive size comes first, with the standard 320x50 BANNER as an alternative size.
        adView.setAdSizes(adSize,AdSize.BANNER);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Screen width in dp. For example, 1080 pixels at density 2.625 gives 411.4, which
        // truncates to 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
