/*
 * Home screen of the app. It shows a native ad according to a stored mode and a resource switch,
 * and sends taps to start, exit, privacy policy or share. A start tap goes through nextStart. That
 * method raises the shared click counter and asks Constant whether to open XylophoneActivity
 * directly or to show an interstitial first. The interstitial callbacks open it after the ad ends
 * or fails, but only once check is 1. Back asks for confirmation in a dialog with its own native
 * ad, and the yes button hands off to ExitActivity.
 */
package com.jallabex.xylophonelearningkeyboard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.jallabex.xylophonelearningkeyboard.Ads.AdData;
import com.jallabex.xylophonelearningkeyboard.Ads.AppController;
import com.jallabex.xylophonelearningkeyboard.Ads.DetailSaved;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Stored ad mode: 0 hides the ad area, 1 and 2 both load a native ad, and any other value
     * loads nothing and leaves the area as laid out.
     */
    int strAdsShow;
    DetailSaved detailSaved;
    AdData adData;
    ProgressDialog pDialog;

    FrameLayout FLStart;

    LinearLayout LLBack;

    LinearLayout LLShare;
    LinearLayout LLPrivacy;
    RelativeLayout ad_relative;
    /**
     * Set to 1 by nextStart, and not reset in this class. The interstitial callbacks only navigate
     * when it is 1, so an ad shown before any start tap opens nothing.
     */
    int check;

    AdManagerInterstitialAd interstitialAd;
    public static String acc_link = "https://play.google.com/store/apps/developer?id=SampleDeveloper";

    View view;
    Activity activity, mContext;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Full screen, plus FLAG_SECURE, which blocks screenshots and screen recording of this
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Initialises the Audience Network SDK before any ad is requested from this screen.
        AudienceNetworkAds.initialize(this);
        activity = MainActivity.this;
        ad_relative = findViewById(R.id.ad_relative);

        AppController.getInstance().LogFirebaseEvent("12", "MainActivity");

        mContext = MainActivity.this;
        adData = new AdData(getApplicationContext());
        detailSaved = new DetailSaved(getApplicationContext());
        strAdsShow = detailSaved.getIntSharedPreferences(Constant.AdsShowType);

        // R.bool.adShow is a build-time master switch. When it is false, no native ad loads
        // whatever the stored mode says.
        if (getResources().getBoolean(R.bool.adShow)){
            if (strAdsShow==0){
                ad_relative.setVisibility(View.GONE);
            }else if (strAdsShow == 1){
                loadNative1();
            }
            else if (strAdsShow == 2){
                loadNative1();
            }
        }

        // Views are bound after the permission request is sent. Clicks only work once BindId has
        // attached the listeners.
        checkMultiplePermissions();
        BindId();
    }

    /**
     * Example with ads on: for the first taps below the thresholds, isAdClick is false and
     * XylophoneActivity opens directly, without the typeId extra. Once btn_click reaches its
     * threshold, an interstitial is loaded instead.
     */
    public void nextStart() {
        check=1;
        Log.e("TAG", "onClick: " + Constant.startSecond);
        Constant.btn_click++;

        if (!Constant.isAdShow(this)){
            startActivity(new Intent(getApplicationContext(), XylophoneActivity.class));
        }
        else if (Constant.isAdClick(this)) {
            loadInterstitialAd();
        }
        else {
            startActivity(new Intent(getApplicationContext(), XylophoneActivity.class));
        }

    }

    /**
     * A non-cancellable progress dialog blocks input while loading. It is dismissed on both the
     * loaded and the failed paths.
     */
    public void loadInterstitialAd() {
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AdManagerInterstitialAd.load(getApplicationContext(), adData.getInterstitialAdId(), new AdManagerAdRequest.Builder().build(), new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                progressDialog.dismiss();
                // Kept in a field as well as shown; this class never reads the field back.
                MainActivity.this.interstitialAd = interstitialAd;
                interstitialAd.show(MainActivity.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // If the ad cannot be shown, the counters are not reset, so the next start
                        // tap tries an interstitial again.
                        if (check==1){
                            Intent intent = new Intent(MainActivity.this, XylophoneActivity.class);
                            intent.putExtra(getString(R.string.typeId), 2);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MainActivity.this.startActivity(intent);
                        }
                    }


                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Counters restart only after an ad was actually seen and closed, so the
                        // next threshold is counted from zero.
                        Constant.startSecond = 0;
                        Constant.btn_click = 0;
                        if (check==1){
                            Intent intent = new Intent(MainActivity.this, XylophoneActivity.class);
                            intent.putExtra(getString(R.string.typeId), 2);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MainActivity.this.startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                progressDialog.dismiss();
                //If ad failed then open activity
                if (check==1){
                    Intent intent = new Intent(MainActivity.this, XylophoneActivity.class);
                    intent.putExtra(getString(R.string.typeId), 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Fills the activity's template view. No failure listener is set, so on failure the template
     * just stays empty.
     */
    public void loadNative1() {
        new AdLoader.Builder(getApplicationContext(),  adData.getNativeAdId())
                .forNativeAd(nativeAd -> {
                    TemplateView template = findViewById(R.id.my_template);
                    template.setNativeAd(nativeAd);
                })
                .build()
                .loadAd(new AdRequest.Builder()
                        .build());
    }


    /**
     * Each id must exist in activity_main. findViewById would otherwise return null and
     * setOnClickListener would throw.
     */
    public void BindId() {

        LLShare = findViewById(R.id.LLShare);
        LLShare.setOnClickListener(this);

        LLBack = findViewById(R.id.LLBack);
        LLBack.setOnClickListener(this);

        LLPrivacy = findViewById(R.id.LLPrivacy);
        LLPrivacy.setOnClickListener(this);

        FLStart = findViewById(R.id.FLStart);
        FLStart.setOnClickListener(this);


    }


    /**
     * Replaces the default back behaviour with a confirmation dialog. The LLBack button reaches
     * the same dialog through onClick.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button btn_exit_no = dialog.findViewById(R.id.btn_exit_no);
        Button btn_exit_yes = dialog.findViewById(R.id.btn_exit_yes);
        // This local variable shadows the field and refers to the ad area inside the dialog, not
        // the activity's.
        RelativeLayout ad_relative = dialog.findViewById(R.id.ad_relative);

        new AdData(getApplicationContext());
        DetailSaved detailSaved = new DetailSaved(getApplicationContext());
        int strAdsShow = detailSaved.getIntSharedPreferences(Constant.AdsShowType);

        if (getResources().getBoolean(R.bool.adShow)) {
            if (strAdsShow == 0) {
                ad_relative.setVisibility(View.GONE);
            } else if (strAdsShow == 1){
                // Uses the adData field set in onCreate, not the AdData constructed just above.
                loadNative(dialog);
            } else if (strAdsShow == 2){
                loadNative(dialog);
            }
        }

        //btn works when clicked No
        btn_exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //btn works when clicked Yes
        btn_exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ExitActivity then closes every activity and ends the process after its delay.
                startActivity(new Intent(getApplicationContext(), ExitActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Looks up the template in the given dialog, so the ad lands there rather than in the activity
     * layout.
     */
    public void loadNative(final Dialog dialogs) {
        new AdLoader.Builder(getApplicationContext(),  adData.getNativeAdId())
                .forNativeAd(nativeAd -> {
                    TemplateView template = dialogs.findViewById(R.id.my_template);
                    template.setNativeAd(nativeAd);

                })
                .build()
                .loadAd(new AdRequest.Builder()
                        .build());
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Only the four views bound in BindId use this listener.
        switch (view.getId()) {
            case R.id.FLStart:
                nextStart();
                break;

            case R.id.LLBack:
                onBackPressed();
                break;

            case R.id.LLPrivacy:
                Privacypolicy();
                break;

            case R.id.LLShare:
                ShareApps();
                break;
        }
    }


    public void Privacypolicy() {

        startActivity(new Intent(getApplicationContext(), PolicyActivity.class));
    }


    /**
     * Gathers every missing permission and asks for them in one system request with request code
     * 123. Below API 23 nothing is requested, because install-time grants apply.
     */
    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            final List<String> permissionsList = new ArrayList<String>();

            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");

            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");

            if (!addPermission(permissionsList, Manifest.permission.SET_WALLPAPER))
                permissionsNeeded.add("Read Storage");


            // Skips the request when every permission is already granted.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 123);
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and no rationale should be shown, which is the first request or a permanent denial.
     * Returns true when it is granted or below API 23.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);

                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }


    /**
     * On API 23 and above, shares only if READ_EXTERNAL_STORAGE is granted. Otherwise it requests
     * that permission with code 100 and shares nothing in this call.
     */
    public void ShareApps() {
        if (Build.VERSION.SDK_INT > 22) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                share();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            }
        } else {
            share();
        }
    }


    /**
     * A null active network, as in airplane mode, counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Shares the launcher icon together with a text line holding the store link. insertImage
     * writes a new copy of the icon to MediaStore on every call, and that new entry's URI is
     * attached as the stream.
     */
    public void share() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        String shareBody = getString(R.string.app_name);
        String link = shareBody + " Created By :" + "http://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, link);
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), null, null)));

        startActivity(Intent.createChooser(share, "share Image using"));
    }


}
