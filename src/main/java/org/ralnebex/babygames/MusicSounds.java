/*
 * Music screen: six instrument sprites on a background, in three rows of two. Tapping an
 * instrument plays its sound, vibrates if feedback is enabled, and runs its 4x4 sprite-sheet
 * animation. When the animation finishes, onAnimationFinished returns the sprite to frame 0.
 * AndEngine calls onCreateEngineOptions first, which sizes the camera, then onCreateResources to
 * load textures and sounds, then onCreateScene to lay out sprites that depend on both. Lock
 * handling comes from MainGameActivity.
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
 * The activity is its own animation listener, so MusicSounds.this is passed to every animate call.
 */
public class MusicSounds extends MainGameActivity implements
		AnimatedSprite.IAnimationListener {

	private Camera mCamera;

	private static BitmapTextureAtlas mBgTexture;
	private ITextureRegion mBgTextureRegion;
	private static BitmapTextureAtlas mTrumpetTexture;
	private TiledTextureRegion mTrumpetTextureRegion;
	private Sound mTrumpetSound;
	private static BitmapTextureAtlas mViolinTexture;
	private TiledTextureRegion mViolinTextureRegion;
	private Sound mViolinSound;
	private static BitmapTextureAtlas mDrumTexture;
	private TiledTextureRegion mDrumTextureRegion;
	private Sound mDrumSound;
	private static BitmapTextureAtlas mMaracasTexture;
	private TiledTextureRegion mMaracasTextureRegion;
	private Sound mMaracasSound;
	private static BitmapTextureAtlas mGuitarTexture;
	private TiledTextureRegion mGuitarTextureRegion;
	private Sound mGuitarSound;
	private static BitmapTextureAtlas mPianoTexture;
	private TiledTextureRegion mPianoTextureRegion;
	private ITextureRegion mGrassTextureRegion;
	private static BitmapTextureAtlas mGrassTexture;
	private Sound mPianoSound;

	/**
	 * The touch listener compares these fields by identity to decide which instrument was hit.
	 */
	AnimatedSprite Trumpet;
	AnimatedSprite Violin;
	AnimatedSprite Drum;
	AnimatedSprite Maracas;
	AnimatedSprite Piano;
	AnimatedSprite Guitar;

	@Override
	public void onCreateResources() {

		// Load the background
		mBgTexture = new BitmapTextureAtlas(this.getTextureManager(), 512,
				1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBgTexture, this.getAssets(),
						"gfx/music/music_bg.png", 0, 0);

		// Load the instruments
		mTrumpetTexture = new BitmapTextureAtlas(this.getTextureManager(), 2048,
				2048);
		mTrumpetTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mTrumpetTexture, this.getAssets(),
						"gfx/music/Trumpet.png", 0, 0, 4, 4);

		mViolinTexture = new BitmapTextureAtlas(this.getTextureManager(), 2048,
				2048);
		mViolinTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mViolinTexture, this.getAssets(),
						"gfx/music/Violin.png", 0, 0, 4, 4);

		mDrumTexture = new BitmapTextureAtlas(this.getTextureManager(), 2048,
				2048);
		mDrumTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mDrumTexture, this.getAssets(),
						"gfx/music/Drum.png", 0, 0, 4, 4);

		mMaracasTexture = new BitmapTextureAtlas(this.getTextureManager(),
				2048, 2048);
		mMaracasTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mMaracasTexture, this.getAssets(),
						"gfx/music/Maracas.png", 0, 0, 4, 4);

		mGuitarTexture = new BitmapTextureAtlas(this.getTextureManager(), 2048,
				2048);
		mGuitarTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mGuitarTexture, this.getAssets(),
						"gfx/music/Guitar.png", 0, 0, 4, 4);

		mPianoTexture = new BitmapTextureAtlas(this.getTextureManager(), 2048,
				2048);
		mPianoTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mPianoTexture, this.getAssets(),
						"gfx/music/Piano.png", 0, 0, 4, 4);

		mBgTexture.load();
		mTrumpetTexture.load();
		mDrumTexture.load();
		mViolinTexture.load();
		mPianoTexture.load();
		mGuitarTexture.load();

		// Each atlas is also handed to the engine's texture manager.
		mEngine.getTextureManager().loadTexture(mBgTexture);
		mEngine.getTextureManager().loadTexture(mTrumpetTexture);
		mEngine.getTextureManager().loadTexture(mViolinTexture);
		mEngine.getTextureManager().loadTexture(mDrumTexture);
		mEngine.getTextureManager().loadTexture(mMaracasTexture);
		mEngine.getTextureManager().loadTexture(mPianoTexture);
		mEngine.getTextureManager().loadTexture(mGuitarTexture);

		// If one sound fails, the IOException is swallowed and that sound and every one after it
		// stays null. The touch handler checks for null, so those instruments animate silently.
		try {
			this.mTrumpetSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/m_trumpet.mp3");
			this.mViolinSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/m_violin.mp3");
			this.mDrumSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/m_drum.mp3");
			this.mMaracasSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/m_maracas.mp3");
			this.mGuitarSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/m_guitar.mp3");
			this.mPianoSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "mfx/m_piano.mp3");
		} catch (final IOException e) {
		}

	}

	@Override
	public Scene onCreateScene() {

		// Enables the vibrator while the scene is being built so the first taps can vibrate.
		if (PrefsStore.isFeedbackEnabled(this))
		{
			mEngine.enableVibrator(this);
		}
		

		// Logs the frame rate.
		mEngine.registerUpdateHandler(new FPSLogger());

		final Scene scene = new Scene();

		Sprite bg = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				mBgTextureRegion, this.getVertexBufferObjectManager());
		scene.attachChild(bg);

		// Each instrument is a square of side CAMERA_WIDTH / 2, which is 240. Rows start at 10%,
		// 32.5% and 62.5% of the camera height. At a height of 853 that is y = 85.3, 277.2 and
		// 533.1, and the bottom row ends at 773.1. At a height of 800 the first row spans 80 to
		// 320 and the second starts at 260, so rows overlap.
		Trumpet = new AnimatedSprite(0, CAMERA_HEIGHT * 0.1f,
				CAMERA_WIDTH / 2, CAMERA_WIDTH / 2, mTrumpetTextureRegion,
				this.getVertexBufferObjectManager());
		scene.attachChild(Trumpet);
		scene.registerTouchArea(Trumpet);

		Violin = new AnimatedSprite(CAMERA_WIDTH / 2,
				CAMERA_HEIGHT * 0.1f, CAMERA_WIDTH / 2, CAMERA_WIDTH / 2,
				mViolinTextureRegion, this.getVertexBufferObjectManager());
		scene.attachChild(Violin);
		scene.registerTouchArea(Violin);

		Drum = new AnimatedSprite(0, CAMERA_HEIGHT * 0.325f,
				CAMERA_WIDTH / 2, CAMERA_WIDTH / 2, mDrumTextureRegion,
				this.getVertexBufferObjectManager());
		scene.attachChild(Drum);
		scene.registerTouchArea(Drum);

		Maracas = new AnimatedSprite(CAMERA_WIDTH / 2, CAMERA_HEIGHT
				 *0.325f, CAMERA_WIDTH / 2, CAMERA_WIDTH / 2,
				mMaracasTextureRegion, this.getVertexBufferObjectManager());
		scene.attachChild(Maracas);
		scene.registerTouchArea(Maracas);

		Piano = new AnimatedSprite(0, CAMERA_HEIGHT * 0.625f,
				CAMERA_WIDTH / 2, CAMERA_WIDTH / 2, mPianoTextureRegion,
				this.getVertexBufferObjectManager());
		scene.attachChild(Piano);
		scene.registerTouchArea(Piano);

		Guitar = new AnimatedSprite(CAMERA_WIDTH / 2, CAMERA_HEIGHT
				* 0.625f, CAMERA_WIDTH / 2, CAMERA_WIDTH / 2,
				mGuitarTextureRegion, this.getVertexBufferObjectManager());
		scene.attachChild(Guitar);
		scene.registerTouchArea(Guitar);

		// One listener serves all six areas and matches the touched area against each sprite
		// field.
		scene.setOnAreaTouchListener(new IOnAreaTouchListener() {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					ITouchArea pTouchArea, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if (pTouchArea == Trumpet) {
					// Skipping touches while the animation runs means the move and up events of
					// the same press, or quick repeat taps, do not restart the sound or the
					// animation. Vibration lasts 200 ms.
					if (!Trumpet.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(MusicSounds.this))
						{
							mEngine.vibrate(200);
						}
						
						// Frames advance every 100 ms, so one pass over the 16 frames takes about
						// 1.6 s. Drum and Guitar use the boolean overload of animate instead of
						// the int one.
						Trumpet.animate(100, 1, MusicSounds.this);
						if (mTrumpetSound != null) mTrumpetSound.play();
					}
				} else if (pTouchArea == Violin) {
					if (!Violin.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(MusicSounds.this))
						{
							mEngine.vibrate(200);
						}
						Violin.animate(100, 1, MusicSounds.this);
						if (mViolinSound != null) mViolinSound.play();
					}
				} else if (pTouchArea == Maracas) {
					if (!Maracas.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(MusicSounds.this))
						{
							mEngine.vibrate(200);
						}
						Maracas.animate(100, 1, MusicSounds.this);
						if (mMaracasSound != null) mMaracasSound.play();
					}
				} else if (pTouchArea == Drum) {
					if (!Drum.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(MusicSounds.this))
						{
							mEngine.vibrate(200);
						}
						Drum.animate(100, false, MusicSounds.this);
						if (mDrumSound != null) mDrumSound.play();

					}
				} else if (pTouchArea == Guitar) {
					if (!Guitar.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(MusicSounds.this))
						{
							mEngine.vibrate(200);
						}
						Guitar.animate(100, false, MusicSounds.this);
						if (mGuitarSound != null) mGuitarSound.play();

					}
				} else if (pTouchArea == Piano) {
					if (!Piano.isAnimationRunning()) {
						if (PrefsStore.isFeedbackEnabled(MusicSounds.this))
						{
							mEngine.vibrate(200);
						}
						Piano.animate(100, 1, MusicSounds.this);
						if (mPianoSound != null) mPianoSound.play();
					}
				}
				// Returns true even when the area matches none of the six instruments.
				return true;

			}
		});

		return scene;
	}

	@Override
	public void onAnimationStarted(final AnimatedSprite pAnimatedSprite,
			final int pInitialLoopCount) {

	}

	@Override
	public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite,
			final int pOldFrameIndex, final int pNewFrameIndex) {

	}

	@Override
	public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite,
			final int pRemainingLoopCount, final int pInitialLoopCount) {

	}

	@Override
	public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
		// Puts the instrument back on its resting frame. The other three listener callbacks do
		// nothing.
		pAnimatedSprite.setCurrentTileIndex(0);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// setCameraHeight has to run before the Camera is constructed. Since the camera then
		// shares the screen's aspect ratio, FillResolutionPolicy stretches it almost evenly.
		setCameraHeight();
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				this.mCamera);

		// Sound must be enabled for the SoundFactory loads. Multi-touch lets several instruments
		// be tapped at the same time.
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		return engineOptions;
	}

	@Override
	public synchronized void onResumeGame() {
		// When mEngine is null the base resume is skipped, including MainGameActivity's vibrator
		// check.
		if (this.mEngine != null) {
			super.onResumeGame();
		}
	}
}
