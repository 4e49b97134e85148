// Stand-in for the Google Mobile Ads SDK: a banner view. A load with an ad unit id shows a plain
// placeholder of the first size on the main thread; an empty id shows nothing.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends View {

    private String adUnitId;
    private AdSize[] adSizes;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void loadAd(AdManagerAdRequest adRequest) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            float density = getResources().getDisplayMetrics().density;
            setMinimumWidth((int) (adSizes[0].width * density));
            setMinimumHeight((int) (adSizes[0].height * density));
            setBackgroundColor(0xFFB0BEC5);
        });
    }

    /** Releases the banner; this stand-in holds nothing to release. */
    public void destroy() {
    }
}
