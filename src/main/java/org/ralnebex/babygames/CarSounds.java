/*
 * Builds a portrait touch screen that shows a background and six vehicle sprites, each with its
 * own looping sound. Resources load first: one texture atlas per image, tiled regions cut from
 * each vehicle strip, then sounds read from assets. Scene creation places the sprites and
 * registers them as touch areas. A single area listener then matches the touched area against the
 * sprite fields by reference, and plays that vehicle's animation and sound. This class is the
 * animation listener for every sprite, so each vehicle is put back on its first tile when its
 * animation ends.
 */
package org.ralnebex.babygames;

import java.io.IOException;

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
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.ralnebex.babygames.utils.PrefsStore;

public class CarSounds extends MainGameActivity implements AnimatedSprite.IAnimationListener {

	/**
	 * The touch listener compares against these sprite fields by reference, so they must hold the
	 * same instances that were registered as touch areas in onCreateScene.
	 */
	AnimatedSprite car;
	AnimatedSprite ship;
	AnimatedSprite rocket;
	AnimatedSprite ambulance;
	AnimatedSprite train;
	AnimatedSprite plane;

    /**
     * A sound stays null if loading fails; the touch handler checks for null before each play.
     */
    private Sound mCarSound;
    private Sound mShipSound;
    private Sound mRocketSound;
    private Sound mTrainSound;
    private Sound mAmbulanceSound;
    private Sound mPlaneSound;

    private Camera mCamera;
    
    private ITextureRegion mBgTextureRegion;

    /**
     * Each tiled region cuts its strip into equal frames in one row: the car and ship use 6
     * columns, and the rocket, ambulance, train and plane use 8.
     */
    private TiledTextureRegion mCarTextureRegion;
    private TiledTextureRegion mShipTextureRegion;
    private TiledTextureRegion mRocketTextureRegion;
    private TiledTextureRegion mAmbulanceTextureRegion;
    private TiledTextureRegion mTrainTextureRegion;
    private TiledTextureRegion mPlaneTextureRegion;
    
    /**
     * The atlases are static but are assigned through this in onCreateResources, so each new
     * activity instance replaces them.
     */
    private static BitmapTextureAtlas mBgTexture;
    private static BitmapTextureAtlas mCarTexture;
    private static BitmapTextureAtlas mShipTexture;
    private static BitmapTextureAtlas mAmbulanceTexture;
    private static BitmapTextureAtlas mRocketTexture;
    private static BitmapTextureAtlas mTrainTexture;
    private static BitmapTextureAtlas mPlaneTexture;


	@Override
	public void onCreateResources() {
		// The background atlas is 512 by 1024, and its region starts at the atlas origin.
		this.mBgTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBgTexture, this.getAssets(), "gfx/transport/transport.png", 0, 0);

		// The atlas width is the frame count times 200; for example, 6 car frames times 200 gives
		// the 1200 width, at a height of 200.
		this.mCarTexture = new BitmapTextureAtlas(this.getTextureManager(), 1200, 200);
		this.mCarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mCarTexture, this.getAssets(), "gfx/transport/car.png", 0, 0, 6, 1);

		this.mRocketTexture = new BitmapTextureAtlas(this.getTextureManager(), 1600, 200);
		this.mRocketTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mRocketTexture, this.getAssets(), "gfx/transport/rocket.png", 0, 0, 8, 1);

		this.mShipTexture = new BitmapTextureAtlas(this.getTextureManager(), 1200, 200);
		this.mShipTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mShipTexture, this.getAssets(), "gfx/transport/ship.png", 0, 0, 6, 1);

		this.mAmbulanceTexture = new BitmapTextureAtlas(this.getTextureManager(), 1600, 200);
		this.mAmbulanceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mAmbulanceTexture, this.getAssets(), "gfx/transport/ambulance.png", 0, 0, 8, 1);
		
		this.mTrainTexture = new BitmapTextureAtlas(this.getTextureManager(), 1600, 200);
		this.mTrainTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTrainTexture, this.getAssets(), "gfx/transport/train.png", 0, 0, 8, 1);
		
		this.mPlaneTexture = new BitmapTextureAtlas(this.getTextureManager(), 1600, 200);
		this.mPlaneTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mPlaneTexture, this.getAssets(), "gfx/transport/plane.png", 0, 0, 8, 1);

		// An atlas reaches the texture manager only when load is called; its regions are not
		// drawable before that.
		this.mBgTexture.load();
		this.mCarTexture.load();
		this.mRocketTexture.load();
		this.mShipTexture.load();
		this.mAmbulanceTexture.load();
		this.mTrainTexture.load();
		this.mPlaneTexture.load();

        // All six sounds share one try block, so an IOException leaves the failing sound and every
        // sound after it null, and the activity carries on without them.
        try {
            this.mCarSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mfx/v_horn.ogg");
            this.mShipSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mfx/v_ship.ogg");
            this.mRocketSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mfx/v_rocket.ogg");
            this.mAmbulanceSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mfx/v_ambulance.ogg");
            this.mTrainSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mfx/v_train.ogg");
            this.mPlaneSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mfx/v_plane.ogg");
        } catch (final IOException e) {
        }
	}
	
	@Override
	public Scene onCreateScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		// The vibrator is only switched on when the feedback preference is set at scene creation or
		// on resume; each tap checks the preference again.
		if (PrefsStore.isFeedbackEnabled(this))
			mEngine.enableVibrator(this);

		final Scene scene = new Scene();
		Sprite bg = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mBgTextureRegion, getVertexBufferObjectManager());
		scene.attachChild(bg);
	
		// The rocket, ship and ambulance share the left column at startX, and the plane, train and
		// car use startX plus half the width; for a width of 480 that gives x of 24 and 264.
		final float startX = (CAMERA_WIDTH / 20);
		final float startY = CAMERA_WIDTH / 5;
		final float xspace = (CAMERA_WIDTH / 2);
		final float yspace = CAMERA_HEIGHT / 4;
		final float fScale = 1f;
		
		float x, y; x = startX; y = startY;
		// Every vehicle is a square a quarter of the camera height on each side; a height of 800
		// gives 200 by 200.
		final float fAnimWidth = CAMERA_HEIGHT * 0.25f;
		// Vertical positions come from fixed fractions of the camera height, not from y.
		rocket = new AnimatedSprite(x, CAMERA_HEIGHT * 0.05f, fAnimWidth, fAnimWidth, mRocketTextureRegion, getVertexBufferObjectManager());
		scene.attachChild(rocket);
		scene.registerTouchArea(rocket);
		rocket.setScale(fScale);
		x = startX + xspace;
		plane = new AnimatedSprite(x, CAMERA_HEIGHT * 0.10f, fAnimWidth, fAnimWidth, mPlaneTextureRegion, getVertexBufferObjectManager());
		scene.attachChild(plane);
		scene.registerTouchArea(plane);
		plane.setScale(fScale);

		x = startX; y += yspace / 1.5f;
		ship = new AnimatedSprite(x, CAMERA_HEIGHT * 0.275f, fAnimWidth, fAnimWidth, mShipTextureRegion, getVertexBufferObjectManager());
		scene.attachChild(ship);
		scene.registerTouchArea(ship);
		ship.setScale(fScale);
		x = startX + xspace; y += yspace / 2;
		train = new AnimatedSprite(x, CAMERA_HEIGHT * 0.430f, fAnimWidth, fAnimWidth, mTrainTextureRegion, getVertexBufferObjectManager());
		scene.attachChild(train);
		scene.registerTouchArea(train);
		train.setScale(fScale);


		x = startX; y += yspace;
		ambulance = new AnimatedSprite(x, CAMERA_HEIGHT * 0.725f, fAnimWidth, fAnimWidth, mAmbulanceTextureRegion, getVertexBufferObjectManager());
		scene.attachChild(ambulance);
		scene.registerTouchArea(ambulance);
		ambulance.setScale(fScale);
		x = startX + xspace;
		car = new AnimatedSprite(x, CAMERA_HEIGHT * 0.650f, fAnimWidth, fAnimWidth, mCarTextureRegion, getVertexBufferObjectManager());
		car.setScale(fScale);
		scene.attachChild(car);
		scene.registerTouchArea(car);
				
		scene.setOnAreaTouchListener(new IOnAreaTouchListener() {

			// An anonymous listener handles every registered area; exactly one branch runs, chosen
			// by the identity of the touched area.
			int aiFrames[]  = {0,1,2,3,2,1,0};
			long aiDurations[] = {50, 50,50,50,50,50, 50};

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Each branch ignores taps while that sprite is still animating, so repeated taps
				// do not restart the sound or the vibration. Otherwise it vibrates for 200 ms when
				// feedback is on, then animates at 50 ms per frame for a per-vehicle loop count;
				// for example, the car uses 3 loops of its 6 frames.
				if (pTouchArea == car) {
					if (!car.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this))
							mEngine.vibrate(200);
						car.animate(50, 3, CarSounds.this);
						if (mCarSound != null) mCarSound.play();
					}
				} else
				if (pTouchArea == ship) {
					if (!ship.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this))
							mEngine.vibrate(200);
						ship.animate(50, 10, CarSounds.this);
						if (mShipSound != null) mShipSound.play();
					}
				}
				else if (pTouchArea == rocket) {
					if (!rocket.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this))
							mEngine.vibrate(200);
						rocket.animate(50, 8, CarSounds.this);
						if (mRocketSound != null) mRocketSound.play();
					}
				}
				else if (pTouchArea == ambulance) {
					if (!ambulance.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this))
							mEngine.vibrate(200);
						ambulance.animate(50, 6, CarSounds.this );
						if (mAmbulanceSound != null) mAmbulanceSound.play();
					}
				}
				else if (pTouchArea == train) {
					if (!train.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this))
							mEngine.vibrate(200);
						train.animate(50, 10, CarSounds.this );
						if (mTrainSound != null) mTrainSound.play();
					}
				}
				else if (pTouchArea == plane) {
					if (!plane.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(CarSounds.this))
							mEngine.vibrate(200);
						plane.animate(50, 10, CarSounds.this );
						if (mPlaneSound != null) mPlaneSound.play();
					}
				}
				// Returning true marks every touch on a registered area as handled.
				return true;
			}
		});
		return scene;
	}
	
	/**
	 * Start, frame-change and loop-end callbacks need no action; only the finish is handled.
	 */
	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite,	int pInitialLoopCount) {
		
		
	}

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
		
		
	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,	int pRemainingLoopCount, int pInitialLoopCount) {
		
		
	}

	/**
	 * Resets the sprite to its first frame, so an idle vehicle always shows tile 0 and not the
	 * last frame of its loop.
	 */
	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		pAnimatedSprite.setCurrentTileIndex(0);
		
	}
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera height must be set before the camera is built, because the camera and the
		// scene layout both read CAMERA_HEIGHT.
		setCameraHeight();
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument requests full screen; the fill policy stretches the camera view to
		// the whole display.
		final EngineOptions iOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		// Sound support must be enabled here, or SoundFactory cannot create sounds in
		// onCreateResources.
		iOptions.getAudioOptions().setNeedsSound(true);
		// Multi-touch lets several vehicles be tapped at the same time.
		iOptions.getTouchOptions().setNeedsMultiTouch(true);	
		return iOptions;
	}

	@Override
	public synchronized void onResumeGame() {
		// Resume is passed to the superclass only after the engine exists; an earlier call is
		// dropped.
		if (mEngine != null)
			super.onResumeGame();
	}
	
}
