/*
 * Robolectric tests of the launch path. The splash posts to the ad-settings host, stores the reply
 * or the defaults, may show an interstitial, and then opens MainActivity. answer runs a local HTTP
 * server that records the posted body and returns a fixed reply. carryOn turns the main looper and
 * real time together until the splash starts its next screen. The seconds service and the
 * analytics events that screens log are covered as well.
 */
package com.jallabex.xylophonelearningkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jallabex.xylophonelearningkeyboard.Ads.AdData;
import com.jallabex.xylophonelearningkeyboard.Ads.DetailSaved;
import com.jallabex.xylophonelearningkeyboard.Ads.MyService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Started by answer and stopped after each test; it stays null when a test sets no reply.
     */
    private HttpServer server;
    /**
     * Collects every request body the server receives, across all launches in one test.
     */
    private final ByteArrayOutputStream posted = new ByteArrayOutputStream();

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** The ad-settings host resolves to this machine (src/test/resources/hosts); this answers there. */
    private void answer(String body) throws Exception {
        // A backlog of 0 lets HttpServer use the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/Ads/getAllData.php", exchange -> {
            // Copies the posted form body before replying, so tests can check what the splash
            // sent.
            exchange.getRequestBody().transferTo(posted);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the string length, so non-ASCII
            // bodies still match it.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    /**
     * All values are JSON strings, numbers included, yet the splash is expected to store 5, 40 and
     * 1 as ints. Only ads and the splash interstitial id vary between tests.
     */
    private static String settings(String ads, String splashId) {
        return "{\"ads\":\"" + ads + "\",\"banner\":\"b1\",\"Interstitial\":\"i1\",\"native\":\"n1\","
                + "\"appopen\":\"o1\",\"f_interstital\":\"" + splashId + "\",\"ad_click\":\"5\","
                + "\"ad_time\":\"40\",\"inter_back\":\"1\"}";
    }

    /** Runs the main looper and waits on real threads until the activity opens another screen. */
    static Intent carryOn(Activity activity) throws InterruptedException {
        // Up to 200 rounds of 20 ms real sleep plus 50 ms of looper time: about 4 s real and 10 s
        // looper. This lets replies arriving on other threads land.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        // Returns null if nothing was started in that time.
        return null;
    }

    private static Activity launch() {
        // A plain launcher intent without FLAG_ACTIVITY_BROUGHT_TO_FRONT; with that flag, the
        // splash closes instead.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static boolean logged(String text) {
        // Matches log messages under the tag TAG by their start, which is how the ad callback
        // names are checked.
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith(text));
    }

    /** The README's start command: the launcher activity carried on as a phone would. */
    @Test
    public void startsLikeAPhone() throws Exception {
        Activity splash = launch();
        System.out.println("Screen: " + splash.getLocalClassName());
        // Robolectric records the started service but does not run it, so it is created and
        // started here by hand.
        Intent service = shadowOf(splash).getNextStartedService();
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        // Counter value before carrying on; it must grow while real and looper time pass.
        int before = Constant.startSecond;

        Intent next = carryOn(splash);
        // MainActivity is built from the intent the splash started, as the system would build it.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Screen: " + main.getLocalClassName());

        assertTrue("the splash interstitial was shown", logged("onAdLoaded"));
        assertTrue(splash.isFinishing());
        assertTrue("seconds count while the app runs", Constant.startSecond > before);
        DetailSaved saved = new DetailSaved(main);
        // No server answers here, so the defaults are stored: 21 for AdsClick, 3 for btnClick, and
        // AdData's splash id.
        assertEquals("unreachable server: defaults stored", 21, saved.getIntSharedPreferences("AdsClick"));
        assertEquals(3, saved.getIntSharedPreferences("btnClick"));
        assertEquals(new AdData(main).getSplashInterstitialAdId(),
                saved.getStringSharedPreferences("SplashAdsInterstitialAd", null));
    }

    @Test
    public void answeredSettingsAreStoredAndTypeZeroOpensMainWithoutAd() throws Exception {
        answer(settings("0", "f1"));
        Activity splash = launch();
        assertEquals(MainActivity.class.getName(), carryOn(splash).getComponent().getClassName());

        // The request is a form body that starts with the app's package name.
        assertTrue(posted.toString().startsWith("package_name=com.jallabex.xylophonelearningkeyboard"));
        // With ads type 0, the splash never requests an interstitial.
        assertFalse(logged("requestNewInterstitial"));
        DetailSaved saved = new DetailSaved(splash);
        assertEquals(0, saved.getIntSharedPreferences(Constant.AdsShowType));
        assertEquals(5, saved.getIntSharedPreferences(Constant.AdsBtnClick));
        assertEquals(40, saved.getIntSharedPreferences(Constant.AdsSecClick));
        assertEquals(1, saved.getIntSharedPreferences(Constant.AdInterBack));
        AdData ids = new AdData(splash);
        // Each id the server sent comes back through AdData in place of its default.
        assertEquals("b1 i1 n1 o1 f1", String.join(" ", ids.getBannerAdId(), ids.getInterstitialAdId(),
                ids.getNativeAdId(), ids.getAppOpenAdId(), ids.getSplashInterstitialAdId()));
    }

    @Test
    public void badJsonAndNullOrEmptyAdsStoreDefaults() throws Exception {
        for (String body : new String[]{"<html>", settings("null", "f1"), settings("", "f1")}) {
            DetailSaved saved = new DetailSaved(RuntimeEnvironment.getApplication());
            // Each body starts from a stored 99, so reading 21 afterwards shows the defaults were
            // written again rather than left over.
            saved.savedIntSharedPreferences(Constant.AdsSecClick, 99);
            answer(body);
            assertNotNull(carryOn(launch()));
            // Frees the port so the next body's server can bind it.
            stopServer();
            assertEquals(body, 21, saved.getIntSharedPreferences(Constant.AdsSecClick));
            assertEquals(1, saved.getIntSharedPreferences(Constant.AdsShowType));
            assertEquals("/6499/example/adaptive-banner", saved.getStringSharedPreferences(Constant.AdsBannerID, null));
        }
    }

    @Test
    public void splashInterstitialThatFailsToLoadStillOpensMain() throws Exception {
        // An empty splash interstitial id is expected to fail to load, yet the splash still moves
        // on to MainActivity.
        answer(settings("1", ""));
        Intent next = carryOn(launch());
        assertTrue(logged("onAdFailedToLoad"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchThatBringsTaskToFrontClosesSplash() {
        // Flagged as brought to front, as when the task already exists: the splash must finish at
        // once and start nothing, even after 2 s.
        Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void serviceCountsSecondsWhileRunning() {
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        int start = Constant.startSecond;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(start + 3, Constant.startSecond);
        // After destroy, three more looper seconds add nothing, so the pending tick must be gone.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(start + 3, Constant.startSecond);
    }

    @Test
    public void screensLogAnalyticsEvents() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // PolicyActivity is built too, but only the MainActivity and XylophoneActivity events are
        // checked.
        Robolectric.buildActivity(PolicyActivity.class).setup();
        Robolectric.buildActivity(XylophoneActivity.class).setup();
        // The whole FirebaseAnalytics log becomes one string; ids 12 and 16 are what those two
        // screens are expected to send.
        String events = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(events, events.contains("item_id=12") && events.contains("screen_name=MainActivity"));
        assertTrue(events, events.contains("item_id=16") && events.contains("screen_name=XylophoneActivity"));
    }
}
