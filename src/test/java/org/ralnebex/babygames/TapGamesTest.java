/*
 * Checks the screens where touching a sprite plays its sound, runs its animation a fixed number of
 * times and, with feedback on, vibrates. Each test starts a screen through Games, taps sprites at
 * their centres and reads sound plays and vibration from Robolectric's shadows. The feedback
 * setting is written through PrefsStore before the screen starts or before it resumes.
 */
package org.ralnebex.babygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnebex.babygames.utils.PrefsStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tap-to-play screens: a touch on a sprite plays its sound and runs its animation once. */
@RunWith(RobolectricTestRunner.class)
public class TapGamesTest {
	@Test
	public void animalSoundsPlaysTheTouchedAnimalOnce() {
		AnimalSounds game = Games.start(AnimalSounds.class);
		Games.tap(game, game.cat);
		assertEquals(1, Games.plays(game, "mfx/a_cat.ogg"));
		assertTrue(game.cat.isAnimationRunning());
		// Feedback is on by default, giving a 200 ms vibration.
		assertEquals(200, Games.vibration(game));
		Games.tap(game, game.cat);
		// A tap during the running animation is ignored: still one play.
		assertEquals(1, Games.plays(game, "mfx/a_cat.ogg"));
		Games.advance(600);
		// After 600 ms the animation has ended on tile 0.
		assertFalse(game.cat.isAnimationRunning());
		assertEquals(0, game.cat.getCurrentTileIndex());
		assertEquals(0, Games.plays(game, "mfx/a_dog.ogg"));
	}

	@Test
	public void feedbackTurnedOnAwayFromTheGameVibratesOnReturn() {
		PrefsStore.saveFeedbackSettings(false, RuntimeEnvironment.getApplication());
		ActivityController<AnimalSounds> controller = Robolectric.buildActivity(AnimalSounds.class).setup();
		// Changed while the screen runs; the pause and resume below is what makes the screen use
		// the new value.
		PrefsStore.saveFeedbackSettings(true, RuntimeEnvironment.getApplication());
		controller.pause().resume();
		Games.tap(controller.get(), controller.get().cat);
		assertEquals(200, Games.vibration(controller.get()));
	}

	@Test
	public void jungleSoundsReachesAnAnimalUnderTheGrass() {
		JungleSounds game = Games.start(JungleSounds.class);
		Games.tap(game, game.tiger);
		assertEquals(1, Games.plays(game, "mfx/j_tiger.mp3"));
		// Still running at 3150 ms and finished by 3250 ms.
		Games.advance(3150);
		assertTrue(game.tiger.isAnimationRunning());
		Games.advance(100);
		assertFalse(game.tiger.isAnimationRunning());
		assertEquals(0, game.tiger.getCurrentTileIndex());
	}

	@Test
	public void musicSoundsPlaysLoopCountPlusOnePasses() {
		MusicSounds game = Games.start(MusicSounds.class);
		Games.tap(game, game.Trumpet);
		assertEquals(1, Games.plays(game, "mfx/m_trumpet.mp3"));
		Games.advance(1700);
		assertTrue(game.Trumpet.isAnimationRunning());
		// At 1700 ms the trumpet is still running on tile 1; it ends by 3250 ms.
		assertEquals(1, game.Trumpet.getCurrentTileIndex());
		Games.advance(1550);
		assertFalse(game.Trumpet.isAnimationRunning());
		assertEquals(0, Games.plays(game, "mfx/m_violin.mp3"));
	}

	@Test
	public void carSoundsRestsOnTileZeroAndVibratesOnlyWithFeedback() {
		PrefsStore.saveFeedbackSettings(false, RuntimeEnvironment.getApplication());
		CarSounds game = Games.start(CarSounds.class);
		Games.tap(game, game.car);
		assertEquals(1, Games.plays(game, "mfx/v_horn.ogg"));
		// With feedback off the horn plays but nothing vibrates.
		assertEquals(0, Games.vibration(game));
		Games.advance(1150);
		assertTrue(game.car.isAnimationRunning());
		Games.advance(100);
		assertFalse(game.car.isAnimationRunning());
		assertEquals(0, game.car.getCurrentTileIndex());
	}

	@Test
	public void peekABooRunsItsFrameArrayOnce() {
		PeekABoo game = Games.start(PeekABoo.class);
		Games.tap(game, game.window1);
		assertEquals(1, Games.plays(game, "mfx/peekaboo1.mp3"));
		// At 360 ms the window shows tile 7 of its frame array.
		Games.advance(360);
		assertEquals(7, game.window1.getCurrentTileIndex());
		Games.advance(1100);
		assertFalse(game.window1.isAnimationRunning());
		assertEquals(0, game.window1.getCurrentTileIndex());
	}

	@Test
	public void touchOutsideEveryAreaPlaysNothing() {
		AnimalSounds game = Games.start(AnimalSounds.class);
		// Point (5, 5) lies outside every animal's area.
		Games.tap(game, 5, 5);
		for (String animal : new String[] { "cat", "dog", "horse", "sheep", "cow", "pig" }) {
			assertEquals(0, Games.plays(game, "mfx/a_" + animal + ".ogg"));
		}
	}
}
