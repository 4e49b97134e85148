/*
 * Runs an eight-bar xylophone screen: onCreate wires the key images, a full-screen highlight
 * overlay and a banner ad. onResume starts loading the bar sounds on a background thread and
 * restores the saved background, and onWindowFocusChanged schedules initKeyBounds 500 ms later to
 * measure the keys once they are laid out. Touches reach onTouchEvent, which hit-tests keyBounds,
 * plays the matching sound through SoundManager and asks KeyHighlightView to flash an oval built
 * from barBounds. Back presses may load and show an interstitial before finishing, and onPause
 * writes the chosen background and launch count to the "Preferencias" preferences.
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
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallabex.xylophonelearningkeyboard.Ads.AdData;
import com.jallabex.xylophonelearningkeyboard.Ads.AppController;
import com.jallabex.xylophonelearningkeyboard.Ads.DetailSaved;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the two background arrows and as the touch listener of the eight
 * key images, whose onTouch returns false so that key playing is done in onTouchEvent.
 */
public class XylophoneActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	MediaPlayer beepPlayer;

	/**
	 * Set by the sound-loading thread while loadSounds runs; onPause dismisses progressDialog only
	 * while this is true.
	 */
	boolean progressShowing;
	ProgressDialog progressDialog;
	ProgressDialog pDialog;

	int activityId;

	int keyboardWidth, keyboardHeight;
	int keyboardX, keyboardY;

	boolean checked;

	/**
	 * Sizes keyBounds, barBounds, soundIds and keyViews and bounds the loops in initKeyBounds and
	 * onTouchEvent. keyCount must not be smaller, because initKeyBounds writes keyRects[i] for
	 * every i below slotCount.
	 */
	static int slotCount = 8;

	RectF[] keyRects;

	/**
	 * Per-bar highlight state read by onDraw: 2 after construction (nothing drawn), 1 highlighted,
	 * 0 waiting to be cleared, -1 cleared.
	 */
	int[] keyStates;

	KeyHighlightView highlightView;

	SoundManager soundManager;
	/**
	 * On-screen rectangles of the key images used for hit-testing, in reverse order (index 0 is
	 * IvKey8, index 7 is IvKey1); they stay null until initKeyBounds runs.
	 */
	Constant keyBounds[] = new Constant[slotCount];
	/**
	 * Rectangles derived only from screen size; they exist solely to build keyRects for the
	 * highlight ovals.
	 */
	Constant barBounds[] = new Constant[slotCount];

	int keyCount = 8;
	/**
	 * Ids returned by SoundManager.LoadSoundBar, indexed like keyBounds so that touching key i
	 * plays soundIds[i].
	 */
	int[] soundIds = new int[slotCount];
	ImageView[] keyViews = new ImageView[slotCount];

	/**
	 * Stays false until the 500 ms timer set in onCreate fires; onTouchEvent ignores all touches
	 * until then.
	 */
	Boolean touchEnabled = false;

	ImageView IvKey8, IvKey7, IvKey6, IvKey5, IvKey4, IvKey3, IvKey2, IvKey1;

	FrameLayout FLMain;

	ImageView IvPrevious, IvNext;
	int[] backgroundIds;

	/**
	 * Read in onResume, incremented once per resume and written back in onPause under
	 * "ejecuciones".
	 */
	int launchCount = 0;
	/**
	 * Index into backgroundIds, kept between 0 and backgroundCount - 1 by onClick and stored in
	 * onPause under "fondo_guardado".
	 */
	int savedBackground = 0;
	int backgroundCount = 6;
	Boolean initialAdShown = false;
	Boolean accepted = false;
	long lastServerDownload = 0;

	Boolean pauseFlag1 = false;
	Boolean pauseFlag2 = false;
	Boolean resumed = false;
	Boolean soundsLoaded = false;
	Boolean delayElapsed = false;

	/**
	 * Created during field initialisation, so boundsUpdater runs on the thread that built the
	 * activity; it calls initKeyBounds through runOnUiThread.
	 */
	private Handler handler = new Handler();
	private Runnable boundsUpdater = new Runnable() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initKeyBounds();
				}
			});
		}
	};



	long adTime = 0;

	int activeKey = -1; // Índice de la barra activa (-1 = ninguna)
	boolean multiTouch = false; // Indica si se están usando varios dedos

	Boolean keyFlag = false;
	Boolean resumeFlag = false;

	/********************** ADS *********************/
	AdData adData;
	private FrameLayout adContainerView;
	AdManagerAdView adView;
	/**
	 * Read from DetailSaved under Constant.AdsShowType; the banner is loaded only when it is 1 or
	 * 2 and the adShow boolean resource is true.
	 */
	int adsShowMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpro);
		AppController.getInstance().LogFirebaseEvent("16", "XylophoneActivity");

		/********************** BANNER AD *********************/
		adData = new AdData(getApplicationContext());
		adContainerView = findViewById(R.id.ad_view_container);
		adView = new AdManagerAdView(this);
		adView.setAdUnitId(adData.getBannerAdId());
		adContainerView.addView(adView);

		detailSaved = new DetailSaved(getApplicationContext());
		adsShowMode = detailSaved.getIntSharedPreferences(Constant.AdsShowType);
		if (getResources().getBoolean(R.bool.adShow)) {
			if (adsShowMode == 1) {
				loadBanner();
			} else if (adsShowMode == 2) {
				loadBanner();
			}
		}


		getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
		Timer timer = new Timer();

		// The timer thread cannot touch the flags safely on its own, so it hops to the UI thread
		// before opening touch input.
		TimerTask enableTouch = new TimerTask() {	public void run(){ runOnUiThread(new Runnable() {public void run() {touchEnabled = true; delayElapsed = true;}});}
		};
		timer.schedule(enableTouch, 500);
		// Set after scheduling so touches stay blocked until the task above flips it.
		touchEnabled = false;

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.wait));

		if (beepPlayer != null) beepPlayer.release();
		beepPlayer = MediaPlayer.create(this, R.raw.beep);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Each key image is stored in keyViews in reverse order, matching the keyBounds index that
		// initKeyBounds assigns to the same view.
		IvKey8 = findViewById(R.id.IvKey8);
		keyViews[0] = IvKey8;		IvKey8.setOnTouchListener(this);

		IvKey7 = findViewById(R.id.IvKey7);
		keyViews[1] = IvKey7;		IvKey7.setOnTouchListener(this);

		IvKey6 = findViewById(R.id.IvKey6);
		keyViews[2] = IvKey6;		IvKey6.setOnTouchListener(this);

		IvKey5 = findViewById(R.id.IvKey5);
		keyViews[3] = IvKey5;		IvKey5.setOnTouchListener(this);

		IvKey4 = findViewById(R.id.IvKey4);
		keyViews[4] = IvKey4;		IvKey4.setOnTouchListener(this);

		IvKey3 = findViewById(R.id.IvKey3);
		keyViews[5] = IvKey3;		IvKey3.setOnTouchListener(this);

		IvKey2 = findViewById(R.id.IvKey2);
		keyViews[6] = IvKey2;		IvKey2.setOnTouchListener(this);

		IvKey1 = findViewById(R.id.IvKey1);
		keyViews[7] = IvKey1;		IvKey1.setOnTouchListener(this);

		// Constructing the overlay also allocates keyRects and keyStates, which initKeyBounds and
		// onTouchEvent depend on. It is added above the layout and fills the screen so its ovals
		// draw over the bars.
		highlightView = new KeyHighlightView(this);
		addContentView(highlightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		FLMain = findViewById(R.id.FLMain);
		IvPrevious = findViewById(R.id.IvPrevious); IvPrevious.setOnClickListener(this);
		IvNext = findViewById(R.id.IvNext); IvNext.setOnClickListener(this);

		backgroundIds = new int[backgroundCount];
		backgroundIds[0] = R.drawable.xylophone1;
		backgroundIds[1] = R.drawable.xylophone2;
		backgroundIds[2] = R.drawable.xylophone3;
		backgroundIds[3] = R.drawable.xylophone4;
		backgroundIds[4] = R.drawable.xylophone5;
		backgroundIds[5] = R.drawable.xylophone6;
	}

	@Override
	public void onPause(){
		// These flags are all cleared here; resumed and soundsLoaded are set again by onResume and
		// its loader thread.
		pauseFlag1 = false;pauseFlag2 = false;resumed = false;soundsLoaded = false;delayElapsed = false;

		SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("ejecuciones", launchCount);
		editor.putBoolean("haaceptado", accepted);
		editor.putInt("fondo_guardado", savedBackground);
		// commit writes synchronously, so the values are on disk before the activity may be
		// stopped.
		editor.commit();

		keyFlag = false;
		resumeFlag = false;

		if(progressShowing){
			progressDialog.dismiss();
			progressShowing = false;
		}

		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// The shared counter is incremented on every back press; it returns to 0 only after an
		// interstitial is dismissed.
		Constant.btn_click++;
		// The activity finishes directly unless ads are on, back interstitials are enabled and
		// isAdClick also holds; only then is an ad loaded first.
		if (!Constant.isAdShow(getApplicationContext())){
			finish();
		}else {
			if (Constant.isAdInterBackShow(getApplicationContext())){
				Log.e("====", "onBackPressed isAdInterBackShow: "+Constant.isAdInterBackShow(getApplicationContext()));
				if (Constant.isAdClick(getApplicationContext())){
					Log.e("====", "onBackPressed isAdClick: "+Constant.isAdClick(getApplicationContext()));
					loadInterstitialAdBack();
				}else {
					finish();
				}
			}else {
				finish();
			}
		}
	}

	/**
	 * Every load and show outcome ends in finish(), so the activity always closes once a result
	 * arrives. The dialog blocks input meanwhile and cannot be cancelled.
	 */
	private void loadInterstitialAdBack(){
		// Crear y mostrar el ProgressDialog
		ProgressDialog progressDialog = new ProgressDialog(XylophoneActivity.this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

		AdManagerInterstitialAd.load(this,  adData.getInterstitialAdId(), adRequest,
				new AdManagerInterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(AdManagerInterstitialAd interstitialAdBack) {
						progressDialog.dismiss();
						XylophoneActivity.this.interstitialAdBack = interstitialAdBack;
						interstitialAdBack.show(XylophoneActivity.this);
						interstitialAdBack.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								Log.d("TAG", "The ad was dismissed.");
								// Resets the shared ad timing and click counters after a completed
								// interstitial, before closing the screen.
								Constant.startSecond = 0;
								Constant.btn_click = 0;
								finish();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								Log.d("TAG", "The ad failed to show.");
								XylophoneActivity.this.interstitialAdBack = null;
								finish();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						progressDialog.dismiss();
						finish();
					}
				});
	}

	@Override
	public void onResume(){
		super.onResume();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);

		// Sounds load only once per activity instance; the loader runs off the UI thread, and
		// touches can arrive before soundIds is filled.
		if (soundManager == null) {
			new Thread(){
				@Override
				public void run() {
					try{
						progressShowing = true;
						loadSounds(0);
						progressShowing = false;
						soundsLoaded = true;
					} catch (Exception ex) {}
				}
			}.start();
		}

		resumeFlag = false;
		keyFlag = false;

		savedBackground = prefs.getInt("fondo_guardado", 0);
		// backgroundIds is indexed directly with the stored value, which onClick keeps between 0
		// and 5.
		FLMain.setBackgroundResource(backgroundIds[savedBackground]);

		launchCount = prefs.getInt("ejecuciones", 0);
		adTime = prefs.getLong("tiempo_anuncio", 0);
		initialAdShown = prefs.getBoolean("anuncio_inicial", false);
		lastServerDownload = prefs.getLong("t_ultima_descarga_servidor", 0);

		// The incremented count is what onPause saves, so each resume adds one to the stored
		// total.
		launchCount ++;
		resumed = true;
	}

	/**
	 * Measures the key images after layout and rebuilds the highlight rectangles. It runs from
	 * boundsUpdater 500 ms after the window gains focus, because getWidth and getLocationOnScreen
	 * return real values only once views are laid out.
	 */
	public void initKeyBounds(){

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		keyboardWidth = metrics.widthPixels;
		keyboardHeight = metrics.heightPixels;


		int w = IvKey8.getWidth();
		int h = IvKey8.getHeight();
		int[] imagePos = new int[2];IvKey8.getLocationOnScreen(imagePos);
		keyBounds[0] = new Constant( imagePos[0],  imagePos[1], w, h);

		w = IvKey7.getWidth();
		h = IvKey7.getHeight();
		imagePos = new int[2];IvKey7.getLocationOnScreen(imagePos);
		keyBounds[1] = new Constant( imagePos[0],  imagePos[1], w, h);

		w = IvKey6.getWidth();
		h = IvKey6.getHeight();
		imagePos = new int[2];IvKey6.getLocationOnScreen(imagePos);
		keyBounds[2] = new Constant( imagePos[0],  imagePos[1], w, h);

		w = IvKey5.getWidth();
		h = IvKey5.getHeight();
		imagePos = new int[2];IvKey5.getLocationOnScreen(imagePos);
		keyBounds[3] = new Constant( imagePos[0],  imagePos[1], w, h);

		w = IvKey4.getWidth();
		h = IvKey4.getHeight();
		imagePos = new int[2];IvKey4.getLocationOnScreen(imagePos);
		keyBounds[4] = new Constant( imagePos[0],  imagePos[1], w, h);

		w = IvKey3.getWidth();
		h = IvKey3.getHeight();
		imagePos = new int[2];IvKey3.getLocationOnScreen(imagePos);
		keyBounds[5] = new Constant( imagePos[0],  imagePos[1], w, h);

		w = IvKey2.getWidth();
		h = IvKey2.getHeight();
		imagePos = new int[2];IvKey2.getLocationOnScreen(imagePos);
		keyBounds[6] = new Constant( imagePos[0],  imagePos[1], w, h);

		w = IvKey1.getWidth();
		h = IvKey1.getHeight();
		imagePos = new int[2];IvKey1.getLocationOnScreen(imagePos);
		keyBounds[7] = new Constant( imagePos[0],  imagePos[1], w, h);


		// Bars are stacked upward from 84.6% of screen height in steps of 0.5/6.74 of the height.
		// On a 1080x1920 screen: left 432, width 216, height (int)220.8 = 220, top 1623 for i=0
		// and 1623 - 142 = 1481 for i=1.
		for(int i = 0; i < slotCount; i ++) {
		barBounds[i] = new Constant( keyboardX + (int)(keyboardWidth * 0.4f),
									keyboardY + (int)(keyboardHeight * 0.84569734f) - (int)(i * 0.5f / 6.74f * keyboardHeight),
									(int)(keyboardWidth * 0.2d),
									(int)(keyboardHeight * 0.92f / slotCount));
		}

		for(int i = 0; i < slotCount; i ++) {
            keyRects[i] = new RectF();
            // width and height are the extents added to left and top to get right and bottom.
            // keyRects must already exist, which the KeyHighlightView constructor ensures.
            keyRects[i].set(barBounds[i].left, barBounds[i].top, barBounds[i].left + barBounds[i].width, barBounds[i].top + barBounds[i].height);
        }
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// the height will be set at this point
		if (hasFocus) {
			// Posted with a delay so layout has settled; every focus gain schedules a fresh
			// measurement, which also covers size changes after returning to the screen.
			handler.postDelayed(boundsUpdater, 500);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored for the first 500 ms after onCreate, until the timer sets
		// touchEnabled, and until initKeyBounds has measured the keys. Returning true still
		// consumes the event.
		if (!touchEnabled || keyBounds[0] == null) return true;

		// Masking strips the pointer index so ACTION_POINTER_DOWN is recognised for any finger,
		// and getActionIndex selects the finger that caused the event.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int idx = event.getActionIndex();

		if (action == MotionEvent.ACTION_UP) {
			activeKey = -1;
			multiTouch = false;
			return true;
		}

		// Every rectangle containing the point fires, so overlapping keys would all sound. Only
		// the first finger sets activeKey, while later fingers mark multiTouch and disable
		// sliding.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			for (int i = 0; i < slotCount; i++) {
				if (keyBounds[i].contains((int) event.getX(idx), (int) event.getY(idx))) {
					if (action == MotionEvent.ACTION_DOWN) {
						activeKey = i;
					}
					if(action == MotionEvent.ACTION_POINTER_DOWN)
						multiTouch = true;
					soundManager.PlaySoundBar(soundIds[i]);
					highlightView.flashKey(i);
					if (keyFlag) {
					}
				}
			}
		}
		// For a move the action index is 0, so sliding follows the first pointer only. A new sound
		// plays only when that finger enters a different key and a single finger is down.
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < slotCount; i++) {
				if (keyBounds[i].contains((int) event.getX(idx), (int) event.getY(idx))) {
					if (activeKey != i && !multiTouch) { // Solo permitir slide entre barras si un dedo
						activeKey = i;
						soundManager.PlaySoundBar(soundIds[i]);
						highlightView.flashKey(i);
						if (keyFlag) {
						}
					}
				}
			}
		}

	return true;
	}


	 /**
	  * Transparent overlay that draws a translucent red oval over a bar while it is flashed; it
	  * owns the keyRects and keyStates arrays of the activity.
	  */
	 public class KeyHighlightView extends View {

	        Paint whitePaint;
	        Paint highlightPaint;
	        Rect dirtyRect;

	        Canvas canvas;

	        /**
	         * Alpha 0x44 is about 27% opacity over a red tint.
	         */
	        int highlightColor = 0x44FF0000;

	        public KeyHighlightView(Context context) {

	            super(context);

	            // Allocated here, with each entry null until initKeyBounds fills it; onDraw checks
	            // keyRects[0] for that reason.
	            keyRects = new RectF[keyCount];

	            whitePaint = new Paint();
	            // Alpha is 0, so drawing with this paint adds nothing; clearing relies on the
	            // invalidated area being redrawn without the highlight.
	            whitePaint.setColor(0x00FFFFFF);
	            highlightPaint = new Paint();
	            dirtyRect = new Rect();

	            keyStates = new int[keyCount];

	            for (int i = 0; i < keyCount; i++)
	                keyStates[i] = 2;

	            setWillNotDraw(false);
	        }

	        @Override
	        public void onDraw(Canvas canvas) {
	            super.onDraw(canvas);
	            this.canvas = canvas;

	            // Skips drawing until initKeyBounds has built the rectangles.
	            if (keyRects[0] == null || canvas == null || highlightPaint == null) return;

	            for (int i = 0; i < keyCount; i++) {
	                if (keyStates[i] == 1) {
	                    highlightPaint.setColor(highlightColor);
	                        canvas.drawOval(keyRects[i], highlightPaint);

	                } else if (keyStates[i] == 0) {
	                    canvas.drawOval(keyRects[i], whitePaint);
	                    // Marks the clear as done so later redraws skip this bar until it is
	                    // flashed again.
	                    keyStates[i] = -1;
	                }
	            }
	        }

	        // Highlights the bar now and clears the highlight after 400 ms
	        public void flashKey(final int index) {
	            // The state change and invalidate go through the UI thread, since flashKey may be
	            // called from touch handling and must update the view there.
	            runOnUiThread(new Runnable() {
	                public void run() {
	                    keyStates[index] = 1;
	                    keyRects[index].roundOut(dirtyRect);
	                    invalidate(dirtyRect);
	                }
	            });

	            // A short-lived thread waits 400 ms, marks the bar for clearing and posts another
	            // redraw of the same area; a touch within that time starts a second timer.
	            new Thread(new Runnable() {
	                public void run() {
	                    SystemClock.sleep(400);

	                    keyStates[index] = 0;
	                    runOnUiThread(new Runnable() {
	                        public void run() {
	                            keyRects[index].roundOut(dirtyRect);
	                            invalidate(dirtyRect);
	                        }
	                    });
	                }
	            }).start();
	        }

	    }

	    @Override
	    public void onDestroy() {
	        if(progressDialog != null && progressDialog.isShowing())
	            progressDialog.dismiss();

	        if(soundManager != null)
	            soundManager.ReleaseSoundBar();

	        if (beepPlayer != null) beepPlayer.release();

	        // adView is created unconditionally in onCreate, so it is always present here.
	        adView.destroy();
	        super.onDestroy();
	    }

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.IvPrevious:
				// Stepping back from 0 wraps to backgroundCount - 1 (5); stepping forward from 5
				// wraps to 0.
				savedBackground--;
				if(savedBackground == -1) savedBackground = backgroundCount - 1;
				FLMain.setBackgroundResource(backgroundIds[savedBackground]);
				break;
			case R.id.IvNext:
				savedBackground++;
				if(savedBackground == backgroundCount) savedBackground = 0;
				FLMain.setBackgroundResource(backgroundIds[savedBackground]);
				break;
			}
		}

		/**
		 * Called on the loader thread from onResume; it replaces any existing SoundManager after
		 * releasing it. Only mode 0 fills soundIds, so any other mode leaves the old ids paired
		 * with a new manager.
		 */
		public void loadSounds(int mode)
		{
		
			if(soundManager!=null)soundManager.ReleaseSoundBar();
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

	DetailSaved detailSaved;

	/******************* ADS *****************/
	AdManagerInterstitialAd interstitialAdBack;

	/**
	 * Requests an anchored adaptive banner sized to the screen width, with the standard BANNER
	 * size as a second accepted size.
	 */
	private void loadBanner() {
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		AdSize adSize = getAdSize();

		// Set the adaptive ad size to the ad view.
		adView.setAdSizes(adSize, AdSize.BANNER);

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}



	private AdSize getAdSize() {
		// Determine the screen width to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		// Converts pixels to density-independent width, e.g. 1080 px at density 2.625 gives
		// (int)411.4 = 411 dp.
		int adWidth = (int) (adWidthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
}
