/*
 * Runs a whack-a-mole screen with one mole sprite that pops up in one of six holes. A
 * java.util.Timer counts one-second ticks on its own thread. After three ticks without a hit, the
 * mole laughs and plays its hide tiles 0 to 9, while a touch cancels the countdown and plays the
 * whack tiles 10 to 19. Either animation ends in onAnimationFinished, which moves the mole to a
 * different hole and starts a fresh countdown through setupHideTimer. Hide and whack cycles repeat
 * this way until onDestroy cancels the timer.
 */
package org.ralnebex.babygames;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.ralnebex.babygames.utils.PrefsStore;

public class WhackAMole extends MainGameActivity implements AnimatedSprite.IAnimationListener {
	// ===========================================================
	// Constants
	// ===========================================================
	static final long INTERVAL = 1000; // in ms
	/**
	 * TIMEOUT / INTERVAL gives three timer ticks before the mole hides.
	 */
	static final long TIMEOUT = 3000; // in ms

	// ===========================================================
	// Fields
	// ===========================================================
	private static float VELOCITY = 100.0f;
	private static Texture mMoleTexture;

	private TiledTextureRegion HitTextureRegion;

	private static Texture mBgTexture;
	private TextureRegion mBgTextureRegion;

	private TiledTextureRegion mMoleTextureRegion;
	private Camera mCamera;

	private Sound mWhackSound;
	private Sound mLaughSound;
	private TimerTask ciTask;
	private Timer timer;

	/**
	 * The hole used last, so setPosition can avoid it. It starts at 0, so the first pick is never
	 * hole 0.
	 */
	private int		lastRandomIndex;

	/**
	 * Milliseconds counted by the current hide countdown. The timer thread writes it, and
	 * setupHideTimer resets it to 0.
	 */
	long elapsed;
	static private boolean cbAnimating = false;
  	 
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public EngineOptions onCreateEngineOptions() {
		setCameraHeight();
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions iOptions = new EngineOptions(true,ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),	this.mCamera);
		iOptions.getAudioOptions().setNeedsSound(true);
		iOptions.getTouchOptions().setNeedsMultiTouch(true);
		return iOptions;
	}

	@Override
	public void onCreateResources() {

		// The mole strip is cut into 20 tiles in one row: tiles 0 to 9 play the hide and 10 to 19
		// the whack.
		mMoleTexture = new BitmapTextureAtlas(this.getTextureManager(), 2000, 100,	TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMoleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset((BitmapTextureAtlas) mMoleTexture, this.getAssets(), "gfx/molehide.png", 0, 0,20, 1);
		
		mBgTexture = new BitmapTextureAtlas(this.getTextureManager(), 480, 800,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset((BitmapTextureAtlas) mBgTexture, this.getAssets(),	"gfx/bg_mole.png", 0, 0);
	
		mMoleTexture.load();
		mBgTexture.load();

		/* Load the sounds */
		try {
			// Both sounds share one try, so if the first throws, the second stays null too. Every
			// play call checks for null.
			this.mWhackSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "mfx/jack_noise.ogg");
			this.mLaughSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "mfx/laugh.ogg");
		} catch (final IOException e) {}

	}
	  
	// ===========================================================
	public void setupHideTimer(final Mole mole ) {
		// A cancelled Timer cannot schedule again, so each countdown ends the old Timer's thread
		// and gets a new Timer.
		if (timer != null) {
			timer.cancel();
		}
		// A new countdown starts from zero, whatever the cancelled one had counted.
		elapsed = 0;
		timer = new Timer();
		ciTask = new TimerTask() {

			@Override
			public void run() {
				// This runs on the Timer's own background thread, not the engine thread. elapsed
				// is reset when it reaches TIMEOUT and when a new countdown is set up.
				elapsed += INTERVAL;
				if (elapsed >= TIMEOUT) {
					elapsed = 0;
					long[] alDurations = {100,100,100,100,100,100,100,100,100,100};  
					// The laugh is skipped while cbPause is set, but the hide animation still
					// runs.
					if (!cbPause) {
						if (mLaughSound != null) mLaughSound.play();
					}					 
					// Ten 100 ms durations cover tiles 0 to 9. Passing this activity as listener
					// makes onAnimationFinished reposition the mole. The sprite is animated on the
					// engine's update thread, not this one.
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							mole.animate(alDurations, 0, 9, 0, WhackAMole.this);
						}
					});
					// after this we expect an onAnimationFinished call
					cancel();
				}
			}
		};

		// The first tick comes after INTERVAL and then every INTERVAL. Ticks at 1 s, 2 s and 3 s
		// bring elapsed to 1000, 2000 and 3000, and the third reaches TIMEOUT. The task then
		// cancels itself, but the Timer's thread stays alive until the next setupHideTimer call or
		// onDestroy cancels it.
		timer.scheduleAtFixedRate(ciTask, INTERVAL, INTERVAL);
	}

	@Override
	public Scene onCreateScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		if (PrefsStore.isFeedbackEnabled(this)){
			mEngine.enableVibrator(this);
		}

		final Scene scene = new Scene();
		
		final Sprite bg = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mBgTextureRegion, this.getVertexBufferObjectManager());
		scene.attachChild(bg);
		
		// The mole starts at 0,0 and setPosition moves it into a hole before it is attached. The
		// 1.5 scale enlarges it on screen but leaves getWidth and getHeight, which setPosition
		// uses, unscaled.
		final Mole mole = new Mole (1,0,0, mMoleTextureRegion, this.getVertexBufferObjectManager());
		setPosition(mole);
		mole.setScale(1.5f); 
		scene.attachChild(mole);
		scene.registerTouchArea(mole);
		ciTask = new TimerTask() {

			@Override
			public void run() {
				elapsed += INTERVAL;
				if (elapsed >= TIMEOUT) {
					elapsed = 0;
					long[] alDurations = {100,100,100,100,100,100,100,100,100,100};  
					
					if (!cbPause) {
						if (mLaughSound != null) mLaughSound.play();
					}
					mole.animate(alDurations, 0, 9, 0, WhackAMole.this);
					// after this we expect an onAnimationFinished call
					cancel();
				}
			}
		};
		// The countdown for the first appearance starts as soon as the scene is built.
		setupHideTimer(mole);
		scene.setOnAreaTouchListener(new IOnAreaTouchListener(){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					ITouchArea pTouchArea, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
			 
				// The mole is the only touch area this scene registers, so the cast succeeds for
				// every call here.
				Mole mole = (Mole) pTouchArea;
				// Touches are ignored while any animation runs. A hiding mole cannot be whacked,
				// and the down, move and up events of one tap trigger a single whack.
				if (!mole.isAnimationRunning()) {
					// The whack stops the hide countdown; onAnimationFinished starts a new one.
					timer.cancel();
					if (mWhackSound != null) mWhackSound.play();
					if (PrefsStore.isFeedbackEnabled(WhackAMole.this)){
						mEngine.vibrate(100);
					}
					long[] alDurations = {100,100,100,100,100,100,100,100,100,100};  
					cbAnimating = true;
					// Loop count 0 plays the ten 100 ms frames once, one second in all. Passing
					// this activity sends the end of the animation to onAnimationFinished.
					mole.animate(alDurations, 10, 19, 0, WhackAMole.this);
				}
				return true;
			}
		});

		return scene;
	}

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

		     
		cbAnimating = false;
		// Only moles are animated with this listener, so the cast holds for the shown calls.
		Mole mole = (Mole) pAnimatedSprite;
		mole.setCurrentTileIndex(0);
		{
			// Both the hide and the whack end here. The mole is moved before the new countdown
			// starts, so the next three seconds count from its new hole.
			setPosition(mole);
			setupHideTimer(mole);
		}
	}

	public void setPosition(Mole mole) {
		Random generator=new Random();
		
		// pick one of the six holes, never the same one twice in a row
		int randomIndex=generator.nextInt( 6 );
		// Draws again until the hole differs from the last one; with six holes, each draw repeats
		// with chance 1/6.
		while (randomIndex == lastRandomIndex)
			randomIndex=generator.nextInt( 6 );
				
		lastRandomIndex = randomIndex;

		mole.setCurrentTileIndex(0);
		// Column randomIndex % 2 and row randomIndex / 2 put the hole centres on thirds of the
		// width and quarters of the height. On a 480 by 800 camera with a 100-pixel mole, index 3
		// is column 1, row 1. That gives x = 2 × 160 − 50 + 2 = 272, and y = 2 × 200 − 50 − 11 =
		// 339, since 80/7 is the integer 11.
		int x = (randomIndex % 2 + 1) *(CAMERA_WIDTH / 3) - (int)(mole.getWidth()/2) + 2;
		int y = (randomIndex / 2 + 1) * (CAMERA_HEIGHT / 4) - (int)(mole.getHeight()/2) - 80/7;
				
		mole.setPosition(x,y);
	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
			int pInitialLoopCount) {
	}
 
	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
			int pOldFrameIndex, int pNewFrameIndex) {
	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
			int pRemainingLoopCount, int pInitialLoopCount) {
	}

	// ===========================
	@Override
	public synchronized void onResumeGame() {
		// The base resume is called only once the engine exists; before that this method does
		// nothing.
		if (this.mEngine != null) {
			super.onResumeGame();
		}
	}

	@Override
	protected void onDestroy() {
		// The hide countdown runs on its own thread, so it stops with the screen.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	private static class Mole extends AnimatedSprite { 

		int id;
		public Mole(int id, float pX, float pY, TiledTextureRegion pTextureRegion,
					VertexBufferObjectManager iVBOM) {
			super(pX, pY, pTextureRegion, iVBOM);
		}
		
		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
					 
			super.onManagedUpdate(pSecondsElapsed); 
		}
		
		public int getId() {
			return id;
		}

	}

}
