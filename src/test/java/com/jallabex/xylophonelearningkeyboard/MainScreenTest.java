/*
 * Robolectric tests of the main screen's buttons and the screens they open: Start with and without
 * an interstitial, share, the permission requests, the privacy page, and the exit dialog with its
 * native ads. limits stores a 3-click, 30-second ad limit and zeroes both counters before each
 * test. main stores the ads type and builds MainActivity, so opened sees only what a click starts.
 */
package com.jallabex.xylophonelearningkeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallabex.xylophonelearningkeyboard.Ads.DetailSaved;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Writes go to the AdsDetail preferences that the screens read through DetailSaved.
     */
    private final DetailSaved saved = new DetailSaved(RuntimeEnvironment.getApplication());

    @Before
    public void limits() {
        saved.savedIntSharedPreferences(Constant.AdsBtnClick, 3);
        saved.savedIntSharedPreferences(Constant.AdsSecClick, 30);
        // The counters are static fields on Constant and outlive each test, so they are reset
        // here.
        Constant.btn_click = 0;
        Constant.startSecond = 0;
    }

    private MainActivity main(int adsType) {
        saved.savedIntSharedPreferences(Constant.AdsShowType, adsType);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the start-up permission request
        return main;
    }

    private static void idle() {
        // Runs every task due now on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The short class name is relative to the package, hence the leading dot in the expected
        // values.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void startOpensKeyboardAtOnceWithAdsOffOrBelowLimits() {
        // Ads off, or on with both counters at 0, opens the keyboard without a wait dialog, and
        // the click still counts as 1.
        for (int type : new int[]{0, 1}) {
            MainActivity main = main(type);
            main.findViewById(R.id.FLStart).performClick();
            assertEquals(".XylophoneActivity", opened(main));
            assertEquals(1, Constant.btn_click);
            Constant.btn_click = 0;
        }
    }

    @Test
    public void startAtClickLimitShowsInterstitialThenOpensKeyboard() {
        MainActivity main = main(1);
        // One below the click limit of 3, so this click reaches it.
        Constant.btn_click = 2;
        main.findViewById(R.id.FLStart).performClick();
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("Please wait...", shadowOf(wait).getMessage().toString());
        // Nothing opens while the wait dialog is up; the keyboard follows only once the looper
        // runs.
        assertNull(opened(main));

        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertFalse(wait.isShowing());
        assertEquals(".XylophoneActivity", next.getComponent().getShortClassName());
        // The keyboard intent carries type 2 under the typeId key and has exactly
        // FLAG_ACTIVITY_CLEAR_TOP set.
        assertEquals(2, next.getIntExtra(main.getString(R.string.typeId), 0));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        // Closing the ad resets both counters to 0.
        assertEquals(0, Constant.btn_click);
        assertEquals(0, Constant.startSecond);
    }

    @Test
    public void startWhoseInterstitialFailsToLoadStillOpensKeyboard() {
        // An empty interstitial id is expected to fail to load.
        saved.savedStringSharedPreferences(Constant.AdsInterstitialAd, "");
        MainActivity main = main(1);
        // At the 30-second limit, so this click is due by time rather than by clicks.
        Constant.startSecond = 30;
        main.findViewById(R.id.FLStart).performClick();
        idle();
        assertEquals(".XylophoneActivity", opened(main));
        // A failed ad leaves the seconds counter as it was, unlike a closed one.
        assertEquals(30, Constant.startSecond);
    }

    @Test
    public void shareWithPermissionSendsNameLinkAndIcon() {
        // Read access is granted before building, so share goes straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = main(0);
        main.findViewById(R.id.LLShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is a fixed prefix followed by this package's store page link.
        assertEquals("Xylophone Created By :http://play.google.com/store/apps/details?id=com.jallabex.xylophonelearningkeyboard",
                share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The icon is sent as a content Uri.
        assertEquals("content", image.getScheme());
    }

    @Test
    public void shareWithoutPermissionOnlyAsksForIt() {
        MainActivity main = main(0);
        main.findViewById(R.id.LLShare).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Without the grant, share only requests read access, with code 100, and starts nothing.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startUpAsksForStorageAndWallpaperPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(main(0)).getLastRequestedPermission();
        // Building the screen requests storage read, write and wallpaper access together, with
        // code 123.
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER}, request.requestedPermissions);
    }

    @Test
    public void privacyShowsPolicyPageWithOutsideLinksHandedOn() {
        MainActivity main = main(1);
        main.findViewById(R.id.LLPrivacy).performClick();
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = policy.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(PolicyActivity.privacy_link, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Web links stay in the WebView (false), while a mailto link goes to an ACTION_VIEW intent
        // with the same data (true).
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.org/terms"));
        assertNull(shadowOf(policy).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.org"));
        Intent mail = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@example.org", mail.getDataString());

        // With ads type 1, the banner gets its background only after the looper runs.
        idle();
        assertNotNull("banner loaded", policy.adView.getBackground());
        policy.findViewById(R.id.back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void exitDialogNoStaysAndYesOpensExitScreen() {
        MainActivity main = main(0);
        // LLBack and the system back both open the exit dialog. No closes it and keeps the screen;
        // Yes closes it, finishes the screen and starts the exit screen.
        main.findViewById(R.id.LLBack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btn_exit_yes).performClick();
        assertFalse(again.isShowing());
        assertTrue(main.isFinishing());
        Intent exit = shadowOf(main).getNextStartedActivity();

        long opening = SystemClock.uptimeMillis();
        Robolectric.buildActivity(ExitActivity.class, exit).setup();
        // The exit screen's last task is expected 1.5 s after it opens.
        assertEquals(opening + 1500, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
        // Not idled past 1.5 s: ExitActivity then calls System.exit, which would end the test JVM.
    }

    @Test
    public void nativeAdsFollowStoredTypeOnMainScreenAndExitDialog() {
        // For types 1 and 2, a filled native template must show both on the main screen and in the
        // exit dialog; for type 0, in neither.
        for (int type : new int[]{0, 1, 2}) {
            MainActivity main = main(type);
            main.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            idle();
            // The same view ids are looked up in the screen's window and in the dialog's window.
            for (View root : new View[]{main.getWindow().getDecorView(), dialog.getWindow().getDecorView()}) {
                boolean shown = root.findViewById(R.id.ad_relative).getVisibility() == View.VISIBLE;
                // A background on the template is taken as the sign that it was filled.
                boolean filled = root.findViewById(R.id.my_template).getBackground() != null;
                assertEquals("type " + type, type != 0, shown && filled);
            }
        }
    }
}
