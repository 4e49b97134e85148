// Stand-in for the native-ad template view: a FrameLayout that shows a plain placeholder once it
// is given a native ad.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setMinimumHeight((int) (100 * getResources().getDisplayMetrics().density));
        setBackgroundColor(0xFFFFE082);
    }
}
