/*
 * A four-balloon tapping game screen built on AndEngine's activity lifecycle:
 * onCreateEngineOptions, then onCreateResources, then onCreateScene. Each Balloon drifts at a
 * fixed speed, bounces off the screen edges and spins. On each update it turns its matching head
 * to one of nine tiles, chosen from the 3x3 screen cell the balloon is in. Tapping an idle balloon
 * plays the sounds, may vibrate, runs its burst frames and a clap on its matching figure. When the
 * burst ends, onAnimationFinished hands the balloon to setPosition, which respawns it at a screen
 * edge.
 */
package org.ralnebex.babygames;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.ralnebex.babygames.utils.PrefsStore;

/**
 * Registered as the listener for every balloon burst animation, so onAnimationFinished receives
 * only Balloon instances and can cast them.
 */
public class BurstTheBalloons extends MainGameActivity implements AnimatedSprite.IAnimationListener{

	private Camera mCamera;

	/**
	 * Atlases are static and shared; onCreateResources replaces them on each call.
	 */
	private static BitmapTextureAtlas mBgTexture;
	private ITextureRegion mBgTextureRegion;

	private static BitmapTextureAtlas mBalloonTexture;
	private TiledTextureRegion mBalloon1TextureRegion;
	private TiledTextureRegion mBalloon2TextureRegion;
	private TiledTextureRegion mBalloon3TextureRegion;
	private TiledTextureRegion mBalloon4TextureRegion;

	/**
	 * Slot i belongs to the balloon with id i+1; Balloon.onManagedUpdate writes its tile index
	 * each update.
	 */
	public static TiledSprite [] Heads= new TiledSprite [4];
	private TiledTextureRegion [] mHeadTiledTextureRegion= new TiledTextureRegion [4];
	private static BitmapTextureAtlas mHeadTexture;

	private static BitmapTextureAtlas mArmsTexture;
	private TiledTextureRegion [] mArmsTiledTextureRegion= new TiledTextureRegion [4];
	/**
	 * Clap sprites, indexed like Heads, so balloon id n drives slot n-1.
	 */
	AnimatedSprite[] aArmsSprite = new AnimatedSprite[4];

	private ITextureRegion mBody1TextureRegion;
	private ITextureRegion mBody2TextureRegion;
	private ITextureRegion mBody3TextureRegion;
	private ITextureRegion mBody4TextureRegion;

	private Sound mBurstSound;
	private Sound mYaySound;

	/**
	 * Speed in units per second fed to each PhysicsHandler; sign alone sets direction.
	 */
	private static float VELOCITY=100.0f;

	@Override
	public EngineOptions onCreateEngineOptions() {

		// Runs before the Camera is built from CAMERA_WIDTH and CAMERA_HEIGHT.
		setCameraHeight();
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);		
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), this.mCamera);
		// Sound support must be on for SoundFactory to create the sounds in onCreateResources;
		// multitouch lets several balloons be tapped at once.
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources() {
		BurstTheBalloons.mBgTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(BurstTheBalloons.mBgTexture, this.getAssets(), "gfx/balloon/hallway.png", 0, 0);
		// Four 7-tile strips, one per colour, stacked 128 units apart down the atlas (y = 0, 128,
		// 256, 384).
		BurstTheBalloons.mBalloonTexture = new BitmapTextureAtlas(this.getTextureManager(), 882, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBalloon1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(BurstTheBalloons.mBalloonTexture, this.getAssets(), "gfx/balloon/balloon_blue.png", 0, 0, 7, 1);
		this.mBalloon2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(BurstTheBalloons.mBalloonTexture, this.getAssets(), "gfx/balloon/balloon_pink.png", 0, 128, 7, 1);
		this.mBalloon3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(BurstTheBalloons.mBalloonTexture, this.getAssets(), "gfx/balloon/balloon_green.png", 0, 256, 7, 1);
		this.mBalloon4TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(BurstTheBalloons.mBalloonTexture, this.getAssets(), "gfx/balloon/balloon_yellow.png", 0, 384, 7, 1);
		
		BurstTheBalloons.mHeadTexture= new BitmapTextureAtlas(this.getTextureManager(), 1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Nine head tiles, one per 3x3 grid cell, indexed row * 3 + col in
		// Balloon.onManagedUpdate; all four heads share this region.
		mHeadTiledTextureRegion[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(BurstTheBalloons.mHeadTexture, this.getAssets(), "gfx/balloon/heads.png", 0, 0, 9, 1);
		
		BurstTheBalloons.mArmsTexture= new BitmapTextureAtlas(this.getTextureManager(), 1536, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Six clap tiles; the tap handler's frame list only uses indices 0 to 5.
		mArmsTiledTextureRegion[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(BurstTheBalloons.mArmsTexture, this.getAssets(), "gfx/balloon/clap.png", 0, 0, 6, 1);
		
		// Each body gets its own 256x256 atlas holding one image at the origin.
		final BitmapTextureAtlas mBody1Texture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		final BitmapTextureAtlas mBody2Texture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		final BitmapTextureAtlas mBody3Texture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		final BitmapTextureAtlas mBody4Texture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		
		this.mBody1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBody1Texture, this, "gfx/balloon/body1.png", 0, 0);
		this.mBody2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBody2Texture, this, "gfx/balloon/body2.png", 0, 0);
		this.mBody3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBody3Texture, this, "gfx/balloon/body3.png", 0, 0);
		this.mBody4TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBody4Texture, this, "gfx/balloon/body4.png", 0, 0);

		// Regions stay unusable for drawing until their atlases are loaded.
		BurstTheBalloons.mBgTexture.load();
		BurstTheBalloons.mBalloonTexture.load();
		mBody1Texture.load();
		mBody2Texture.load();
		mBody3Texture.load();
		mBody4Texture.load();
		BurstTheBalloons.mHeadTexture.load();
		BurstTheBalloons.mArmsTexture.load();

		// If either asset fails to load, the exception is dropped and that sound stays null; the
		// tap handler checks for null before playing.
		try {
			BurstTheBalloons.this.mBurstSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "mfx/balloon_burst.ogg");
			BurstTheBalloons.this.mYaySound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "mfx/balloon_yay.ogg");
		} catch (final IOException e) {
		}
	}

	@Override
	public Scene onCreateScene() {

		// The vibrator is enabled only if the preference is on when the scene is built; the tap
		// handler checks the preference again before each vibration.
		if (PrefsStore.isFeedbackEnabled(this)) mEngine.enableVibrator(this);
		this.mEngine.registerUpdateHandler(new FPSLogger());
		final Scene scene = new Scene();       
		// Front-to-back traversal gives the topmost balloon the touch first, and returning true
		// stops it reaching the balloons beneath.
		scene.setOnAreaTouchTraversalFrontToBack();
		final Sprite bg = new Sprite(0, 0,BurstTheBalloons.CAMERA_WIDTH,BurstTheBalloons.CAMERA_HEIGHT, this.mBgTextureRegion, this.getVertexBufferObjectManager());
		scene.attachChild(bg);
		
		// Bodies are square, one third of the screen width. Their top edge sits fBodyHeight/6
		// below its row.
		final float fBodyHeight=CAMERA_WIDTH/3;  
		// Bodies form a 2x2 grid: columns start at W/6 and W/2, rows at H/2 and 3H/4 (plus the
		// W/18 offset).
		final Sprite Body1 = new Sprite(CAMERA_WIDTH/6,CAMERA_HEIGHT/2+fBodyHeight/6, CAMERA_WIDTH/3, CAMERA_WIDTH/3, this.mBody1TextureRegion, this.getVertexBufferObjectManager());
		final Sprite Body2 = new Sprite(CAMERA_WIDTH/6+CAMERA_WIDTH/3,CAMERA_HEIGHT/2+fBodyHeight/6, CAMERA_WIDTH/3, CAMERA_WIDTH/3,  this.mBody2TextureRegion, this.getVertexBufferObjectManager());
		final Sprite Body3 = new Sprite(CAMERA_WIDTH/6,CAMERA_HEIGHT/2+CAMERA_HEIGHT/4+fBodyHeight/6, CAMERA_WIDTH/3, CAMERA_WIDTH/3,  this.mBody3TextureRegion, this.getVertexBufferObjectManager());
		final Sprite Body4 = new Sprite(CAMERA_WIDTH/6+CAMERA_WIDTH/3,CAMERA_HEIGHT/2+CAMERA_HEIGHT/4+fBodyHeight/6, CAMERA_WIDTH/3, CAMERA_WIDTH/3,  this.mBody4TextureRegion, this.getVertexBufferObjectManager());
		
		scene.attachChild(Body1);
		scene.attachChild(Body2);
		scene.attachChild(Body3);
		scene.attachChild(Body4);

		// A head is W/6 wide, so the W/12 offset centres it on a W/3 body. It starts
		// fBodyHeight/10 above the body's top.
		Heads[0]= new TiledSprite(Body1.getX()+ CAMERA_WIDTH/12,Body1.getY()-fBodyHeight/10,CAMERA_WIDTH/6,CAMERA_WIDTH/6, mHeadTiledTextureRegion[0], this.getVertexBufferObjectManager());
		Heads[1]= new TiledSprite(Body2.getX()+ CAMERA_WIDTH/12,Body2.getY()-fBodyHeight/10,CAMERA_WIDTH/6,CAMERA_WIDTH/6,  mHeadTiledTextureRegion[0], this.getVertexBufferObjectManager());
		Heads[2]= new TiledSprite(Body3.getX()+ CAMERA_WIDTH/12,Body3.getY()-fBodyHeight/10,CAMERA_WIDTH/6,CAMERA_WIDTH/6,  mHeadTiledTextureRegion[0], this.getVertexBufferObjectManager());
		Heads[3]= new TiledSprite(Body4.getX()+ CAMERA_WIDTH/12,Body4.getY()-fBodyHeight/10,CAMERA_WIDTH/6,CAMERA_WIDTH/6,  mHeadTiledTextureRegion[0], this.getVertexBufferObjectManager());

		// Arms span the full body width and half its height, starting one twelfth of the body
		// height below its top.
		aArmsSprite[0] = new AnimatedSprite(Body1.getX(), Body1.getY()+Body1.getHeight()/12, CAMERA_WIDTH/3, CAMERA_WIDTH/6, this.mArmsTiledTextureRegion[0], this.getVertexBufferObjectManager());
		aArmsSprite[1] = new AnimatedSprite(Body2.getX(), Body2.getY()+Body2.getHeight()/12, CAMERA_WIDTH/3, CAMERA_WIDTH/6, this.mArmsTiledTextureRegion[0], this.getVertexBufferObjectManager());
		aArmsSprite[2] = new AnimatedSprite(Body3.getX(), Body3.getY()+Body3.getHeight()/12, CAMERA_WIDTH/3, CAMERA_WIDTH/6, this.mArmsTiledTextureRegion[0], this.getVertexBufferObjectManager());
		aArmsSprite[3] = new AnimatedSprite(Body4.getX(), Body4.getY()+Body4.getHeight()/12, CAMERA_WIDTH/3, CAMERA_WIDTH/6, this.mArmsTiledTextureRegion[0], this.getVertexBufferObjectManager());

		// Attach order sets draw order: background, bodies, arms, heads, then balloons on top.
		scene.attachChild(aArmsSprite[0]);
		scene.attachChild(aArmsSprite[1]);
		scene.attachChild(aArmsSprite[2]);
		scene.attachChild(aArmsSprite[3]);

		scene.attachChild(Heads[0]);
		scene.attachChild(Heads[1]);
		scene.attachChild(Heads[2]);
		scene.attachChild(Heads[3]);
		
		// Ids 1 to 4 pick the arm and head slot and the spin direction. Only balloons are touch
		// areas, so the listener can cast every touched area to Balloon.
		final Balloon b1 = new Balloon(1, 0, 0, this.mBalloon1TextureRegion, this.getVertexBufferObjectManager());
		setPosition(b1);
		b1.setScale(1.5f);
		scene.attachChild(b1);
		scene.registerTouchArea(b1);
		final Balloon b2 = new Balloon(2, 0, 0, this.mBalloon2TextureRegion, this.getVertexBufferObjectManager());
		setPosition(b2);
		b2.setScale(1.5f);
		scene.attachChild(b2);
		scene.registerTouchArea(b2);
		final Balloon b3 = new Balloon(3, 0, 0, this.mBalloon3TextureRegion, this.getVertexBufferObjectManager());
		setPosition(b3);
		b3.setScale(1.5f);
		scene.attachChild(b3);
		scene.registerTouchArea(b3);
		final Balloon b4 = new Balloon(4, 0, 0, this.mBalloon4TextureRegion, this.getVertexBufferObjectManager());
		setPosition(b4);
		b4.setScale(1.5f);
		scene.attachChild(b4);
		scene.registerTouchArea(b4);
		
		scene.setOnAreaTouchListener(new IOnAreaTouchListener(){
			@Override
			public boolean onAreaTouched( TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				final Balloon b = (Balloon)pTouchArea;
				// Unset entries stay 0, giving the clap sequence 0,1,2,3,4,5,4,3,2,1,0: up to the
				// last tile and back. Eleven frames at 50 ms each take 550 ms per loop.
				int[] aiFrames = new int[11];
				aiFrames[ 1] = 1; aiFrames[ 2] = 2; aiFrames[ 3] = 3; aiFrames[ 4] = 4; aiFrames[5] = 5; aiFrames[6] = 4; aiFrames[ 7] = 3; aiFrames[ 8] = 2; aiFrames[9 ] = 1;
				long[] aiDurations ={50,50,50,50,50,50,50,50,50,50,50};
				// The handler fires for every touch action (down, move, up), so this guard stops a
				// burst in progress from restarting or replaying sounds.
				if (!b.isAnimationRunning()) {
					if (BurstTheBalloons.this.mBurstSound != null) BurstTheBalloons.this.mBurstSound.play();
					if (BurstTheBalloons.this.mYaySound != null) BurstTheBalloons.this.mYaySound.play();
					if (PrefsStore.isFeedbackEnabled(BurstTheBalloons.this)) BurstTheBalloons.this.mEngine.vibrate(100);
					// Burst runs at 100 ms per tile with a loop count of 0, reporting to this
					// activity so onAnimationFinished respawns the balloon.
					b.animate(100, 0, BurstTheBalloons.this);
					// Clap is animated with the 11-entry durations and frames arrays and a loop
					// count of 2.
					if(aArmsSprite[b.id-1]!=null) aArmsSprite[b.id-1].animate(aiDurations, aiFrames, 2);
				}
				// Returning true even while a burst is running still consumes the touch.
				return true;
			}
		});
		
		return scene;
	}

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		// Only balloons use this activity as their animation listener, so the cast holds.
		final Balloon b = (Balloon)pAnimatedSprite;
		setPosition(b);
	}
	
	/**
	 * Resets a balloon to tile 0 and places it at a random edge. It is used both for the first
	 * spawn and after each burst.
	 */
	public void setPosition(final Balloon b){
		b.setCurrentTileIndex(0);	
		b.physicsHandler.setVelocityX(VELOCITY);
		b.physicsHandler.setVelocityY(VELOCITY);
		
		// Defaults put the balloon just past the top-left corner, by the size of the first balloon
		// region, with both velocities positive.
		float x =-mBalloon1TextureRegion.getWidth();
		float y =-mBalloon1TextureRegion.getHeight();
	
		// Half the time x is random and y is top or bottom. Otherwise y is random and x is left or
		// right. Example: first draw 0.3, then x = 0.6 * W, second draw 0.7 keeps y above the top,
		// moving down and right.
		if(Math.random()<0.5){
			x=(float) (Math.random()*CAMERA_WIDTH);
			if(Math.random()<0.5){
				y=CAMERA_HEIGHT;
				b.physicsHandler.setVelocityY(-VELOCITY);
			}
		}else{
			y=(float) (Math.random()*CAMERA_HEIGHT);
			if(Math.random()<0.5){
				x=CAMERA_WIDTH;
				b.physicsHandler.setVelocityX(-VELOCITY);
			}
		}
		
		// The other velocity axis keeps +VELOCITY; onManagedUpdate corrects it at the next edge.
		b.setPosition(x, y);
	}

	/**
	 * No action is needed when an animation starts; among these callbacks only onAnimationFinished
	 * reacts.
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
	public synchronized void onResumeGame() {		
		// Skips the base resume when the engine does not exist yet.
		if(mEngine!=null)super.onResumeGame();
	}

	/**
	 * Animated balloon carrying its own PhysicsHandler and an id from 1 to 4.
	 */
	private class Balloon extends AnimatedSprite{
		
		public PhysicsHandler physicsHandler;		
		public int id;

		public Balloon(int id_in, final float pX, final float pY, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pTiledSpriteVertexBufferObject) {
			super(pX, pY, pTextureRegion, pTiledSpriteVertexBufferObject);
			this.id=id_in;
			this.physicsHandler = new PhysicsHandler(this);
			// Registered as an update handler, the PhysicsHandler moves the sprite by its velocity
			// on every update.
			this.registerUpdateHandler(this.physicsHandler);
		}
		
		@Override
		protected void onManagedUpdate(final float pSecondsElapsed) {

			int nRow,nCol;
			// Grid cell is taken from the position before this update's movement. Example: height
			// 800 gives rows of about 266.7, so mY = 500 is row 1. Width 480 gives columns of 160,
			// so mX = 400 is column 2, and the tile is 1 * 3 + 2 = 5.
			final double fRowHeight = BurstTheBalloons.fCAMERA_HEIGHT/3.0;
			final double fRow= mY / fRowHeight ;
			final double fCol= mX / (BurstTheBalloons.fCAMERA_WIDTH/3.0);

			// Edge tests use the unscaled size. Spawning at x = CAMERA_WIDTH or y = CAMERA_HEIGHT
			// trips the far-edge test at once. A negative spawn trips the zero test.
			if(mX <= 0) physicsHandler.setVelocityX(VELOCITY);
			else if(mX + this.getWidth() >= BurstTheBalloons.CAMERA_WIDTH) physicsHandler.setVelocityX(-VELOCITY);

			if(mY <= 0) physicsHandler.setVelocityY(VELOCITY);
			else if(mY + this.getHeight() >= BurstTheBalloons.CAMERA_HEIGHT) physicsHandler.setVelocityY(-VELOCITY);

			// Ids 1 and 2 turn one degree clockwise per update, ids 3 and 4 the other way, so spin
			// speed follows the frame rate, not elapsed time.
			if(this.id<=2) this.setRotation(this.getRotation()+1);
			else this.setRotation(this.getRotation()-1);

			// Casting to int truncates, so positions just below zero still give 0. The min clamps
			// the far edge, where the quotient can reach 3, back to 2.
			nRow=Math.min((int) fRow, 2);
			nCol=Math.min((int) fCol, 2);

			// Movement from the physics handler and the animation advance happen here, after
			// velocities are corrected, so the move already uses the new direction.
			super.onManagedUpdate(pSecondsElapsed);

			// A row below -1 (far above the top) makes the tile negative; the check leaves the
			// head unchanged then, and it is only set when the tile changes.
			int nTile=nRow * 3 + nCol;
			if(nTile>=0) if(Heads[this.id-1]!=null && Heads[this.id-1].getCurrentTileIndex() != nTile) Heads[this.id-1].setCurrentTileIndex(nTile);
		}
	}
}
