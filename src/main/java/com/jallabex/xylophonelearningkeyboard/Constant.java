/*
 * Combines two roles: static helpers that decide whether ads run, and instances that describe one
 * key's rectangle with an elliptical hit test. Each static helper builds a DetailSaved and reads a
 * stored int under one of the key names declared here. startSecond and btn_click are process-wide
 * counters that MainActivity raises and resets. Instances can only be created from this package,
 * because the constructor is package-private.
 */
package com.jallabex.xylophonelearningkeyboard;

import android.content.Context;
import android.util.Log;

import com.jallabex.xylophonelearningkeyboard.Ads.DetailSaved;

public class Constant {

    /**
     * Shared across all screens. MainActivity resets both to zero when an interstitial is
     * dismissed, and nextStart adds one to btn_click per start tap.
     */
    public static int startSecond;
    public static int btn_click;

    public static final String STR_ADDHEADER = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String KEY_PACKAGENAME = "package_name";
    public static final String AdsLink = "http://ads-server.example/Ads/getAllData.php";

    /**
     * These strings are preference keys, not values; each is passed to
     * DetailSaved.getIntSharedPreferences.
     */
    public final static String AdsShowType = "1";
    public final static String AdsAppOpenId = "AdsAppOpenId";
    public final static String AdsInterstitialAd = "AdsInterstitialAd";
    public final static String SplashAdsInterstitialAd = "SplashAdsInterstitialAd";
    public final static String AdsBannerID = "AdsBannerID";
    public final static String AdsNativeId = "AdsNativeId";

    //on Click
    public final static String AdInterBack = "AdInterBack";
    public final static String AdsSecClick = "AdsClick";
    public final static String AdsBtnClick = "btnClick";

    public static boolean isAdShow(Context context){
        DetailSaved saved = new DetailSaved(context);
        int adShow = saved.getIntSharedPreferences(AdsShowType);
        Log.e("====", "isAdShow: "+adShow);
        // Any stored value other than 0 counts as ads enabled.
        if (adShow==0){
            return false;
        }else{
            return true;
        }
    }

    public static boolean isAdClick(Context context){
        DetailSaved saved = new DetailSaved(context);
        boolean adsClick = true;
        int btnClick = saved.getIntSharedPreferences(AdsBtnClick);
        int startTime = saved.getIntSharedPreferences(AdsSecClick);
        Log.e("====", "startSecond "+startSecond );
        Log.e("====", "btn_click "+btn_click );
        // The ad is suppressed only while both counters are below their stored thresholds. With
        // thresholds of 30 and 3, startSecond 10 and btn_click 2 give false, while btn_click 3
        // gives true.
        if (startSecond < startTime && btn_click < btnClick){
            adsClick = false;
            Log.e("====", "adsClick: false "+startTime);
        }else {
            adsClick = true;
            Log.e("====", "adsClick: true "+startTime);
        }
        return adsClick;
    }

    public static boolean isAdInterBackShow(Context context){
        DetailSaved saved = new DetailSaved(context);
        int backShow = saved.getIntSharedPreferences(AdInterBack);
        // Only exactly 1 enables the back interstitial; 0, 2 or any other value returns false.
        if (backShow==1){
            Log.e("====", "isAdInterBackShow: true");
            return true;
        }else{
            Log.e("====", "isAdInterBackShow: false");
            return false;
        }
    }

    int left;
    int top;
    int width;
    int height;

    /**
     * left and top are the key's top-left corner, and width and height are its size.
     */
    Constant(int left, int top, int width, int height)
    {
        this.left=left;
        this.top=top;
        this.width=width;
        this.height=height;


    }

    /**
     * Tests the point against the ellipse inscribed in the key's rectangle. For a key at 0,0 sized
     * 100 by 40, the point 50,20 is inside and 100,20 is outside.
     */
    public Boolean contains(int x, int y)
    {

        //Ellipse Equation
        double ellipseValue= (x-(width/2.0f+left)) * (x-(width/2.0f+left)) / (width*(0.5f)*(0.5f)*width) +
                (y-(height/2.0f+top)) * (y-(height/2.0f+top)) / (height*(0.5f)*(0.5f)*height);


        // With zero width or height this divides by zero, giving infinity or NaN, so the
        // comparison is false and the key contains no point.
        return ellipseValue<1; //Point in the Key


    }

}
