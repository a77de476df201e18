/*
 * Runs a portrait fireworks game where animated rockets rise from the bottom of the screen and
 * burst into fading coloured particles when tapped, each with a sound. Resources are loaded first,
 * then the scene gets a background and its first rockets: one shot at once and three more posted
 * through a delayed handler. Every delayed shot is moved onto the engine's update thread before it
 * changes the scene or the rocket list. Tapping a rocket removes it and schedules a replacement
 * one second later, so rockets keep coming while the player taps. A pause flag set in onPause and
 * cleared in onResume stops new rockets from being added while the activity is paused.
 */
package org.ralnebex.babygames;

import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.GravityParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.primitive.Rectangle;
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
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.color.Color;

public class Fireworks extends MainGameActivity implements AnimatedSprite.IAnimationListener
{
    /**
     * Created with the activity on the thread that builds it, so the delayed shots are timed by
     * that thread's looper rather than by the engine.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreateResources()
    {

        // Texture atlases must be at least as large as their images, and each atlas is loaded to
        // the GPU below before any sprite uses it.
        mBgTexture = new BitmapTextureAtlas(getTextureManager(),512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBgTexture, getAssets(), "gfx/fireworks/bg.png", 0, 0);

        mRedTexture = new BitmapTextureAtlas(getTextureManager(), 32, 32);
        mRedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mRedTexture, getAssets(), "gfx/fireworks/red.png", 0, 0);
        mBlueTexture = new BitmapTextureAtlas(getTextureManager(), 16, 16);
        mBlueTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBlueTexture, getAssets(), "gfx/fireworks/blue.png", 0, 0);
        mGreenTexture = new BitmapTextureAtlas(getTextureManager(), 32, 32);
        mGreenTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGreenTexture, getAssets(), "gfx/fireworks/green.png", 0, 0);
        mYellowTexture = new BitmapTextureAtlas(getTextureManager(), 16, 16);
        mYellowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mYellowTexture, getAssets(), "gfx/fireworks/yellow.png", 0, 0);
        mRocketTexture = new BitmapTextureAtlas(getTextureManager(), 720, 120);
        // The rocket image is cut into 6 columns and 1 row, giving six 120x120 animation tiles.
        mRocketTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mRocketTexture, getAssets(), "gfx/fireworks/rocket2.png", 0, 0, 6, 1);

        mBgTexture.load();
        mRedTexture.load();
        mGreenTexture.load();
        mYellowTexture.load();
        mBlueTexture.load();
        mRocketTexture.load();

        try
        {
            // If loading fails, mFireworkSound stays null and the touch handler simply plays no
            // sound.
            mFireworkSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mfx/firework.ogg");
        }
        catch (final IOException e)
        {
            // Do nothing
        }
    }

    private void shootRocket()
    {
        float startX =  CAMERA_WIDTH/2;
        float startY = 0;

        // Delayed shots come through the update thread, which waits while the game is paused, so
        // none of them is dropped here.
        if (mEngine != null && bPaused == false)
        {
            // The RocketSprite constructor places the rocket itself at the bottom centre of the
            // camera.
            RocketSprite rocket = new RocketSprite(startX, startY, mRocketTextureRegion, this.getVertexBufferObjectManager());
            rockets.add(rocket);

            // Cycles through the six tiles at 50 ms each, looping.
            rocket.animate(50);
            mScene.attachChild(rocket);
            // Registering the touch area is what lets onAreaTouched receive taps on this rocket.
            mScene.registerTouchArea(rocket);
        }
    }

    /**
     * Builds a one-shot burst of up to 20 particles at (posX, posY), attaches it to target, and
     * removes it again after mTimePart seconds.
     */
    public final void createExplosion(final float posX, final float posY, final IEntity target,
            final SimpleBaseGameActivity activity)
    {
        int mNumPart = 20;
        int mTimePart = 5;
        IEntityFactory<Rectangle> rectangleFact;
        final PointParticleEmitter particleEmitter = new PointParticleEmitter(posX, posY);
        final Random randomno = new Random();

        rectangleFact = new IEntityFactory<Rectangle>()
        {
            @Override
            public Rectangle create(final float pX, final float pY)
            {
                final Rectangle rect = new Rectangle(posX, posY, 20, 20, activity.getVertexBufferObjectManager());
                rect.setColor(Color.YELLOW);
                return rect;
            }
        };

        IEntityFactory<Sprite> spriteFact;
        spriteFact = new IEntityFactory<Sprite>()
        {
            @Override
            public Sprite create(final float pX, final float pY)
            {
                ITextureRegion iRegion;
                // Values 3, 4 and 5 all fall to the default, so about half of the particles are
                // yellow and a sixth each are red, blue or green.
                switch (randomno.nextInt(6))
                {
                case 0:
                    iRegion = mRedTextureRegion;
                    break;

                case 1:
                    iRegion = mBlueTextureRegion;
                    break;

                case 2:
                    iRegion = mGreenTextureRegion;
                    break;

                default:
                    iRegion = mYellowTextureRegion;
                    break;

                }
                // Every particle is drawn at 32x32, so the 16x16 blue and yellow images are
                // stretched.
                return new Sprite(pX, pY, 32, 32, iRegion, activity.getVertexBufferObjectManager());
            }
        };

        // Emits at 500 per second, but with a cap of mNumPart particles the full burst appears
        // almost at once.
        final ParticleSystem<Sprite> particleSystem = new ParticleSystem<Sprite>(spriteFact, particleEmitter,
                500.0f, 500.0f, mNumPart);
        // Each particle starts with a random speed between -100 and 100 pixels per second on each
        // axis, which spreads them in all directions.
        particleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-100, +100, -100, +100));
        // Fades alpha from 1 to 0 over the first 3 seconds (0.6 × 5), so particles are invisible
        // before the timer removes the system at 5 seconds.
        particleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(0, 0.6f * mTimePart, 1, 0));
        final GravityParticleInitializer<Sprite> gravity = new GravityParticleInitializer<Sprite>();
        // Positive Y pulls particles down the screen, and the random X acceleration of -15 to 15
        // adds sideways drift.
        gravity.setAccelerationY(70);
        gravity.setAccelerationX(-15, 15);
        particleSystem.addParticleInitializer(gravity);
        target.attachChild(particleSystem);
        // Fires once after mTimePart seconds; the callback also unregisters the handler so it is
        // not kept on the target.
        target.registerUpdateHandler(new TimerHandler(mTimePart, new ITimerCallback()
        {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
                particleSystem.detachSelf();
                target.sortChildren();
                target.unregisterUpdateHandler(pTimerHandler);
            }
        }));

    }

    @Override
    public Scene onCreateScene()
    {
        this.mEngine.registerUpdateHandler(new FPSLogger());
        final Scene scene = new Scene();
        mScene = scene;

        // The background fills the camera and is attached first, so rockets and bursts are drawn
        // over it.
        Sprite bg = new Sprite(0,0, CAMERA_WIDTH, CAMERA_HEIGHT, mBgTextureRegion, this.getVertexBufferObjectManager());
        scene.attachChild(bg);

        shootRocket();

        handler.postDelayed(runnable, 100);
        handler.postDelayed(runnable, 500);
        handler.postDelayed(runnable, 1000);
        // Set to the target count that the touch handler compares against when it schedules
        // replacements.
        nNumRockets = 3;

        scene.setOnAreaTouchListener(new IOnAreaTouchListener() {
        int[] aiFrames = {0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0};
        long[] aiDurations = {50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50};

        @Override
        public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
            // Any action except lift (down or move) counts as a tap, so a finger dragged onto a
            // rocket also bursts it.
            if (pSceneTouchEvent.getAction() != TouchEvent.ACTION_UP) {

                if (mFireworkSound != null) mFireworkSound.play();
                // The burst is centred on the rocket, using its position plus half its width and
                // height.
                createExplosion(((AnimatedSprite)pTouchArea).getX() + ((AnimatedSprite)pTouchArea).getWidth()/2, 
                        ((AnimatedSprite)pTouchArea).getY() + ((AnimatedSprite)pTouchArea).getHeight()/2, scene, Fireworks.this);
                // The cast holds because only RocketSprite instances are registered as touch
                // areas.
                RocketSprite iRocket = ((RocketSprite)pTouchArea);
                rockets.remove(iRocket);
                nNumRockets--;
                mScene.detachChild(iRocket);
                // Once unregistered, later move events from the same finger cannot burst this
                // rocket a second time.
                mScene.unregisterTouchArea(iRocket);

                // The count starts at 3 and was just decremented, so this branch runs on every tap
                // and a replacement rocket follows one second later.
                if (nNumRockets < 3)
                {
                    nNumRockets++;
                    handler.postDelayed(runnable, 1000);
                }
            }
            // Returning true consumes the event for every action, including lift.
            return true;
        } 
        });

        return scene;
    }

    ArrayList<RocketSprite> rockets = new ArrayList<RocketSprite>();
    private Camera mCamera;

    private TextureRegion mRedTextureRegion;
    private TextureRegion mGreenTextureRegion;
    private TextureRegion mBlueTextureRegion;
    private TextureRegion mYellowTextureRegion;
    private TiledTextureRegion mRocketTextureRegion;

    /**
     * Static, so these atlases are shared by every instance of the activity.
     */
    private static BitmapTextureAtlas mRocketTexture;
    private static BitmapTextureAtlas mRedTexture;
    private static BitmapTextureAtlas mGreenTexture;
    private static BitmapTextureAtlas mBlueTexture;
    private static BitmapTextureAtlas mYellowTexture;

    private static BitmapTextureAtlas mBgTexture;
    private ITextureRegion mBgTextureRegion;
    private Sound mFireworkSound;

    Scene mScene;
    /**
     * Target number of rockets on screen.
     */
    int nNumRockets = 0;
    int nCurrentRocket = 0;
    boolean bPaused = false;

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

        // Returns the sprite to its first tile when an animation this listener watches ends.
        pAnimatedSprite.setCurrentTileIndex(0);

    }

    /**
     * Flies a rocket upward with a small random sideways drift, and sends it back to the bottom
     * centre when it leaves the screen.
     */
    private class RocketSprite extends AnimatedSprite
    {
        private float fXVelocity;

        /**
         * Both are negative because negative Y moves up the screen; MAX_VELOCITY is the faster
         * climb.
         */
        private float MIN_VELOCITY = -100.0f;
        private float MAX_VELOCITY = -250.0f;

        private float fScale = 1;
        public PhysicsHandler physicsHandler;


        public RocketSprite(float pX, float pY,
                ITiledTextureRegion pTextureRegion, VertexBufferObjectManager iVBO) {
            super(pX, pY, pTextureRegion, iVBO);


            physicsHandler = new PhysicsHandler(this);
            registerUpdateHandler(physicsHandler);
            // Starts at the camera's bottom edge, offset left by one scaled sprite width from the
            // centre.
            setPosition(CAMERA_WIDTH/2 - getWidth()*fScale, CAMERA_HEIGHT);

            Random iRandom = new Random();
            // A drift factor in [-0.5, 0.5): x velocity between -50 and 50 pixels per second and a
            // tilt between -25 and 25 degrees leaning the same way.
            fXVelocity = iRandom.nextFloat() - 0.5f;
            physicsHandler.setVelocityX(fXVelocity * 100);

            setRotation(fXVelocity * 50);
            setScale(fScale);
        }

        @Override
        protected void onManagedUpdate(float pSecondsElapsed) {

            // The rocket has fully left the top once its bottom edge reaches y = 0.
            if (mY + getHeight() <=0)
            {
                resetRocket();
            }

            // Resets when the right edge crosses the left border or reaches the right border; the
            // same x drift then carries it upward again.
            if (mX + getWidth()*fScale <=0 || mX + getWidth()*fScale >= CAMERA_WIDTH)
            {
                resetRocket();
            }
            // Speed eases off as the rocket climbs: at y = CAMERA_HEIGHT it is -250 + 0 = -250,
            // halfway up -250 + 125 = -125, and from 60% of the way up the result reaches -100 and
            // min clamps it there.
            physicsHandler.setVelocityY(Math.min(MIN_VELOCITY, MAX_VELOCITY + (CAMERA_HEIGHT - mY) / CAMERA_HEIGHT * -MAX_VELOCITY));
            
            // Called after the new velocity is set, so the physics handler moves the sprite with
            // it in this same update.
            super.onManagedUpdate(pSecondsElapsed);
        }

        private void resetRocket() {
            // Moves the rocket back to the start point but keeps its current x velocity and tilt.
            setPosition(CAMERA_WIDTH/2 - getWidth()*fScale, CAMERA_HEIGHT);
        }

    }


    /**
     * Each post of this runnable fires one rocket shot.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The scene and the rocket list are changed on the engine's update thread only.
            runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    shootRocket();
                }
            });
        }
    };

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Runs before CAMERA_WIDTH and CAMERA_HEIGHT are read for the camera below.
        setCameraHeight();
        this.mCamera = new Camera( 0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        // Full screen, fixed portrait, with the scene stretched to fill the display whatever its
        // aspect ratio.
        final EngineOptions engineOptions= new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,  new FillResolutionPolicy(), this.mCamera);
        // Needed so SoundFactory can create the firework sound in onCreateResources.
        engineOptions.getAudioOptions().setNeedsSound(true);
        // Lets several fingers burst different rockets at the same time.
        engineOptions.getTouchOptions().setNeedsMultiTouch(true);
        return engineOptions;
    }

    @Override
    public synchronized void onResumeGame() {
        // Forwards to the engine's resume only after the engine exists.
        if(this.mEngine != null) {
            super.onResumeGame();
        }
    }

    @Override
    public void onPause() {
        // Read by shootRocket, so no rocket is shot while paused.
        bPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Cleared before the superclass resumes, so shots posted from then on are accepted.
        bPaused = false;
        super.onResume();
    }

}
