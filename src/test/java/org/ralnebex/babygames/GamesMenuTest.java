package org.ralnebex.babygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.BillingServiceStandIn;

import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's start: GamesMenu with the store's stand-in bound, and every screen its tiles open. */
@RunWith(RobolectricTestRunner.class)
public class GamesMenuTest {
	BillingServiceStandIn store;

	@Before
	public void bindStore() {
		store = new BillingServiceStandIn(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication())
				.setComponentNameAndServiceForBindServiceForIntent(
						new Intent(BillingServiceStandIn.BILLING_ACTION).setPackage("com.android.vending"),
						new ComponentName("com.android.vending", "BillingService"), store);
	}

	@Test
	public void eachTileOpensItsScreen() {
		GamesMenu menu = Robolectric.buildActivity(GamesMenu.class).setup().get();
		int[] ids = { R.id.balloons, R.id.moles, R.id.animals, R.id.jungle, R.id.music, R.id.peekaboo,
				R.id.cars, R.id.fireworks, R.id.settings };
		Class<?>[] screens = { BurstTheBalloons.class, WhackAMole.class, AnimalSounds.class,
				JungleSounds.class, MusicSounds.class, PeekABoo.class, CarSounds.class, Fireworks.class,
				Settings.class };
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			ActivityController<? extends Activity> screen = Robolectric
					.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
			if (screen.get() instanceof SimpleBaseGameActivity) {
				assertNotNull(((SimpleBaseGameActivity) screen.get()).getEngine().getScene());
			}
			screen.pause().stop().destroy();
		}
	}
}
