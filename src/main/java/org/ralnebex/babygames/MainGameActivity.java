/*
 * Abstract AndEngine base activity for the games: it sizes the camera to the screen's aspect ratio
 * and adds a child lock on top of whatever scene a subclass builds. While PrefsStore reports the
 * app locked, key presses are swallowed and four numbered sprites appear in the screen corners.
 * Tapping them in order 1, 2, 3, 4 closes the activity. Unlock progress lives in the static
 * nCurrentLockNo, shared by every NumberSprite, and a wrong tap resets all four sprite fields
 * together. Subclasses read cbPause and the camera sizes.
 */
package org.ralnebex.babygames;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.ralnebex.babygames.utils.PrefsStore;

public abstract class MainGameActivity extends
		SimpleBaseGameActivity {
	boolean isBackPressed = false;
	long delay = 1000; // 1 seconds
	/**
	 * Next number expected in the unlock sequence, counting up from 1. It is static, so one
	 * counter is shared by every instance of every subclass in the process.
	 */
	static int nCurrentLockNo = 1; 

	/**
	 * Scene-unit camera size. The width stays 480 and setCameraHeight rewrites the height to match
	 * the screen. The float copies mirror the int values for float layout math.
	 */
	protected static int CAMERA_WIDTH = 480;
	protected static int CAMERA_HEIGHT = 800;
	protected static float fCAMERA_WIDTH = 480;
	protected static float fCAMERA_HEIGHT = 800;

	private static Texture mTextureLockNo1;

	private AlertDialog alertDialog;
	/**
	 * Set once ShowLockNumbers has attached the sprites, so later key presses do not build a
	 * second set.
	 */
	boolean cbLockNosVisible = false; 
	/**
	 * Corner sprites created by ShowLockNumbers. Any wrong tap resets all four, and they exist by
	 * then because touches only reach them after creation.
	 */
	NumberSprite i1;
	NumberSprite i2;
	NumberSprite i3;
	NumberSprite i4;
	protected boolean cbPause = false;
	
	
	/**
	 * Must run before the Camera is built in onCreateEngineOptions so the camera keeps the
	 * screen's aspect ratio. The float casts stop integer division from truncating the ratio.
	 */
	protected void setCameraHeight() {

		int screen_height, screen_width;

		screen_width = getWindowManager().getDefaultDisplay().getWidth();
		screen_height = getWindowManager().getDefaultDisplay().getHeight();

		// Example: a 1080x1920 screen gives 480 * (1920 / 1080) = 853.33, cast down to 853.
		CAMERA_HEIGHT = (int) (CAMERA_WIDTH * ((float) screen_height / (float) screen_width));
		fCAMERA_HEIGHT = CAMERA_HEIGHT;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public synchronized void onResumeGame() {
		// Feedback may have been switched on in Settings since the scene was built.
		if (PrefsStore.isFeedbackEnabled(this)) {
			mEngine.enableVibrator(this);
		}
		super.onResumeGame();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The scene null check keeps ShowLockNumbers from attaching to a scene that does not exist
		// yet. When locked, the super handler is never called, so Back does not close the
		// activity.
		if (PrefsStore.isLocked(this)
				&& (mEngine.getScene() != null) ) {
			// Keys are swallowed while locked; show the unlock numbers instead
			if (!cbLockNosVisible)
			{
				ShowLockNumbers();
			}
			return false;
		}

		else
			return super.onKeyDown(keyCode, event);
	}

	private InterstitialAd interstitial;

	/**
	 * Reads the "saves" count, defaulting to 0. From two saves on, nextInt(5) yields 0 to 4, so an
	 * ad is built and requested about one time in five. It is shown once loaded, and a load
	 * failure shows nothing.
	 */
	private void CreateInterstitial() {
		SharedPreferences settings = getSharedPreferences(
				Settings.PREFS_NAME, 0);
		int nSaveInterval = settings.getInt("saves", 0);

		if (nSaveInterval >= 2) {
			Random r = new Random();
			int i1 = r.nextInt(5); // 4 is last possible value, 0 first
			if (i1 == 0) {
				// Create the interstitial.
				interstitial = new InterstitialAd(this);
					interstitial
						.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);

				// Show the interstitial as soon as it has loaded.
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						interstitial.show();
					}

					@Override
					public void onAdFailedToLoad(int errorcode) {

					}

				});
			}
		}
	}
	
	/**
	 * Each digit gets its own 128x64 atlas cut into a 2x1 tiled region, so each tile is 64x64.
	 * Tile 0 shows by default and tile 1 once that number is accepted.
	 */
	private void ShowLockNumbers() {
		cbLockNosVisible = true; 

		final BitmapTextureAtlas iTexture1 = new BitmapTextureAtlas(
				this.getTextureManager(), 128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		final BitmapTextureAtlas iTexture2 = new BitmapTextureAtlas(
				this.getTextureManager(), 128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final BitmapTextureAtlas iTexture3 = new BitmapTextureAtlas(
				this.getTextureManager(), 128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final BitmapTextureAtlas iTexture4 = new BitmapTextureAtlas(
				this.getTextureManager(), 128, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		TiledTextureRegion myTiledTextureRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(iTexture1, this.getAssets(),
						"gfx/1.png", 0, 0, 2, 1);
		TiledTextureRegion myTiledTextureRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(iTexture2, this.getAssets(),
						"gfx/2.png", 0, 0, 2, 1);
		TiledTextureRegion myTiledTextureRegion3 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(iTexture3, this.getAssets(),
						"gfx/3.png", 0, 0, 2, 1);
		TiledTextureRegion myTiledTextureRegion4 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(iTexture4, this.getAssets(),
						"gfx/4.png", 0, 0, 2, 1);

		iTexture1.load();
		iTexture2.load();
		iTexture3.load();
		iTexture4.load();

		i1 = new NumberSprite(1, 0f, 0f, myTiledTextureRegion1,
				this.getVertexBufferObjectManager());
		// The 64 offsets match the tile size and place the sprites flush with the right and bottom
		// edges. For example, a width of 480 puts the sprite at x = 416.
		i2 = new NumberSprite(2, CAMERA_WIDTH - 64, 0f,
				myTiledTextureRegion2, this.getVertexBufferObjectManager());
		i3 = new NumberSprite(3, 0f, CAMERA_HEIGHT - 64f,
				myTiledTextureRegion3, this.getVertexBufferObjectManager());
		i4 = new NumberSprite(4, CAMERA_WIDTH - 64f, CAMERA_HEIGHT - 64f,
				myTiledTextureRegion4, this.getVertexBufferObjectManager());

		// Registering the touch areas makes the scene route taps to NumberSprite.onAreaTouched.
		// Attaching them after the game content draws them above it.
		mEngine.getScene().registerTouchArea(i1);
		mEngine.getScene().registerTouchArea(i2);
		mEngine.getScene().registerTouchArea(i3);
		mEngine.getScene().registerTouchArea(i4);

		mEngine.getScene().attachChild(i1);
		mEngine.getScene().attachChild(i2);
		mEngine.getScene().attachChild(i3);
		mEngine.getScene().attachChild(i4);

	}

	/**
	 * Clears isBackPressed whenever any message arrives.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isBackPressed = false;
		}
	};

	private class NumberSprite extends TiledSprite {
		int nID;

		public NumberSprite(int id, float pX, float pY,
				ITiledTextureRegion pTextureRegion,
				VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
			nID = id;
		}

		public int getId() {
			return nID;
		}

		/**
		 * Runs for every touch event of a press, not just the first. Trace: with 1 expected,
		 * tapping 1 shows tile 1 and expects 2. Further events on 1 match nCurrentLockNo - 1 and
		 * keep progress. Tapping 3 resets the counter to 1 and all tiles to 0. Tapping 4 while 4
		 * is expected calls finish(). Returns true so the touch is consumed.
		 */
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			{
				int nPressedNumber = getId();
				// Numbers must be touched in order 1-4; touching 4 last unlocks
				if (nPressedNumber == nCurrentLockNo) {
					setCurrentTileIndex(1);
					nCurrentLockNo++;
					if (nPressedNumber == 4)
					{
						finish();
					}

				} else if (nPressedNumber == nCurrentLockNo - 1) {
					// Same number touched again: keep the progress
				}

				else

				{
					// Wrong number: start over
					nCurrentLockNo = 1;
					i1.setCurrentTileIndex(0);
					i2.setCurrentTileIndex(0);
					i3.setCurrentTileIndex(0);
					i4.setCurrentTileIndex(0);
				}
				return true;
			}

		}
	}

	 @Override
	    protected void onResume() {
	        // cbPause is set just before the base onPause and cleared just before the base
	        // onResume, so subclasses can tell whether the activity is paused.
	        cbPause = false;
	        super.onResume();
	    }

	    @Override
	    protected void onPause() {
	        cbPause = true;
	        super.onPause();
	    }
	@Override
		    protected void onStop() {
		        super.onPause();
		    }
}
