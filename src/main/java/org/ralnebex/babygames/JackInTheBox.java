/*
 * AndEngine jack-in-the-box screen. Holding a finger down plays the music and turns the crank
 * frames; lifting the finger pauses both. When the music reaches its end, the jack jumps out with
 * a sound. The Jack sprite carries a state number from the constants below, which touch handling,
 * jumpOut and onAnimationFinished read and change. onCreateResources loads the textures and audio
 * that onCreateScene then uses.
 */
package org.ralnebex.babygames;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.ralnebex.babygames.utils.PrefsStore;

public class JackInTheBox extends MainGameActivity implements AnimatedSprite.IAnimationListener, MediaPlayer.OnCompletionListener
{
    /**
     * Animation states kept in Jack.animation. This file sets only HANDLE_DOWN, JACK_OUT and
     * HANDLE_UP.
     */
    static final int NONE = 0;
    static final int HANDLE_DOWN = 1;
    static final int HANDLE_UP = 2;
    static final int JACK_OUT = 3;
    static final int JACK_IN = 4;
    
    private Camera mCamera;
    Music music;
    Sound sound;
    private int nTimeToJumpOut = 10;
    private int nPreviousPlayTime = 0;
    boolean isTouching = false;
    Timer timer;
    /**
     * Starts true so that the first touch starts the music. True means a touch-down may start
     * playback.
     */
    boolean musicPaused = true;
    
    private TextureRegion mBgTextureRegion;	
    private static BitmapTextureAtlas mBgTexture;
    
    private static Texture mJackTexture;
    private TiledTextureRegion mJackTextureRegion;
    Jack jack;
    
	@Override
    public EngineOptions onCreateEngineOptions() 
    {
        setCameraHeight();
        mCamera = new Camera(0, 0, MainGameActivity.CAMERA_WIDTH, MainGameActivity.CAMERA_HEIGHT);
        // FillResolutionPolicy stretches the camera view to fill the whole screen.
        EngineOptions iOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), this.mCamera);
        iOptions.getAudioOptions().setNeedsSound(true);
        iOptions.getAudioOptions().setNeedsMusic(true);
        iOptions.getTouchOptions().setNeedsMultiTouch(true);
        return iOptions;
    }
    
    
  @Override
    public void onCreateResources() 
    {
          mBgTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
          mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBgTexture, this.getAssets(), "gfx/jackbox_bg.png", 0 ,0);

          mJackTexture = new BitmapTextureAtlas(this.getTextureManager(), 1000, 756, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
          // Tiled as 5 columns by 4 rows. Frames 0–9 are used for the crank and 10–14 for the
          // jump.
          mJackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset((BitmapTextureAtlas) mJackTexture, this.getAssets(), "gfx/jack_sprite.png", 0, 0,5,4);
        
          // Load failures are ignored, so music or sound stays null. jumpOut checks sound before
          // playing it.
          try
          {
            this.music = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "mfx/jack_music.ogg");        
            this.music.setLooping(false);
          }
          catch (IOException e) 
          {
          }
          
          try
          {
            this.sound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "mfx/jack_noise.ogg");
          }
          catch (IOException e) 
          {
          }

          // The atlases are loaded after their regions are defined on them.
          mBgTexture.load();
          mJackTexture.load();
    }
  /**
   * AnimatedSprite plus an int state, so callbacks can tell which animation just ran.
   */
  private static class Jack extends AnimatedSprite
  {
      int animation = 0;
      public Jack(float pX, float pY, float fJackWidth,
                  float fJackHeight, TiledTextureRegion mJackTextureRegion,
                  VertexBufferObjectManager vertexBufferObjectManager)
    {
          super(pX, pY, fJackWidth, fJackHeight ,mJackTextureRegion, vertexBufferObjectManager);
    }
      public Jack(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager vertexBufferObjectManager)
      {
          super(pX,pY,pTextureRegion,vertexBufferObjectManager);
      }

      public void setAnimation(int pAnimation)
      {
          animation = pAnimation;
      }

      public int getAnimation()
      {
          return animation;
      }

  }

@Override
  public Scene onCreateScene() 
  {
	  	this.mEngine.registerUpdateHandler(new FPSLogger());
        if(PrefsStore.isFeedbackEnabled(this))
            this.mEngine.enableVibrator(this);

	  	Scene scene = new Scene(1);
        Sprite bg  = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mBgTextureRegion, this.getVertexBufferObjectManager());
        scene.attachChild(bg);
        // A square sprite with side CAMERA_WIDTH/1.5, centered. For example, a width of 480 gives
        // a side of 320 and x = 240 - 160 = 80.
        final float fJackHeight = CAMERA_WIDTH/1.5f;
        jack = new Jack(CAMERA_WIDTH/2 - fJackHeight/2, CAMERA_HEIGHT/2 - fJackHeight/2, fJackHeight,fJackHeight, mJackTextureRegion, this.getVertexBufferObjectManager());
        scene.attachChild(jack);
        // The fixed seed gives the same value on every run, within 5 to 14.
        nTimeToJumpOut = (new Random(19580427L)).nextInt(10) + 5;
        scene.setOnSceneTouchListener(new IOnSceneTouchListener() 
        {
            public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) 
            {
                // Lifting the finger pauses the music and stops the crank, but only while the
                // music is actually playing.
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
                {
                    isTouching = false;
                    if(music.isPlaying())
                    {
                        music.pause();
                        musicPaused = true;
                        jack.stopAnimation();
                    }
                }
                else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
                {
                    isTouching = true;
                    // A touch-down starts only when the music is paused and the jack is not out.
                    // After the jump, onAnimationFinished changes the state to HANDLE_UP, which
                    // lets touches start it again.
                    if(musicPaused && jack.getAnimation() != JACK_OUT)
                    {
                        musicPaused = false;
                        music.play();
                        jack.setAnimation(HANDLE_DOWN);
                        // Ten frames at 100 ms each make one 1-second crank pass, repeated with a
                        // loop count of 15.
                        jack.animate(new long[]{100, 100, 100,100, 100, 100,100 , 100, 100,100},0,9,15,JackInTheBox.this);
                    }
                }
                return true;
            }
        });
        // The jump is driven by the music ending, not by the touch count or a timer.
        music.setOnCompletionListener(this);

        return scene;
  }

    @Override
    public void onAnimationStarted(AnimatedSprite animatedSprite, int i) 
    {
    }


    @Override
    public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int i, int i2) 
    {
    }

    @Override
    public void onAnimationLoopFinished(AnimatedSprite animatedSprite,int i, int i2) 
    {
    }

    @Override
    public void onAnimationFinished(AnimatedSprite animatedSprite) 
    {
      // Only the end of the jump animation changes state, moving JACK_OUT to HANDLE_UP so the next
      // touch can play again.
      switch(jack.getAnimation())
      {
          case HANDLE_DOWN:
              break;
          case HANDLE_UP:
              break;
          case JACK_OUT:
              jack.setAnimation(HANDLE_UP);
              break;
          case JACK_IN:
              break;
          case NONE:
            break;
      }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        jumpOut();
        // Rewinds after the jump so the next touch plays the tune from the start.
        music.seekTo(0);
    }
    /**
     * Stops the crank, plays the sound if it loaded, and marks the music paused so a later touch
     * can restart it. It then runs frames 10–14 at 100 ms each with a loop count of 0.
     */
    public void jumpOut()
    {
        jack.stopAnimation();
        if (sound != null) sound.play();
        musicPaused = true;
        jack.setAnimation(JACK_OUT);
        jack.animate(new long[]{100, 100, 100,100, 100},10,14,0,JackInTheBox.this);
    }
    /**
     * Restarts the tune from the beginning and clears the paused flag.
     */
    public void playMusic()
    {
        music.seekTo(0);
        music.play();
        musicPaused = false;
    }

    @Override
    public synchronized void onResumeGame() 
    {
        // Calls super only once an engine exists.
        if(mEngine != null)
            super.onResumeGame(); 
    }
}
