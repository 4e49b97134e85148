/*
 * Robolectric tests of the two keyboard screens, XylophoneActivity and XylophoneActivity6, whose
 * private fields are reached by reflection. open builds a screen with window focus and waits for
 * its sounds to load. event builds multi-finger touches at the centres of key views, and plays
 * counts SoundPool playbacks per note resource. The shared helpers hold the checks both screens
 * must pass: tapping and lighting, sliding, and background cycling. Each test feeds one screen to
 * these helpers.
 */
package com.jallabex.xylophonelearningkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.jallabex.xylophonelearningkeyboard.Ads.DetailSaved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /**
     * Note resource for each key by index: tapping key i is expected to play NOTES[i].
     */
    private static final int[] NOTES = {R.raw.sonido0, R.raw.sonido1, R.raw.sonido2, R.raw.sonido3,
            R.raw.sonido4, R.raw.sonido5, R.raw.sonido6, R.raw.sonido7};
    /**
     * Backgrounds in cycling order. From a fresh start, Previous is expected to land on the last
     * entry, so a screen begins at index 0.
     */
    private static final int[] BACKGROUNDS = {R.drawable.xylophone1, R.drawable.xylophone2, R.drawable.xylophone3,
            R.drawable.xylophone4, R.drawable.xylophone5, R.drawable.xylophone6};

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; 0 runs
     * only the tasks that are already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object activity, String name) throws Exception {
        // getDeclaredField sees only fields declared on the activity's own class, not on its
        // superclasses, so the name must match exactly.
        java.lang.reflect.Field field = activity.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(activity);
    }

    /** Opens the screen with focus, waits for its sounds to load and, unless guarded, for the 500 ms start. */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, boolean guarded) throws Exception {
        // setup takes the activity through create, start and resume; window focus is then
        // delivered, as a phone does once the window shows.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup().windowFocusChanged(true);
        int[] soundIds = field(controller.get(), "soundIds");
        // Sound loading completes off the main thread, so this polls real time every 20 ms, for at
        // most about 2 s, until the last soundIds entry is no longer 0.
        for (int i = 0; i < 100 && soundIds[soundIds.length - 1] == 0; i++) Thread.sleep(20);
        // The real sleep always happens. Guarded callers skip only the looper advance below, so
        // the screen's queued start tasks stay pending.
        Thread.sleep(600);
        // Advancing the looper 600 ms runs every task posted up to then, past the 500 ms start.
        if (!guarded) idle(600);
        return controller;
    }

    /**
     * Builds one MotionEvent with one pointer per view, in argument order; pointer i has id i and
     * sits at the centre of fingers[i] in screen coordinates.
     */
    private static MotionEvent event(int action, View... fingers) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            int[] place = new int[2];
            fingers[i].getLocationOnScreen(place);
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = place[0] + fingers[i].getWidth() / 2f;
            at[i].y = place[1] + fingers[i].getHeight() / 2f;
        }
        // Down and event times, meta and button state, device, edge flags, source and flags are
        // all 0; x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, fingers.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static int plays(Activity screen, int note) throws Exception {
        SoundManager sounds = field(screen, "soundManager");
        // Counts, through the SoundPool shadow's record, how often the screen asked to play the
        // sound loaded from this raw resource.
        return shadowOf(sounds.soundPool).getResourcePlaybacks(note).size();
    }

    /** Taps each key: its note plays and its oval, which covers the tap, lights for 400 ms. */
    private static void keysPlayAndLight(Activity screen, String states) throws Exception {
        View[] keys = field(screen, "keyViews");
        RectF[] ovals = field(screen, "keyRects");
        // Per-key light state array, named by the caller; a value of 1 is read as lit.
        int[] light = field(screen, states);
        synchronized (ShadowPausedSystemClock.class) { // holds back the lights' 400 ms sleep
            for (int i = 0; i < keys.length; i++) {
                MotionEvent down = event(MotionEvent.ACTION_DOWN, keys[i]);
                screen.dispatchTouchEvent(down);
                // The checks run after the up event, so each note must play once per tap, not
                // again on release, and the light must stay on after the finger lifts.
                screen.dispatchTouchEvent(event(MotionEvent.ACTION_UP, keys[i]));
                assertEquals("key " + i, 1, plays(screen, NOTES[i]));
                assertTrue("oval " + i, ovals[i].contains(down.getX(), down.getY()));
                assertEquals(1, light[i]);
            }
        }
        // Once the lock is released the lights' waits can finish. The real 200 ms gives them time,
        // and idle(0) then runs any main-looper tasks that are due.
        Thread.sleep(200);
        idle(0);
        // Every key must be dark again; only the value 1 is ruled out, so any other off value
        // passes.
        for (int i = 0; i < keys.length; i++) assertNotEquals(1, light[i]);
    }

    /** One finger slides on; a second finger plays its own key and stops sliding until all lift. */
    private static void slideAndSecondFinger(Activity screen) throws Exception {
        View[] keys = field(screen, "keyViews");
        // Forgets the plays from earlier taps, so the counts below start at zero for this gesture.
        shadowOf(((SoundManager) field(screen, "soundManager")).soundPool).clearPlayed();
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, keys[0]));
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, keys[1]));
        // A second move onto the same key must not replay its note: the count stays at one.
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, keys[1]));
        assertEquals(1, plays(screen, NOTES[1]));
        // Pointer-down for pointer index 1, with the index packed into the action's upper bits the
        // way Android encodes it.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        screen.dispatchTouchEvent(event(secondDown, keys[1], keys[3]));
        assertEquals(1, plays(screen, NOTES[3]));
        // Finger 0 slides to key 2 while finger 1 stays on key 3; with two fingers down, the slide
        // must not play.
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, keys[2], keys[3]));
        assertEquals("no slide with two fingers", 0, plays(screen, NOTES[2]));
        // Lifting ends the gesture, so a new single finger may slide again and play key 2.
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_UP, keys[2]));
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, keys[0]));
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, keys[2]));
        assertEquals("sliding again after lifting", 1, plays(screen, NOTES[2]));
    }

    /** Previous and Next wrap at both ends; the choice is back after pause and in a new screen. */
    private static <T extends Activity> void backgroundsCycle(ActivityController<T> controller) throws Exception {
        Activity screen = controller.get();
        View main = screen.findViewById(R.id.FLMain);
        screen.findViewById(R.id.IvPrevious).performClick();
        // Previous from the first background wraps to the last one, index 5.
        assertEquals(BACKGROUNDS[5], shadowOf(main.getBackground()).getCreatedFromResId());
        for (int i = 0; i < 3; i++) screen.findViewById(R.id.IvNext).performClick();
        // Three Next steps from index 5 wrap through 0 and 1 to reach 2.
        assertEquals(BACKGROUNDS[2], shadowOf(main.getBackground()).getCreatedFromResId());
        // A pause and resume must keep the chosen background rather than fall back to a default.
        controller.pause().resume();
        assertEquals(BACKGROUNDS[2], shadowOf(main.getBackground()).getCreatedFromResId());
        controller.pause().stop().destroy();
        // A new instance of the same screen class must read the stored choice back.
        Activity again = Robolectric.buildActivity(screen.getClass()).setup().get();
        assertEquals(BACKGROUNDS[2], shadowOf(again.findViewById(R.id.FLMain).getBackground()).getCreatedFromResId());
        // The count is read with a default of 0, so a screen that never writes ejecuciones fails
        // here.
        assertEquals(2, again.getSharedPreferences("Preferencias", 0).getInt("ejecuciones", 0));
    }

    @Test
    public void eightKeysPlayTheirNotesAndLight() throws Exception {
        keysPlayAndLight(open(XylophoneActivity.class, false).get(), "keyStates");
    }

    @Test
    public void eightKeysSlideUntilSecondFinger() throws Exception {
        slideAndSecondFinger(open(XylophoneActivity.class, false).get());
    }

    @Test
    public void touchesInFirstHalfSecondAreIgnored() throws Exception {
        Robolectric.buildActivity(XylophoneActivity.class).setup(); // loads the classes, so the next opens well within 500 ms
        XylophoneActivity screen = open(XylophoneActivity.class, true).get();
        // The key bounds are measured directly, so only the start guard, not missing bounds, can
        // block the first touch.
        screen.initKeyBounds();
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, screen.IvKey8));
        assertEquals(0, plays(screen, R.raw.sonido0));
        // Running the tasks that are now due lifts the guard, and the same touch on IvKey8 then
        // plays sonido0.
        idle(0);
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, screen.IvKey8));
        assertEquals(1, plays(screen, R.raw.sonido0));
    }

    @Test
    public void touchesBeforeKeysAreMeasuredAreIgnored() throws Exception {
        // On both screens, running only the due tasks still leaves touches ignored; advancing 600
        // ms lets them through.
        for (Class<? extends Activity> type : java.util.List.of(XylophoneActivity.class, XylophoneActivity6.class)) {
            Activity screen = open(type, true).get();
            View key = ((View[]) field(screen, "keyViews"))[0];
            idle(0);
            screen.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, key));
            assertEquals(0, plays(screen, R.raw.sonido0));
            idle(600);
            screen.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, key));
            assertEquals(type.getName(), 1, plays(screen, R.raw.sonido0));
        }
    }

    @Test
    public void eightKeyBackgroundsCycleAndAreKept() throws Exception {
        backgroundsCycle(Robolectric.buildActivity(XylophoneActivity.class).setup());
    }

    @Test
    public void backClosesOrFirstShowsInterstitial() {
        DetailSaved saved = new DetailSaved(RuntimeEnvironment.getApplication());
        saved.savedIntSharedPreferences(Constant.AdsBtnClick, 3);
        saved.savedIntSharedPreferences(Constant.AdsSecClick, 30);
        // Each row is the ads type, the back-interstitial flag and whether a wait dialog shows.
        // The click count starts at 2 against a limit of 3, so the back press is the click that
        // reaches it. Only type 1 with flag 1 shows the dialog.
        int[][] typeBackAd = {{0, 1, 0}, {1, 0, 0}, {1, 1, 1}};
        for (int[] c : typeBackAd) {
            saved.savedIntSharedPreferences(Constant.AdsShowType, c[0]);
            saved.savedIntSharedPreferences(Constant.AdInterBack, c[1]);
            Constant.btn_click = 2;
            XylophoneActivity screen = Robolectric.buildActivity(XylophoneActivity.class).setup().get();
            screen.onBackPressed();
            Dialog wait = ShadowDialog.getLatestDialog();
            // The dialog must be up while the screen is still open; in the other rows the screen
            // finishes at once.
            assertEquals(c[2] == 1, wait != null && wait.isShowing() && !screen.isFinishing());
            // Running the due tasks lets the ad close, and the screen is finishing in every row.
            idle(0);
            assertTrue(screen.isFinishing());
            // Without an ad, the back press still counts, taking 2 to 3; a closed ad resets the
            // count to 0.
            assertEquals("counters reset by the closed ad", c[2] == 1 ? 0 : 3, Constant.btn_click);
            // In these rows the banner view gets a background only when the ads type is 1.
            assertEquals("banner", c[0] == 1, screen.adView.getBackground() != null);
            // Clears the recorded dialogs, so the next row cannot pick up this one's.
            ShadowDialog.reset();
        }
    }

    @Test
    public void fiveKeysPlayLightAndSlide() throws Exception {
        Activity screen = open(XylophoneActivity6.class, false).get();
        // This screen keeps a soundsLoaded flag, which must be set before any tapping.
        assertTrue("all sounds loaded", field(screen, "soundsLoaded"));
        keysPlayAndLight(screen, "rippleStates");
        slideAndSecondFinger(screen);
    }

    @Test
    public void fiveKeyBackgroundsCycleAndBackCloses() throws Exception {
        ActivityController<XylophoneActivity6> controller = Robolectric.buildActivity(XylophoneActivity6.class).setup();
        // With no settings stored in a fresh test, back closes this screen at once.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        backgroundsCycle(Robolectric.buildActivity(XylophoneActivity6.class).setup());
    }
}
