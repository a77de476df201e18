/*
 * Builds a farmyard screen where six animated animals sit in a two-column, three-row grid;
 * touching one plays its sound, runs a short frame sequence and, if the stored feedback preference
 * allows, vibrates. The engine calls onCreateEngineOptions, then onCreateResources, then
 * onCreateScene. Resource loading fills the texture-region and sound fields that the scene and its
 * touch listener read later. The class is also every sprite's animation listener, and when an
 * animation finishes it returns that sprite to its first tile.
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

/**
 * Acts as the animation listener for all six sprites, so the callbacks below receive whichever
 * sprite triggered them.
 */
public class AnimalSounds extends MainGameActivity implements
		AnimatedSprite.IAnimationListener {
	/**
	 * Sprite fields are kept so the touch listener can compare the touched area against each
	 * animal by reference.
	 */
	AnimatedSprite cat;
	AnimatedSprite dog;
	AnimatedSprite horse;
	AnimatedSprite sheep;
	AnimatedSprite cow;
	AnimatedSprite pig;

	/**
	 * Each sound stays null if loading throws IOException, so every play call is guarded by a null
	 * check.
	 */
	private Sound mCatSound;
	private Sound mDogSound;
	private Sound mHorseSound;
	private Sound mSheepSound;
	private Sound mCowSound;
	private Sound mPigSound;

	/**
	 * Each animal region is six tiles in one row taken from a 1200x200 atlas, giving 200x200
	 * frames.
	 */
	private TiledTextureRegion mCatTextureRegion;
	private TiledTextureRegion mDogTextureRegion;
	private TiledTextureRegion mHorseTextureRegion;
	private TiledTextureRegion mSheepTextureRegion;
	private TiledTextureRegion mCowTextureRegion;
	private TiledTextureRegion mPigTextureRegion;

	private static BitmapTextureAtlas mCatTexture;
	private static BitmapTextureAtlas mDogTexture;
	private static BitmapTextureAtlas mHorseTexture;
	private static BitmapTextureAtlas mSheepTexture;
	private static BitmapTextureAtlas mCowTexture;
	private static BitmapTextureAtlas mPigTexture;

	private ITextureRegion mBgTextureRegion;
	private static BitmapTextureAtlas mBgTexture;

	private Camera mCamera;

	@Override
	public void onCreateResources() {

		// Background atlas is 512x1024 with the image placed at its origin; the sprite in
		// onCreateScene stretches it to the camera size.
		mBgTexture = new BitmapTextureAtlas(this.getTextureManager(), 512,
				1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBgTexture, this.getAssets(),
						"gfx/animals/farmyard.png", 0, 0);

		mCatTexture = new BitmapTextureAtlas(this.getTextureManager(), 1200,
				200);
		this.mCatTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCatTexture, this.getAssets(),
						"gfx/animals/cat.png", 0, 0, 6, 1);

		mDogTexture = new BitmapTextureAtlas(this.getTextureManager(), 1200,
				200);
		this.mDogTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mDogTexture, this.getAssets(),
						"gfx/animals/dog.png", 0, 0, 6, 1);

		mHorseTexture = new BitmapTextureAtlas(this.getTextureManager(), 1200,
				200);
		this.mHorseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mHorseTexture, this.getAssets(),
						"gfx/animals/horse.png", 0, 0, 6, 1);

		mSheepTexture = new BitmapTextureAtlas(this.getTextureManager(), 1200,
				200);
		this.mSheepTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mSheepTexture, this.getAssets(),
						"gfx/animals/sheep.png", 0, 0, 6, 1);

		mCowTexture = new BitmapTextureAtlas(this.getTextureManager(), 1200,
				200);
		this.mCowTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCowTexture, this.getAssets(),
						"gfx/animals/cow.png", 0, 0, 6, 1);

		mPigTexture = new BitmapTextureAtlas(this.getTextureManager(), 1200,
				200);
		this.mPigTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mPigTexture, this.getAssets(),
						"gfx/animals/pig.png", 0, 0, 6, 1);

		// Atlases must be loaded onto the texture manager before sprites that use their regions
		// are drawn.
		mBgTexture.load();

		mCatTexture.load();
		mHorseTexture.load();
		mDogTexture.load();
		mPigTexture.load();
		mCowTexture.load();

		mEngine.getTextureManager().loadTexture(mBgTexture);
		mEngine.getTextureManager().loadTexture(mCatTexture);
		mEngine.getTextureManager().loadTexture(mDogTexture);
		mEngine.getTextureManager().loadTexture(mHorseTexture);
		mEngine.getTextureManager().loadTexture(mSheepTexture);
		mEngine.getTextureManager().loadTexture(mPigTexture);
		mEngine.getTextureManager().loadTexture(mCowTexture);

		// Any IOException ends the block, so sounds after the failing asset are also left null.
		try {
			mCatSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/a_cat.ogg");
			mDogSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/a_dog.ogg");
			mHorseSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/a_horse.ogg");
			mSheepSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/a_sheep.ogg");
			mCowSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/a_cow.ogg");
			mPigSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/a_pig.ogg");
		} catch (final IOException e) {
		}

	}

	/**
	 * Sets up optional vibration, a frame-rate logger, the background and the six touchable
	 * sprites in row order horse/cow, sheep/pig, dog/cat, then installs one touch listener for all
	 * of them.
	 */
	@SuppressWarnings("unused")
	@Override
	public Scene onCreateScene() {
		if (PrefsStore.isFeedbackEnabled(this))
			this.mEngine.enableVibrator(this);

		this.mEngine.registerUpdateHandler(new FPSLogger());
		final Scene scene = new Scene();
		Sprite mBg = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				this.mBgTextureRegion, this.getVertexBufferObjectManager());
		scene.attachChild(mBg);

		// Layout example with width 480 and height 800: xpad 24, ypad 96, xall 240, yall 200, so
		// the columns sit at x 24 and 264 and the rows at y 96, 296 and 496.
		final float xpad = (CAMERA_WIDTH / 20);
		// Top margin is based on the camera width rather than the height.
		final float ypad = CAMERA_WIDTH / 5;
		float xall = CAMERA_WIDTH / 2;
		float yall = CAMERA_HEIGHT / 4;

		float x = xpad;
		float y = ypad;
		float fScale = 1.0f;
		horse = new AnimatedSprite(x, y, this.mHorseTextureRegion,
				this.getVertexBufferObjectManager());
		horse.setScale(fScale);
		scene.attachChild(horse);
		// Only sprites registered as touch areas are passed to the area touch listener below.
		scene.registerTouchArea(horse);

		x = x + xall;
		cow = new AnimatedSprite(x, y, this.mCowTextureRegion,
				this.getVertexBufferObjectManager());
		cow.setScale(fScale);
		scene.attachChild(cow);
		scene.registerTouchArea(cow);

		// Each new row resets x to the left padding and moves y down by one row step.
		x = xpad;
		y = y + yall;
		sheep = new AnimatedSprite(x, y, this.mSheepTextureRegion,
				this.getVertexBufferObjectManager());
		sheep.setScale(fScale);
		scene.attachChild(sheep);
		scene.registerTouchArea(sheep);

		x = x + xall;
		pig = new AnimatedSprite(x, y, this.mPigTextureRegion,
				this.getVertexBufferObjectManager());
		pig.setScale(fScale);
		scene.attachChild(pig);
		scene.registerTouchArea(pig);

		x = xpad;
		y = y + yall;
		dog = new AnimatedSprite(x, y, this.mDogTextureRegion,
				this.getVertexBufferObjectManager());
		dog.setScale(fScale);
		scene.attachChild(dog);
		scene.registerTouchArea(dog);

		x = x + xall;
		cat = new AnimatedSprite(x, y, this.mCatTextureRegion,
				this.getVertexBufferObjectManager());
		cat.setScale(fScale);
		scene.attachChild(cat);
		scene.registerTouchArea(cat);

		scene.setOnAreaTouchListener(new IOnAreaTouchListener() {
			// Frames go 0 to 5 and back to 0; eleven steps of 50 ms make one pass last 550 ms.
			int[] aiFrames = new int[] { 0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0 };
			long[] aiDurations = new long[] { 50, 50, 50, 50, 50, 50, 50, 50,
					50, 50, 50 };

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final ITouchArea pTouchArea,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				// Touched areas are matched by identity against the sprite fields.
				if (pTouchArea == cat) {
					// While a sprite's animation is still running, further touches on it are
					// ignored, so its sound and vibration are not restarted mid-sequence.
					if (!cat.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(AnimalSounds.this))
							mEngine.vibrate(200);
						// The third argument is the loop count; it differs per animal (0 for cat,
						// 2 for dog, 3 for sheep, horse and cow, 1 for pig).
						cat.animate(aiDurations, aiFrames, 0, AnimalSounds.this);
						if (mCatSound != null) mCatSound.play();
					}

				} else if (pTouchArea == dog) {
					if (!dog.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(AnimalSounds.this))
							mEngine.vibrate(200);
						dog.animate(aiDurations, aiFrames, 2, AnimalSounds.this);
						if (mDogSound != null) mDogSound.play();
					}

				} else if (pTouchArea == sheep) {
					if (!sheep.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(AnimalSounds.this))
							mEngine.vibrate(200);
						sheep.animate(aiDurations, aiFrames, 3,
								AnimalSounds.this);
						if (mSheepSound != null) mSheepSound.play();
					}

				} else if (pTouchArea == horse) {
					if (!horse.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(AnimalSounds.this))
							mEngine.vibrate(200);
						horse.animate(aiDurations, aiFrames, 3,
								AnimalSounds.this);
						if (mHorseSound != null) mHorseSound.play();
					}

				} else if (pTouchArea == cow) {

					if (!cow.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(AnimalSounds.this))
							mEngine.vibrate(200);
						cow.animate(aiDurations, aiFrames, 3, AnimalSounds.this);
						if (mCowSound != null) mCowSound.play();
					}

				} else if (pTouchArea == pig) {

					if (!pig.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(AnimalSounds.this))
							mEngine.vibrate(200);
						pig.animate(aiDurations, aiFrames, 1, AnimalSounds.this);
						if (mPigSound != null) mPigSound.play();
					}

				}

				// Returns true for every touch, including touches ignored because an animation is
				// running.
				return true;
			}
		});
		return scene;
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

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		// Puts the finished sprite back on its first tile so it rests in the same pose it started
		// in.
		pAnimatedSprite.setCurrentTileIndex(0);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// setCameraHeight runs first, so the camera is built from whatever CAMERA_HEIGHT holds
		// after that call.
		setCameraHeight();
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Fixed portrait orientation with a fill policy that stretches the camera view over the
		// whole screen.
		EngineOptions iOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				mCamera);
		// Sound support must be enabled here for SoundFactory to create the sounds in
		// onCreateResources.
		iOptions.getAudioOptions().setNeedsSound(true);
		// Multi-touch lets several animals be touched at the same time.
		iOptions.getTouchOptions().setNeedsMultiTouch(true);
		return iOptions;
	}

	@Override
	public synchronized void onResumeGame() {
		// Forwards to the superclass only once the engine exists.
		if (this.mEngine != null)
			super.onResumeGame();
	}
}
