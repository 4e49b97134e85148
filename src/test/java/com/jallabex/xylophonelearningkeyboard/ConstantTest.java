/*
 * Robolectric checks of Constant's predicates over stored settings, plus its key hit test.
 * Settings are written through DetailSaved, so each predicate reads the same preferences store the
 * app uses.
 */
package com.jallabex.xylophonelearningkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallabex.xylophonelearningkeyboard.Ads.DetailSaved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DetailSaved saved = new DetailSaved(context);

    @Test
    public void onlyStoredTypeZeroTurnsAdsOff() {
        // With nothing stored the type reads as 0, so ads are off; any other type turns them on,
        // even an unlisted one such as 7.
        assertFalse(Constant.isAdShow(context));
        for (int type : new int[]{1, 2, 7}) {
            saved.savedIntSharedPreferences(Constant.AdsShowType, type);
            assertTrue(Constant.isAdShow(context));
        }
    }

    @Test
    public void adIsDueOnceEitherCounterReachesItsLimit() {
        saved.savedIntSharedPreferences(Constant.AdsSecClick, 30);
        saved.savedIntSharedPreferences(Constant.AdsBtnClick, 3);
        // Each row is seconds, clicks and whether an ad is due. With limits of 30 s and 3 clicks,
        // only {29, 2} is below both limits; reaching either one, as {10, 3} or {30, 0} do, makes
        // an ad due.
        int[][] secondsClicksDue = {{29, 2, 0}, {10, 3, 1}, {10, 4, 1}, {30, 0, 1}, {31, 2, 1}};
        for (int[] c : secondsClicksDue) {
            Constant.startSecond = c[0];
            Constant.btn_click = c[1];
            assertEquals(c[0] + "s " + c[1] + " clicks", c[2] == 1, Constant.isAdClick(context));
        }
    }

    @Test
    public void backInterstitialOnlyForStoredOne() {
        for (int value : new int[]{0, 1, 2}) {
            saved.savedIntSharedPreferences(Constant.AdInterBack, value);
            assertEquals(value == 1, Constant.isAdInterBackShow(context));
        }
    }

    @Test
    public void keyHitTestIsTheInscribedEllipse() {
        // In a 100 by 40 box the ellipse has centre (50, 20) and half-axes 50 and 20. (95, 20)
        // gives 0.81, which is inside, while (100, 20) gives exactly 1 and is outside. The corner
        // (5, 3) gives 0.81 + 0.72 and is also outside.
        Constant key = new Constant(0, 0, 100, 40);
        assertTrue(key.contains(50, 20));
        assertTrue(key.contains(95, 20));
        assertFalse("edge", key.contains(100, 20));
        assertFalse("corner of the box", key.contains(5, 3));
        assertFalse("zero width", new Constant(0, 0, 0, 40).contains(0, 20));
        assertFalse("zero size", new Constant(10, 10, 0, 0).contains(10, 10));
    }
}
