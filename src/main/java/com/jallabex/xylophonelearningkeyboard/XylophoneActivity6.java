/*
 * Plays a five-key xylophone screen: a touch on the activity is tested against the key views'
 * screen positions, plays a preloaded sound and flashes a translucent oval over that key. onCreate
 * binds the key views, the background buttons and a full-window overlay view, and starts a 500 ms
 * timer that enables touch handling. onResume loads the sounds on a background thread and restores
 * the saved background; each time the window gains focus, layoutKeyAreas is scheduled to fill the
 * touch areas and oval rectangles that onTouchEvent and the overlay read. onPause stores the
 * launch count, the accepted flag and the background index in shared preferences.
 */
package com.jallabex.xylophonelearningkeyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class XylophoneActivity6 extends Activity implements View.OnClickListener, View.OnTouchListener {

    SoundManager soundManager;
    /**
     * keyCount sizes the per-key view and area arrays and bounds every touch loop; slotCount (8)
     * sizes the sound ids, the oval rectangles and the highlight states, so slots from keyCount
     * upward are never touched.
     */
    static int keyCount = 5;
    boolean loading;
    ProgressDialog progressDialog;

    FrameLayout backgroundLayout;
    ImageView IvPrevious, IvNext;
    int[] backgroundIds;
    ImageView key8View, key7View, key6View, key5View, key4View;
    ImageView[] keyViews = new ImageView[keyCount];
    /**
     * keyAreas hold the computed oval bounds that become keyRects, while keyTouchAreas hold the
     * key views' real on-screen bounds used for hit testing.
     */
    Constant[] keyAreas = new Constant[keyCount];
    Constant[] keyTouchAreas = new Constant[keyCount];
    /**
     * Allocated with slotCount entries by the KeyRippleView constructor; layoutKeyAreas fills only
     * the first keyCount of them.
     */
    RectF[] keyRects;
    // Per-slot highlight state: 2 idle, 1 highlighted, 0 needs clearing, -1 cleared
    int[] rippleStates;

    int slotCount = 8;
    int layoutWidth, layoutHeight, layoutLeft, layoutTop;
    int launchCount = 0;
    int tickCount = 0;
    int backgroundIndex = 0;
    int backgroundCount = 6;
    long lastServerDownloadTime = 0;
    long announcementTime;
    /**
     * Index of the key under the first pointer, or -1 after the last finger lifts, so a slide
     * replays a key only when it enters a new one.
     */
    int activeKey = -1;
    MediaPlayer beepPlayer;

    int[] soundIds = new int[slotCount];

    Boolean accepted = false;
    Boolean introShown = false;
    Boolean hintShown = false;
    Boolean resumed = false;
    Boolean soundsLoaded = false;
    Boolean delayElapsed = false;
    Boolean ready = false;
    Boolean initialAnnounced = false;
    Boolean pressFlag = false;
    Boolean releaseFlag = false;

    KeyRippleView rippleView;
    private Handler uiHandler = new Handler();
    /**
     * Posted through uiHandler, which was created on the main thread, so the inner runOnUiThread
     * runs layoutKeyAreas straight away.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutKeyAreas();
                }
            });
        }
    };
    /**
     * Set by a second finger landing on a key; it disables slide-to-play until ACTION_UP resets
     * it.
     */
    boolean multiTouch = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mainpro6);
        getSharedPreferences("Preferencias", Context.MODE_PRIVATE);

        // TimerTask runs on the Timer's own thread, so the flags are set through runOnUiThread;
        // until then onTouchEvent ignores every touch.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                        delayElapsed = true;
                    }
                });
            }
        }, 500L);

        // Runs right after scheduling, long before the 500 ms timer can fire, so it cannot
        // overwrite the timer's true.
        ready = false;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait));

        if (beepPlayer != null) {
            beepPlayer.release();
        }
        beepPlayer = MediaPlayer.create(this, R.raw.beep);
        // The hardware volume keys control how loud the keys play.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Array order is reversed against the view ids: index 0 is IvKey8 and index 4 is IvKey4,
        // and the same index selects soundIds and keyRects in onTouchEvent.
        key8View = findViewById(R.id.IvKey8);
        keyViews[0] = key8View;
        key8View.setOnTouchListener(this);

        key7View = findViewById(R.id.IvKey7);
        keyViews[1] = key7View;
        key7View.setOnTouchListener(this);

        key6View = findViewById(R.id.IvKey6);
        keyViews[2] = key6View;
        key6View.setOnTouchListener(this);

        key5View = findViewById(R.id.IvKey5);
        keyViews[3] = key5View;
        key5View.setOnTouchListener(this);

        key4View = findViewById(R.id.IvKey4);
        keyViews[4] = key4View;
        key4View.setOnTouchListener(this);

        // The overlay is added on top of the layout and fills the window, so its ovals are drawn
        // over the key images.
        rippleView = new KeyRippleView(this);
        addContentView(rippleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        backgroundLayout = findViewById(R.id.FLMain);
        IvPrevious = findViewById(R.id.IvPrevious);
        IvPrevious.setOnClickListener(this);
        IvNext = findViewById(R.id.IvNext);
        IvNext.setOnClickListener(this);

        // backgroundIndex selects one of these six drawables; onClick and onResume both index this
        // array.
        backgroundIds = new int[backgroundCount];
        backgroundIds[0] = R.drawable.xylophone1;
        backgroundIds[1] = R.drawable.xylophone2;
        backgroundIds[2] = R.drawable.xylophone3;
        backgroundIds[3] = R.drawable.xylophone4;
        backgroundIds[4] = R.drawable.xylophone5;
        backgroundIds[5] = R.drawable.xylophone6;
    }

    @Override
    public void onPause() {
        // Clears the load and startup flags so the next onResume starts from the same state as a
        // fresh launch.
        introShown = false;
        hintShown = false;
        resumed = false;
        soundsLoaded = false;
        delayElapsed = false;
        SharedPreferences.Editor edit = getSharedPreferences("Preferencias", Context.MODE_PRIVATE).edit();
        edit.putInt("ejecuciones", launchCount);
        edit.putBoolean("haaceptado", accepted);
        edit.putInt("fondo_guardado", backgroundIndex);
        // commit writes the values synchronously before the activity pauses.
        edit.commit();
        pressFlag = false;
        releaseFlag = false;
        // loading is set by the sound loader thread, so the dialog is dismissed only while a load
        // is running.
        if (loading) {
            progressDialog.dismiss();
            loading = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);

        // soundManager is null only until the first load; loadSounds assigns it before loading, so
        // a second onResume during a load does not start another thread.
        if (soundManager == null) {
            new Thread() {
                @Override
                public void run() {
                    // Any exception from loading is swallowed, leaving soundsLoaded false.
                    try {
                        loading = true;
                        loadSounds(0);
                        loading = false;
                        soundsLoaded = true;
                    } catch (Exception ex) {
                    }
                }
            }.start();
        }

        releaseFlag = false;
        pressFlag = false;
        // The saved index indexes backgroundIds directly. onClick only ever stores values from 0 to
        // backgroundCount - 1.
        backgroundIndex = prefs.getInt("fondo_guardado", 0);
        backgroundLayout.setBackgroundResource(backgroundIds[backgroundIndex]);
        // The count goes up on each resume and is written back in onPause, e.g. a stored 3 becomes
        // 4 in memory and is saved as 4.
        launchCount = prefs.getInt("ejecuciones", 0);
        announcementTime = prefs.getLong("tiempo_anuncio", 0);
        initialAnnounced = prefs.getBoolean("anuncio_inicial", false);
        lastServerDownloadTime = prefs.getLong("t_ultima_descarga_servidor", 0);
        launchCount++;
        resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Reads the on-screen bounds of the key views and derives the highlight ovals
    public void layoutKeyAreas() {
        // Screen size drives the oval geometry, while the touch areas come from the key views'
        // measured bounds.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        layoutWidth = metrics.widthPixels;
        layoutHeight = metrics.heightPixels;

        // getWidth and getHeight are 0 until the views are laid out, which is why this runs 500 ms
        // after the window gains focus.
        int w8 = key8View.getWidth();
        int h8 = key8View.getHeight();
        int[] loc8 = new int[2];
        key8View.getLocationOnScreen(loc8);
        keyTouchAreas[0] = new Constant(loc8[0], loc8[1], w8, h8);

        int w7 = key7View.getWidth();
        int h7 = key7View.getHeight();
        int[] loc7 = new int[2];
        key7View.getLocationOnScreen(loc7);
        keyTouchAreas[1] = new Constant(loc7[0], loc7[1], w7, h7);

        int w6 = key6View.getWidth();
        int h6 = key6View.getHeight();
        int[] loc6 = new int[2];
        key6View.getLocationOnScreen(loc6);
        keyTouchAreas[2] = new Constant(loc6[0], loc6[1], w6, h6);

        int w5 = key5View.getWidth();
        int h5 = key5View.getHeight();
        int[] loc5 = new int[2];
        key5View.getLocationOnScreen(loc5);
        keyTouchAreas[3] = new Constant(loc5[0], loc5[1], w5, h5);

        int w4 = key4View.getWidth();
        int h4 = key4View.getHeight();
        int[] loc4 = new int[2];
        key4View.getLocationOnScreen(loc4);
        keyTouchAreas[4] = new Constant(loc4[0], loc4[1], w4, h4);

        // Each oval is centred horizontally and stacked upward by i; on a 1080x1920 screen, left
        // is 432, width 216, height 353 (0.92 * 1920 / 5), and top is 1623 for key 0 and 1623 -
        // 142 = 1481 for key 1, before the layoutLeft and layoutTop offsets.
        for (int i = 0; i < keyCount; i++) {
            keyAreas[i] = new Constant(
                    layoutLeft + (int) (layoutWidth * 0.4f),
                    layoutTop + (int) (layoutHeight * 0.84569734f) - (int) (i * 0.5f / 6.74f * layoutHeight),
                    (int) (layoutWidth * 0.2),
                    (int) (0.92f * layoutHeight / keyCount)
            );
        }

        // Converts each area's left, top, width and height into the left, top, right and bottom
        // edges that RectF and drawOval use.
        for (int j = 0; j < keyCount; j++) {
            keyRects[j] = new RectF();
            keyRects[j].set(
                    keyAreas[j].left,
                    keyAreas[j].top,
                    keyAreas[j].left + keyAreas[j].width,
                    keyAreas[j].top + keyAreas[j].height
            );
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Posted on each focus gain, so the areas are rebuilt after the activity returns to
            // the front.
            uiHandler.postDelayed(layoutRunnable, 500L);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored until the 500 ms timer from onCreate sets ready and
        // layoutKeyAreas has filled keyTouchAreas, which the hit testing below needs.
        if (!ready || keyTouchAreas[0] == null) {
            return true;
        }

        // The mask keeps only the action code and drops the pointer index bits.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // For ACTION_MOVE this is 0, so slides follow only the first pointer's position.
        int idx = event.getActionIndex();

        // ACTION_UP is sent when the last finger lifts; ACTION_POINTER_UP is not handled, so
        // multiTouch stays set while any finger remains.
        if (action == MotionEvent.ACTION_UP) {
            activeKey = -1;
            multiTouch = false;
        } else {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                // The loop does not stop at the first hit, so a point inside overlapping areas
                // plays every matching key.
                for (int i = 0; i < keyCount; i++) {
                    if (keyTouchAreas[i].contains((int) event.getX(idx), (int) event.getY(idx))) {
                        if (action == MotionEvent.ACTION_DOWN) {
                            activeKey = i;
                        }
                        if (action == MotionEvent.ACTION_POINTER_DOWN) {
                            multiTouch = true;
                        }
                        soundManager.PlaySoundBar(soundIds[i]);
                        rippleView.showRipple(i);
                        if (pressFlag) {
                        }
                    }
                }
            }
            // For example, a touch down on key 2 sets activeKey to 2; moving within key 2 stays
            // silent, and moving into key 3 plays key 3 and makes it active.
            if (action == MotionEvent.ACTION_MOVE) {
                for (int j = 0; j < keyCount; j++) {
                    if (keyTouchAreas[j].contains((int) event.getX(idx), (int) event.getY(idx))
                            && activeKey != j
                            && !multiTouch) {
                        activeKey = j;
                        soundManager.PlaySoundBar(soundIds[j]);
                        rippleView.showRipple(j);
                        if (pressFlag) {
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the dialog, the sound manager and the beep player in turn before the activity
        // is torn down.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (soundManager != null) {
            soundManager.ReleaseSoundBar();
        }
        if (beepPlayer != null) {
            beepPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Cycles the background with wraparound: Next from 5 gives 6, which equals backgroundCount, so
     * it becomes 0; Previous from 0 gives -1, which becomes 5.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IvNext:
                backgroundIndex++;
                if (backgroundIndex == backgroundCount) {
                    backgroundIndex = 0;
                }
                backgroundLayout.setBackgroundResource(backgroundIds[backgroundIndex]);
                break;
            case R.id.IvPrevious:
                backgroundIndex--;
                if (backgroundIndex == -1) {
                    backgroundIndex = backgroundCount - 1;
                }
                backgroundLayout.setBackgroundResource(backgroundIds[backgroundIndex]);
                break;
        }
    }

    /**
     * The old manager is released before a new one is made, so a reload does not keep two sets of
     * sounds; mode 0 loads all eight slots, and any other mode gives an empty manager with the old
     * ids left in soundIds.
     */
    public void loadSounds(int mode) {
        if (soundManager != null) {
            soundManager.ReleaseSoundBar();
        }
        soundManager = new SoundManager(getApplicationContext());
        if (mode == 0) {
            soundIds[0] = soundManager.LoadSoundBar(R.raw.sonido0);
            soundIds[1] = soundManager.LoadSoundBar(R.raw.sonido1);
            soundIds[2] = soundManager.LoadSoundBar(R.raw.sonido2);
            soundIds[3] = soundManager.LoadSoundBar(R.raw.sonido3);
            soundIds[4] = soundManager.LoadSoundBar(R.raw.sonido4);
            soundIds[5] = soundManager.LoadSoundBar(R.raw.sonido5);
            soundIds[6] = soundManager.LoadSoundBar(R.raw.sonido6);
            soundIds[7] = soundManager.LoadSoundBar(R.raw.sonido7);
        }
    }

    /**
     * Transparent overlay that draws a translucent oval over each highlighted key, with a state
     * machine per slot in rippleStates.
     */
    public class KeyRippleView extends View {
        int rippleColor = 0x44FF0000;
        Canvas canvas;
        int spareColorB = 0;
        int spareColorC = 0;
        int spareColorD = 0;
        int spareColorA = 0;
        int idleColor = 0x77FFD42A;
        int whiteColor = 0x77FFFFFF;
        int dimColor = 0x443F4DFF;
        int[] keyColors = new int[]{0x443F4DFF, 0x77FFFFFF, 0x77FFFFFF, 0x77FFFFFF, 0x77FFFFFF, 0x77FFD42A, 0x77FFD42A, 0x77FFD42A, 0x443F4DFF, 0x77FFD42A, 0x77FFD42A};
        Boolean spareFlag = false;
        Paint keyPaint;
        Paint ripplePaint;
        Rect dirtyRect;

        public KeyRippleView(Context context) {
            super(context);
            keyRects = new RectF[slotCount];
            keyPaint = new Paint();
            // Alpha 0 makes this paint draw nothing; a cleared slot disappears because the
            // invalidated region is redrawn without its oval.
            keyPaint.setColor(0x00FFFFFF);
            ripplePaint = new Paint();
            dirtyRect = new Rect();
            // Every slot starts idle (2), so onDraw draws nothing until showRipple marks one.
            rippleStates = new int[slotCount];
            for (int i = 0; i < slotCount; i++) {
                rippleStates[i] = 2;
            }
            setWillNotDraw(false);
        }

        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            this.canvas = canvas;
            // keyRects[0] stays null until layoutKeyAreas runs, so nothing is drawn before the
            // first layout.
            if (keyRects[0] == null || canvas == null || ripplePaint == null) {
                return;
            }
            // Slots from keyCount upward keep state 2 and are skipped, so their null rectangles
            // are never drawn.
            for (int i = 0; i < slotCount; i++) {
                if (rippleStates[i] == 1) {
                    ripplePaint.setColor(rippleColor);
                    canvas.drawOval(keyRects[i], ripplePaint);
                } else if (rippleStates[i] == 0) {
                    canvas.drawOval(keyRects[i], keyPaint);
                    // Moving to -1 makes the clearing step happen once, not on every later redraw.
                    rippleStates[i] = -1;
                }
            }
        }

        // Highlights a key and clears the highlight again after 400 ms
        public void showRipple(int keyIndex) {
            // State change and invalidate run on the UI thread; only the oval's bounds, rounded
            // outward to whole pixels, are redrawn.
            XylophoneActivity6.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rippleStates[keyIndex] = 1;
                    keyRects[keyIndex].roundOut(dirtyRect);
                    KeyRippleView.this.invalidate(dirtyRect);
                }
            });
            // Each call starts its own thread, which sleeps 400 ms, marks the slot for clearing
            // and then asks the UI thread to redraw it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(400L);
                    rippleStates[keyIndex] = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            keyRects[keyIndex].roundOut(dirtyRect);
                            KeyRippleView.this.invalidate(dirtyRect);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returning false leaves the touch with the key view's default handling; playing and
     * highlighting happen in onTouchEvent.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
