/*
 * Checks the lock set in Settings: with it on, back on a game screen adds four number sprites
 * instead of finishing, and only touching 1, 2, 3, 4 in order finishes the activity.
 * lockInSettings stores the lock through the Settings screen before each test, so each game
 * started afterwards finds it on; the last test turns it off the same way. Numbers are touched at
 * their centres through Games.tap.
 */
package org.ralnebex.babygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A locked game swallows keys and opens only when the numbers 1-4 are touched in order. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
	@Before
	public void lockInSettings() {
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
		// The lock is changed on the checkbox and the screen then paused; the tests rely on this
		// storing it.
		settings.get().lock.setChecked(true);
		settings.pause();
	}

	static void pressBack(MainGameActivity game) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static TiledSprite[] numbers(MainGameActivity game) {
		return new TiledSprite[] { game.i1, game.i2, game.i3, game.i4 };
	}

	/** Touches the number sprites in the given order. */
	static void touch(MainGameActivity game, int... numbers) {
		for (int number : numbers) {
			Games.tap(game, numbers(game)[number - 1]);
		}
	}

	@Test
	public void touching1234InTheCornersUnlocksTheGameEachTime() {
		for (Class<? extends MainGameActivity> screen : List.of(BurstTheBalloons.class, Fireworks.class)) {
			MainGameActivity game = Games.start(screen);
			Scene scene = game.getEngine().getScene();
			int children = scene.getChildCount();
			pressBack(game);
			assertFalse(game.isFinishing());
			// Back adds the four number sprites to the scene rather than closing the game.
			assertEquals(children + 4, scene.getChildCount());
			TiledSprite[] numbers = numbers(game);
			assertEquals(0, numbers[0].getX(), 0);
			// Number 1 sits at x 0 and number 4 at the bottom, 64 above the camera height.
			assertEquals(MainGameActivity.CAMERA_HEIGHT - 64, numbers[3].getY(), 0);
			touch(game, 1, 2, 3);
			// A touched number in the right order shows tile 1.
			assertEquals(1, numbers[2].getCurrentTileIndex());
			assertFalse(game.isFinishing());
			touch(game, 4);
			assertTrue(game.isFinishing());
		}
	}

	@Test
	public void aWrongNumberStartsOverAndARepeatKeepsTheProgress() {
		WhackAMole game = Games.start(WhackAMole.class);
		pressBack(game);
		// The repeated 1 keeps the progress at 1, 2 advances to 2, then 4 out of order resets it,
		// so numbers 1 and 2 are back on tile 0.
		touch(game, 1, 1, 2, 4);
		assertEquals(0, numbers(game)[0].getCurrentTileIndex());
		assertEquals(0, numbers(game)[1].getCurrentTileIndex());
		assertFalse(game.isFinishing());
		// The repeated 3 keeps the progress, so 4 still completes the sequence.
		touch(game, 1, 2, 3, 3, 4);
		assertTrue(game.isFinishing());
	}

	@Test
	public void withTheLockOffBackClosesTheGame() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Calling onPause directly, not through a controller, is enough to store the lock as off.
		settings.lock.setChecked(false);
		settings.onPause();
		Fireworks game = Games.start(Fireworks.class);
		pressBack(game);
		assertTrue(game.isFinishing());
	}
}
