/*
 * Runs a peek-a-boo screen with four animated window sprites in a two-by-two grid over a
 * full-screen background. Each window plays its own open-and-close animation, sound and optional
 * vibration when touched. The engine calls onCreateEngineOptions first, which fixes the camera
 * size. It then calls onCreateResources, which loads the textures and sounds, and then
 * onCreateScene, which builds the sprites from those regions. A single area-touch listener tells
 * the windows apart by comparing references.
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

public class PeekABoo extends MainGameActivity implements AnimatedSprite.IAnimationListener {
	// ===========================================================
	// Fields
	// ===========================================================
	AnimatedSprite window1, window2, window3, window4;
	private Camera mCamera;

	private static BitmapTextureAtlas mBgTexture;
	private ITextureRegion mBgTextureRegion;
	
	private static BitmapTextureAtlas mWindow1Texture;
	private TiledTextureRegion mWindow1Region;
	
	private static BitmapTextureAtlas mWindow2Texture;
	private TiledTextureRegion mWindow2Region;
	
	private static BitmapTextureAtlas mWindow3Texture;
	private TiledTextureRegion mWindow3Region;
	
	private static BitmapTextureAtlas mWindow4Texture;
	private TiledTextureRegion mWindow4Region;
	
	private Sound mWindow1Sound;
	private Sound mWindow2Sound;
	private Sound mWindow3Sound;
	private Sound mWindow4Sound;
 

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreateResources() {
		
		// Each image gets its own atlas with its region placed at 0,0, so no packing offsets need
		// tracking. These regions must exist before onCreateScene builds sprites from them.
		mBgTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBgTexture, this.getAssets(), "gfx/peekaboo/bg.png", 0,0);
		
		// createTiledFromAsset splits the window image into 4 columns by 4 rows, 16 tiles in all,
		// and the touch animation uses tiles 0 to 14.
		mWindow1Texture = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024);
		mWindow1Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mWindow1Texture, this.getAssets(), "gfx/peekaboo/1.png", 0,0,4,4);

		mWindow2Texture = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024);
		mWindow2Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mWindow2Texture, this.getAssets(), "gfx/peekaboo/2.png", 0,0,4,4);
		
		mWindow3Texture = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024);
		mWindow3Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mWindow3Texture, this.getAssets(), "gfx/peekaboo/3.png", 0,0,4,4);
		
		mWindow4Texture = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024);
		mWindow4Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mWindow4Texture, this.getAssets(), "gfx/peekaboo/4.png", 0,0,4,4);
		
		
		mBgTexture.load();
		mWindow1Texture.load();
		mWindow2Texture.load();
		mWindow3Texture.load();
		mWindow4Texture.load();

		/* Load the sounds */
		try {
			// The four sounds are created in order inside one try. If one asset throws, that sound
			// and every one after it stay null, and the empty catch lets the screen carry on. That
			// is why each play call checks for null.
			this.mWindow1Sound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "mfx/peekaboo1.mp3");
			this.mWindow2Sound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "mfx/peekaboo2.mp3");
			this.mWindow3Sound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "mfx/peekaboo3.mp3");
			this.mWindow4Sound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "mfx/peekaboo4.mp3");
		} catch (final IOException e) {}	
	}

	@Override
	public Scene onCreateScene() {
		// Logs the frame rate through the engine's update loop.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		// The vibrator is enabled only if feedback is on when the scene is built or the game
		// resumes. The touch handler checks the preference again before each vibrate call.
		if (PrefsStore.isFeedbackEnabled(this)){
			mEngine.enableVibrator(this);
		}

		final Scene scene = new Scene();

		// The background is stretched to the full camera size, whatever the dimensions of its
		// image.
		final Sprite bg = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mBgTextureRegion, this.getVertexBufferObjectManager());
		 
		scene.attachChild(bg);
 


		// The two columns start at 0 and at half the width, and the two rows at 20% and 49.5% of
		// the height. Each window is a square 30% of the height on a side before the 1.2 scale. On
		// a 480 by 800 camera the rows sit at y 160 and 396 and each window is 240 square. The
		// rows are then 236 apart, and the right column begins at x 240, exactly where a left
		// window ends.
		final float XLeft = 0*CAMERA_WIDTH;
		final float XRight = 0.5f*CAMERA_WIDTH;
		final float YBottom = 0.495f*CAMERA_HEIGHT;
		final float YTop = 0.2f*CAMERA_HEIGHT;
		final float fScale = 1.2f;
		final float fAnimWidth = CAMERA_HEIGHT*0.3f;

		// Sprites are attached in the order 3, 4, 1, 2, so the top row goes first. Later children
		// draw over earlier ones, so wherever the scaled windows overlap, the bottom row covers
		// the top row. Each sprite must also be registered as a touch area, or the listener never
		// sees it.
		window3 = new AnimatedSprite(XLeft , YTop, fAnimWidth,fAnimWidth, mWindow3Region, this.getVertexBufferObjectManager());
		scene.attachChild(window3);
		scene.registerTouchArea(window3);
		window3.setScale(fScale);

		window4 = new AnimatedSprite(XRight , YTop,fAnimWidth, fAnimWidth, mWindow4Region, this.getVertexBufferObjectManager());
		scene.attachChild(window4);
		scene.registerTouchArea(window4);
		window4.setScale(fScale);
		
		window1 = new AnimatedSprite(XLeft , YBottom, fAnimWidth,fAnimWidth, mWindow1Region, this.getVertexBufferObjectManager());
		scene.attachChild(window1);
		scene.registerTouchArea(window1);
		window1.setScale(fScale);

		window2 = new AnimatedSprite(XRight , YBottom, fAnimWidth,fAnimWidth, mWindow2Region, this.getVertexBufferObjectManager());
		scene.attachChild(window2);
		scene.registerTouchArea(window2);
		window2.setScale(fScale);
		
		scene.setOnAreaTouchListener(new IOnAreaTouchListener(){
			// frame sequence: the window opens (0..14) and closes again (13..0), 50 ms per frame
		    int				aiFrames[] = {
		    				  0,
		    				  1, 
		    				  2, 
		    				  3, 
		    				  4, 
		    				  5, 
		    				  6, 
		    				  7,
		    				  8,
		    				  9,
		    				  10, 
		    				  11, 
		    				  12, 
		    				  13, 
		    				  14, 
		    				  13, 
		    				  12, 
		    				  11, 
		    				  10, 
		    				  9, 
		    				  8, 
		    				  7, 
		    				  6, 
		    				  5, 
		    				  4, 
		    				  3, 
		    				  2, 
		    				  1,
		    				  0};
		    				    // Must hold exactly one duration per entry of aiFrames. Both
		    				    // arrays have 29 entries, so one play lasts 29 × 50 = 1450 ms.
		    				    long[] aiDurations = {
		    				  50,
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50,
		    				  50,
		    				  50,
		    				  50,
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50, 
		    				  50};

			// Compares the touched area by reference against each window in turn. It returns true
			// in every case, so the event counts as handled for any registered area.
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					ITouchArea pTouchArea, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if (pTouchArea == window1) {
					// A touch acts only while that window is idle. The down, move and up events of
					// one tap, and any taps during the 1450 ms play, therefore do not restart the
					// animation, sound or vibration.
					if (!window1.isAnimationRunning())
					{
						if (PrefsStore.isFeedbackEnabled(PeekABoo.this)){
							mEngine.vibrate(200);
						}
						// A loop count of 0 plays the sequence once, and its last entry is tile 0,
						// so the window comes to rest closed.
						window1.animate(aiDurations, aiFrames, 0);
						if (mWindow1Sound != null) mWindow1Sound.play();
					}
				}
				else if (pTouchArea == window2) {
					if (!window2.isAnimationRunning())
					{
						if (PrefsStore.isFeedbackEnabled(PeekABoo.this)){
							mEngine.vibrate(200);
						}
						window2.animate(aiDurations, aiFrames, 0);
						if (mWindow2Sound != null) mWindow2Sound.play();
					}
				}
				else if (pTouchArea == window3) {
					if (!window3.isAnimationRunning())
					{
						if (PrefsStore.isFeedbackEnabled(PeekABoo.this)){
							mEngine.vibrate(200);
						}
						window3.animate(aiDurations, aiFrames, 0);
						if (mWindow3Sound != null) mWindow3Sound.play();
					}
				}
				else if (pTouchArea == window4) {
					if (!window4.isAnimationRunning())
					{
						if (PrefsStore.isFeedbackEnabled(PeekABoo.this)){
							mEngine.vibrate(200);
						}
						window4.animate(aiDurations, aiFrames, 0);
						if (mWindow4Sound != null) mWindow4Sound.play();
					}
				}
				return true;
			}
		});

		return scene;
	}

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		// Puts the finished sprite back on its first tile, the closed frame.
		pAnimatedSprite.setCurrentTileIndex(0);
	}
	 
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// setCameraHeight must run before the Camera is built, because CAMERA_HEIGHT sizes the
		// camera here and later fixes every layout value in onCreateScene.
		setCameraHeight();
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Full screen and locked to portrait, with FillResolutionPolicy stretching the camera over
		// the whole display regardless of aspect ratio. Multi-touch lets several windows be tapped
		// at the same moment.
		final EngineOptions iOptions = new EngineOptions(true,ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), this.mCamera);
		iOptions.getAudioOptions().setNeedsSound(true);
		iOptions.getTouchOptions().setNeedsMultiTouch(true);
		return iOptions;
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
	//===========================
	@Override
	public synchronized void onResumeGame() { 
		// The base resume is called only once the engine exists; before that this method does
		// nothing.
		if (this.mEngine != null){
			super.onResumeGame();
		}
	}

}
