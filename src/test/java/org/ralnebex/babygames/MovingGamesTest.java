/*
 * Checks the screens whose sprites move by themselves: BurstTheBalloons, WhackAMole, Fireworks and
 * JackInTheBox. Games.advance moves the main looper's clock so updates and animations step, while
 * Thread.sleep lets real time pass where the mole's laugh countdown depends on it. Sprites are
 * found by their index among the scene's children or by the games' fields, so a change in the
 * order a screen attaches its children breaks these lookups.
 */
package org.ralnebex.babygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** The screens that move by themselves, run on the main looper's clock. */
@RunWith(RobolectricTestRunner.class)
public class MovingGamesTest {
	static final float W = MainGameActivity.CAMERA_WIDTH;

	/** The scene's children from the first balloon on: bg, 4 bodies, 4 arms, 4 heads come before. */
	static AnimatedSprite balloon(BurstTheBalloons game, int id) {
		// With ids from 1, balloon 1 is child 13, after the 13 children listed above.
		return (AnimatedSprite) game.getEngine().getScene().getChildByIndex(12 + id);
	}

	@Test
	public void burstTheBalloonsBurstsTheTouchedBalloonAndSendsItBackIn() {
		BurstTheBalloons game = Games.start(BurstTheBalloons.class);
		AnimatedSprite b1 = balloon(game, 1);
		// Placing the balloon at a known spot gives the tap a fixed target.
		b1.setPosition(100, 100);
		Games.tap(game, b1);
		assertEquals(1, Games.plays(game, "mfx/balloon_burst.ogg"));
		assertEquals(1, Games.plays(game, "mfx/balloon_yay.ogg"));
		assertTrue(b1.isAnimationRunning());
		// Bursting balloon 1 raises only child 1's arms: aArmsSprite[0] runs, [1] does not.
		assertTrue(game.aArmsSprite[0].isAnimationRunning());
		assertFalse(game.aArmsSprite[1].isAnimationRunning());
		// After 720 ms the burst is over, the balloon is back on tile 0 and sits within 5 pixels
		// of an edge or beyond it.
		Games.advance(720);
		assertFalse(b1.isAnimationRunning());
		assertEquals(0, b1.getCurrentTileIndex());
		float h = MainGameActivity.CAMERA_HEIGHT;
		assertTrue(b1.getX() < -b1.getWidth() + 5 || b1.getX() > W - 5 || b1.getY() < -b1.getHeight() + 5
				|| b1.getY() > h - 5);
	}

	@Test
	public void balloonsBounceSpinAndTurnTheirChildsHead() {
		BurstTheBalloons game = Games.start(BurstTheBalloons.class);
		AnimatedSprite b2 = balloon(game, 2);
		float h = MainGameActivity.CAMERA_HEIGHT;
		// The bottom-right corner makes it bounce off both walls.
		b2.setPosition(W - b2.getWidth(), h - b2.getHeight());
		float rotation = b2.getRotation();
		Games.advance(100);
		// After 100 ms it has moved about 10 pixels up and left, within 2, so both speeds were
		// reversed.
		assertEquals(W - b2.getWidth() - 10, b2.getX(), 2);
		assertEquals(h - b2.getHeight() - 10, b2.getY(), 2);
		assertTrue(b2.getRotation() > rotation);
		b2.setPosition(W / 2, h * 0.7f);
		Games.advance(20);
		// Heads is static and Heads[1] is child 2's head; with balloon 2 in the middle of the
		// lower area it shows tile 7.
		assertEquals(7, BurstTheBalloons.Heads[1].getCurrentTileIndex());
	}

	@Test
	public void onlyTheTopmostBalloonUnderATouchBursts() {
		BurstTheBalloons game = Games.start(BurstTheBalloons.class);
		balloon(game, 3).setPosition(200, 200);
		balloon(game, 4).setPosition(200, 200);
		// Balloon 4 comes later among the scene's children, so it is on top and the one that
		// bursts.
		Games.tap(game, balloon(game, 3));
		assertTrue(balloon(game, 4).isAnimationRunning());
		assertFalse(balloon(game, 3).isAnimationRunning());
	}

	@Test
	public void whackAMoleMovesTheWhackedMoleToAnotherHole() {
		WhackAMole game = Games.start(WhackAMole.class);
		AnimatedSprite mole = (AnimatedSprite) game.getEngine().getScene().getChildByIndex(1);
		for (int i = 1; i <= 5; i++) {
			float x = mole.getX(), y = mole.getY();
			Games.tap(game, mole);
			assertEquals(i, Games.plays(game, "mfx/jack_noise.ogg"));
			// A whacked mole shows tile 10, and a second tap during that animation plays no second
			// noise.
			assertEquals(10, mole.getCurrentTileIndex());
			Games.tap(game, mole);
			assertEquals(i, Games.plays(game, "mfx/jack_noise.ogg"));
			// After 1050 ms the mole rests on tile 0 at a different hole.
			Games.advance(1050);
			assertFalse(mole.isAnimationRunning());
			assertEquals(0, mole.getCurrentTileIndex());
			assertTrue(x != mole.getX() || y != mole.getY());
		}
	}

	@Test
	public void anUnwhackedMoleLaughsHidesAndMoves() throws InterruptedException {
		WhackAMole game = Games.start(WhackAMole.class);
		AnimatedSprite mole = (AnimatedSprite) game.getEngine().getScene().getChildByIndex(1);
		float x = mole.getX(), y = mole.getY();
		// The countdown runs on real time, so the test sleeps; 3.3 seconds brings exactly one
		// laugh.
		Thread.sleep(3300);
		assertEquals(1, Games.plays(game, "mfx/laugh.ogg"));
		Games.advance(20);
		assertTrue(mole.isAnimationRunning());
		// Laughing tiles are below 10; whacked tiles are 10 and up.
		assertTrue(mole.getCurrentTileIndex() < 10);
		Games.advance(1050);
		assertFalse(mole.isAnimationRunning());
		assertTrue(x != mole.getX() || y != mole.getY());
	}

	@Test
	public void aMoleWhackedLateInTheCountdownWaitsAFullNewOne() throws InterruptedException {
		WhackAMole game = Games.start(WhackAMole.class);
		AnimatedSprite mole = (AnimatedSprite) game.getEngine().getScene().getChildByIndex(1);
		Games.tap(game, mole);
		Games.advance(1050);
		// The second whack comes 3.5 seconds into the countdown; 3.5 seconds after it there is
		// still no laugh and 4.5 seconds after it there is one, so the countdown started again in
		// full.
		Thread.sleep(2500);
		Games.tap(game, mole);
		Thread.sleep(1000);
		Games.advance(20);
		assertEquals(0, Games.plays(game, "mfx/laugh.ogg"));
		// The mole is still on its whacked tiles.
		assertTrue(mole.getCurrentTileIndex() >= 10);
		Games.advance(1050);
		Thread.sleep(2500);
		assertEquals(0, Games.plays(game, "mfx/laugh.ogg"));
		Thread.sleep(1000);
		assertEquals(1, Games.plays(game, "mfx/laugh.ogg"));
	}

	@Test
	public void fireworksExplodesATouchedRocketAndShootsAnother() {
		Fireworks game = Games.start(Fireworks.class);
		Scene scene = game.getEngine().getScene();
		// The first rocket is the scene's child 1.
		assertSame(game.rockets.get(0), scene.getChildByIndex(1));
		Games.advance(1020);
		List<?> rockets = game.rockets;
		// After 1020 ms four rockets are in flight.
		assertEquals(4, rockets.size());
		AnimatedSprite rocket = (AnimatedSprite) rockets.get(0);
		int children = scene.getChildCount();
		// Only ACTION_DOWN is sent: the down touch alone explodes a rocket.
		Games.touch(game, MotionEvent.ACTION_DOWN, rocket.getX() + rocket.getWidth() / 2,
				rocket.getY() + rocket.getHeight() / 2);
		assertEquals(1, Games.plays(game, "mfx/firework.ogg"));
		assertFalse(rockets.contains(rocket));
		// The burst is added as the scene's last child.
		Entity burst = scene.getChildByIndex(children - 1);
		assertTrue(burst instanceof ParticleSystem);
		Games.advance(100);
		// After 100 ms the burst holds 20 particles that are already fading.
		assertEquals(20, burst.getChildCount());
		Entity particle = burst.getChildByIndex(0);
		assertTrue(particle.getAlpha() < 1);
		Games.advance(950);
		// After another 950 ms a new rocket has replaced it, back to 4.
		assertEquals(4, rockets.size());
		Games.advance(4000);
		// After 4000 ms more the burst is removed and the child count is back to its value before
		// the touch.
		assertEquals(children, scene.getChildCount());
	}

	@Test
	public void rocketsComeBackToTheBottomAndShotsWaitOutAPause() {
		ActivityController<Fireworks> controller = Robolectric.buildActivity(Fireworks.class).setup();
		Fireworks game = controller.get();
		AnimatedSprite rocket = (AnimatedSprite) ((List<?>) game.rockets).get(0);
		// Just above the top edge of the screen.
		rocket.setPosition(rocket.getX(), -rocket.getHeight() - 1);
		Games.advance(20);
		// One 20 ms step brings it back to the bottom, within 10 of CAMERA_HEIGHT.
		assertEquals(MainGameActivity.CAMERA_HEIGHT, rocket.getY(), 10);
		controller.pause();
		Games.advance(1000);
		// While paused, 1000 ms passes with still one rocket: no shots are fired.
		assertEquals(1, game.rockets.size());
		controller.resume();
		Games.advance(20);
		// After resuming, a single 20 ms step brings the count to 4, so the waiting shots fire at
		// once.
		assertEquals(4, game.rockets.size());
	}

	@Test
	public void jackInTheBoxTurnsWhileHeldAndJumpsOutWhenTheMusicEnds() {
		// Every MediaPlayer reports a 2000 ms track, so the music ends after two seconds of
		// playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 0));
		JackInTheBox game = Games.start(JackInTheBox.class);
		AnimatedSprite jack = (AnimatedSprite) game.jack;
		// Holding plays the music and turns jack; lifting stops both.
		Games.touch(game, MotionEvent.ACTION_DOWN, 240, 300);
		assertTrue(game.music.isPlaying());
		assertTrue(jack.isAnimationRunning());
		Games.advance(500);
		Games.touch(game, MotionEvent.ACTION_UP, 240, 300);
		assertFalse(game.music.isPlaying());
		assertFalse(jack.isAnimationRunning());
		Games.touch(game, MotionEvent.ACTION_DOWN, 240, 300);
		// 500 ms played earlier plus 1600 ms passes the 2000 ms track, so jack jumps out: tiles 10
		// and up and one jack noise.
		Games.advance(1600);
		assertTrue(jack.getCurrentTileIndex() >= 10);
		assertEquals(1, Games.plays(game, "mfx/jack_noise.ogg"));
		Games.touch(game, MotionEvent.ACTION_DOWN, 240, 300);
		// A touch while jack is out does not restart the music; 500 ms later he rests on tile 14.
		assertFalse(game.music.isPlaying());
		Games.advance(500);
		assertEquals(14, jack.getCurrentTileIndex());
		Games.touch(game, MotionEvent.ACTION_DOWN, 240, 300);
		// The next touch starts the music again.
		assertTrue(game.music.isPlaying());
	}
}
