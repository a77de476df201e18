/*
 * Builds a portrait touch scene with five animal sprites set over a jungle background and under a
 * grass layer. Tapping an animal plays its sprite-sheet animation and its sound, and gives a short
 * vibration when feedback is on. onCreateScene builds its sprites from the regions and sounds that
 * onCreateResources stores in fields, and lays them out with CAMERA_WIDTH and CAMERA_HEIGHT, which
 * onCreateEngineOptions also uses to size the camera. The sprites stay in fields so the touch
 * listener can tell by reference which one was hit. The class also listens to its own animations
 * and puts each sprite back on its first frame when one ends.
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

public class JungleSounds extends MainGameActivity implements
        AnimatedSprite.IAnimationListener {

	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;

	/**
	 * The atlases are static, so every instance shares them and each resource load replaces the
	 * previous ones, while the regions cut from them belong to each instance.
	 */
	private static BitmapTextureAtlas mBgTexture;
	private ITextureRegion mBgTextureRegion;
	private static BitmapTextureAtlas mGrassTexture;
	private ITextureRegion mGrassTextureRegion;

	private static BitmapTextureAtlas mCockatooTexture;
	private TiledTextureRegion mCockatooTextureRegion;
	private static BitmapTextureAtlas mMonkeyTexture;
	private TiledTextureRegion mMonkeyTextureRegion;
	private static BitmapTextureAtlas melephantTexture;
	private TiledTextureRegion melephantTextureRegion;
	private static BitmapTextureAtlas mlionTexture;
	private TiledTextureRegion mlionTextureRegion;
	private static BitmapTextureAtlas mtigerTexture;
	private TiledTextureRegion mtigerTextureRegion;
	private static BitmapTextureAtlas mSheepTexture;
	private TiledTextureRegion mSheepTextureRegion;

	/**
	 * A sound stays null if its asset fails to load, and the touch listener checks for null before
	 * playing it.
	 */
	private Sound mCockatooSound;
	private Sound mMonkeySound;
	private Sound melephantSound;
	private Sound mlionSound;
	private Sound mtigerSound;
	private Sound mSheepSound;

	/**
	 * These are package-level fields so the anonymous touch listener can compare the touched area
	 * against them by reference.
	 */
	AnimatedSprite Cockatoo;
	AnimatedSprite Monkey;
	AnimatedSprite elephant;
	AnimatedSprite lion;
	AnimatedSprite tiger;
	AnimatedSprite sheep;

	// ===========================================================
	// Method for Loading Textures and Sounds
	// ===========================================================

	@Override
	public void onCreateResources() {

		// Background and grass each get their own 512 by 1024 atlas with the image placed at the
		// atlas origin, and the sprites later stretch them to fill the camera.
		mBgTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBgTexture, this.getAssets(),
						"gfx/jungle/jungle_bg.png", 0, 0);
		mGrassTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mGrassTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mGrassTexture, this.getAssets(),
						"gfx/jungle/grass.png", 0, 0);

		// Each animal sheet is cut into a 4 by 4 grid, giving tiles 0 to 15 for the animation to
		// step through, and the image has to fit inside the 2048 by 2048 atlas starting at its
		// origin.
		mCockatooTexture = new BitmapTextureAtlas(this.getTextureManager(), 2048,
				2048);
		mCockatooTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCockatooTexture, this.getAssets(),
						"gfx/jungle/Cockatoo.png", 0, 0, 4, 4);
		mMonkeyTexture = new BitmapTextureAtlas(this.getTextureManager(), 2048,
				2048);
		mMonkeyTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mMonkeyTexture, this.getAssets(),
						"gfx/jungle/Monkey.png", 0, 0, 4, 4);
		melephantTexture = new BitmapTextureAtlas(this.getTextureManager(), 2048,
				2048);
		melephantTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(melephantTexture, this.getAssets(),
						"gfx/jungle/Elephant.png", 0, 0, 4, 4);
		mlionTexture = new BitmapTextureAtlas(this.getTextureManager(), 2048,
				2048);
		mlionTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mlionTexture, this.getAssets(),
						"gfx/jungle/Lion.png", 0, 0, 4, 4);
		mtigerTexture = new BitmapTextureAtlas(this.getTextureManager(), 2048,
				2048);
		mtigerTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mtigerTexture, this.getAssets(),
						"gfx/jungle/Tiger.png", 0, 0, 4, 4);
		// Atlases are loaded only after every region has been created on them.
		mBgTexture.load();
		mGrassTexture.load();

		mCockatooTexture.load();
		melephantTexture.load();
		mMonkeyTexture.load();
		mtigerTexture.load();
		mlionTexture.load();

		mEngine.getTextureManager().loadTexture(mBgTexture);
		mEngine.getTextureManager().loadTexture(mGrassTexture);
		mEngine.getTextureManager().loadTexture(mCockatooTexture);
		mEngine.getTextureManager().loadTexture(mMonkeyTexture);
		mEngine.getTextureManager().loadTexture(melephantTexture);
		mEngine.getTextureManager().loadTexture(mtigerTexture);
		mEngine.getTextureManager().loadTexture(mlionTexture);

		// The sounds load one after another in a single try block, so an IOException leaves the
		// failing sound and every later one null while the earlier ones stay usable.
		try {
			mCockatooSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/j_cockatoo.mp3");
			mMonkeySound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/j_monkey.mp3");
			melephantSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/j_elephant.mp3");
			mlionSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/j_lion.mp3");
			mtigerSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/j_tiger.mp3");
		} catch (final IOException e) {
		}
	}

	@Override
	public Scene onCreateScene() {
		// The vibrator is enabled only if feedback is on when the scene is built or the game
		// resumes. Each touch still checks the preference again before vibrating.
		if ( PrefsStore.isFeedbackEnabled(this) ) {
			mEngine.enableVibrator(this);
		}
		// Adds a frame-rate logger to the engine's update loop.
		mEngine.registerUpdateHandler(new FPSLogger());

		final Scene scene = new Scene();
		// Both layers are stretched over the whole camera.
		Sprite bg = new Sprite(0, 0, CAMERA_WIDTH,
				CAMERA_HEIGHT, mBgTextureRegion, getVertexBufferObjectManager());
		Sprite grass = new Sprite(0, 0, CAMERA_WIDTH,
				CAMERA_HEIGHT, mGrassTextureRegion, getVertexBufferObjectManager());
		scene.attachChild(bg);

		// Every animal is a square with sides of CAMERA_WIDTH / 2. With a width of 480 and a
		// height of 800, the cockatoo is 240 by 240 and placed at x 240 and y about 133.
		Cockatoo = new AnimatedSprite(CAMERA_WIDTH / 2,
				CAMERA_HEIGHT / 6, CAMERA_WIDTH / 2, CAMERA_WIDTH / 2,
				mCockatooTextureRegion, getVertexBufferObjectManager());
		scene.attachChild(Cockatoo);
		// Registering the touch area is what routes touches on this sprite to onAreaTouched, and
		// the background and grass are never registered.
		scene.registerTouchArea(Cockatoo);
		Monkey = new AnimatedSprite(0, 0,
				CAMERA_WIDTH / 2, CAMERA_WIDTH / 2, mMonkeyTextureRegion,
				getVertexBufferObjectManager());
		scene.attachChild(Monkey);
		scene.registerTouchArea(Monkey);
		// With a height of 800, the elephant's y is 0.375 * 800 = 300.
		elephant = new AnimatedSprite(CAMERA_WIDTH / 4,
				CAMERA_HEIGHT * 0.375f, CAMERA_WIDTH / 2, CAMERA_WIDTH / 2,
				melephantTextureRegion, getVertexBufferObjectManager());
		scene.attachChild(elephant);
		scene.registerTouchArea(elephant);
		// With a height of 800, the tiger's y is 0.675 * 800 = 540, just below the lion's 0.625 *
		// 800 = 500.
		tiger = new AnimatedSprite(0, CAMERA_HEIGHT * 0.675f,
				CAMERA_WIDTH / 2, CAMERA_WIDTH / 2, mtigerTextureRegion,
				getVertexBufferObjectManager());
		scene.attachChild(tiger);
		scene.registerTouchArea(tiger);
		lion = new AnimatedSprite(CAMERA_WIDTH / 2,
				CAMERA_HEIGHT * 0.625f, CAMERA_WIDTH / 2, CAMERA_WIDTH / 2,
				mlionTextureRegion, getVertexBufferObjectManager());
		scene.attachChild(lion);
		scene.registerTouchArea(lion);
		// Attachment order sets drawing order, so the grass attached last is drawn over the
		// animals wherever its image is not transparent.
		scene.attachChild(grass);

		// The listener gets every touch event on a registered area, not just the first press, so
		// the isAnimationRunning checks keep a held or moving finger from restarting the
		// animation, sound and vibration before the current run ends.
		scene.setOnAreaTouchListener(new IOnAreaTouchListener() {

			long[] aiDurations = { 50, 50, 50, 50, 50, 50, 50, 50, 50,
					50, 50 };
			int[] aiFrames = { 0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0 };

			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final ITouchArea pTouchArea, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// The touched area is matched by reference against the sprite fields, and an area
				// that matches none falls through.
				if (pTouchArea == Cockatoo) {
					if (!Cockatoo.isAnimationRunning()) {
						if ( PrefsStore.isFeedbackEnabled(JungleSounds.this) ) {
							// Vibrates for 200 ms, and because the preference is read on every
							// touch, turning feedback off takes effect at once.
							mEngine.vibrate(200);
						}
						// The cockatoo uses the loop-count form of animate at 100 ms per frame,
						// while the other animals pass false so their frames play once without
						// looping.
						Cockatoo.animate(100, 1, JungleSounds.this);
						if (mCockatooSound != null) mCockatooSound.play();
					}
				} else if (pTouchArea == Monkey) {
					if (!Monkey.isAnimationRunning()) {
						if ( PrefsStore.isFeedbackEnabled(JungleSounds.this) ) {
							mEngine.vibrate(200);
						}
						Monkey.animate(100, false, JungleSounds.this);
						if (mMonkeySound != null) mMonkeySound.play();
					}
				} else if (pTouchArea == elephant) {
					if (!elephant.isAnimationRunning()) {
						if ( PrefsStore.isFeedbackEnabled(JungleSounds.this) ) {
							mEngine.vibrate(200);
						}
						elephant.animate(100, false, JungleSounds.this);
						if (melephantSound != null) melephantSound.play();
					}
				} else if (pTouchArea == lion) {
					if (!lion.isAnimationRunning()) {
						if ( PrefsStore.isFeedbackEnabled(JungleSounds.this) ) {
							mEngine.vibrate(200);
						}
						// Frame time differs by animal: 100 ms for the monkey and elephant, 150 ms
						// for the lion and 200 ms for the tiger, so the tiger's 16 tiles take 3.2
						// s.
						lion.animate(150, false, JungleSounds.this);
						if (mlionSound != null) mlionSound.play();
					}
				} else if (pTouchArea == tiger) {
					if (!tiger.isAnimationRunning()) {
						if ( PrefsStore.isFeedbackEnabled(JungleSounds.this) ) {
							mEngine.vibrate(200);
						}
						tiger.animate(200, false, JungleSounds.this);
						if (mtigerSound != null) mtigerSound.play();
					}
				}
				// Returning true marks every touch on a registered area as handled, including
				// touches that are ignored because an animation is still running.
				return true;
			}
		});

		return scene;
	}

	/**
	 * IAnimationListener requires this method and the next two, and start, frame and loop events
	 * need no action here.
	 */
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

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		// Puts the sprite back on tile 0 so it rests on its first frame instead of the last frame
		// shown.
		pAnimatedSprite.setCurrentTileIndex(0);
	}
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// Runs before the camera is built from CAMERA_WIDTH and CAMERA_HEIGHT.
		setCameraHeight();

		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// true asks for full screen, and FillResolutionPolicy stretches the camera over the whole
		// display, so the aspect ratio can change.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				this.mCamera);
		// Sound support is switched on because onCreateResources creates its sounds through the
		// engine's sound manager, and multi-touch lets several animals be tapped at once.
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);

		return engineOptions;
	}

	@Override
	public synchronized void onResumeGame() {
		// Skips the superclass resume while the engine field is still null.
		if (mEngine != null) {
			super.onResumeGame();
		}
	}

}
