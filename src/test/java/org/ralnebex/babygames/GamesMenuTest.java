/*
 * Exercises GamesMenu and Settings under Robolectric: each tile opening its screen, the no-ads
 * panel and banner once billing answers, an interstitial on the fourth return, and the no-ads
 * purchase result. Billing answers only when bindStore registers BillingServiceStandIn for the
 * billing intent; without it the menu keeps its ads hidden. Settings.NO_ADS is a static shared by
 * every test in the JVM, so newProcess resets it to true first, and waitForAds polls because
 * billing's query answers from the background. Analytics hits are counted from log lines under
 * Tracker.TAG.
 */
package org.ralnebex.babygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.android.gms.analytics.Tracker;

import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnebex.babygames.utils.PrefsStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The app's start: GamesMenu, its ads and no-ads purchase, with the store's stand-in bound. */
@RunWith(RobolectricTestRunner.class)
public class GamesMenuTest {
	/**
	 * The Robolectric application, used to build the billing service and to read the preferences
	 * the menu writes.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() {
		// The unpaid and purchase tests rely on the menu turning this to false, while the
		// unbound-billing test expects it to stay true, so every test must start from true.
		Settings.NO_ADS = true;
	}

	/** The host's part: the Play Store's service bound for the app's billing intent. */
	void bindStore() {
		// Only a bind whose intent equals this one, with the billing action and the
		// com.android.vending package, is connected to the service, so the menu's bind intent has
		// to match it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BillingServiceStandIn.BILLING_ACTION).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), new BillingServiceStandIn(app));
	}

	/** Lets billing's background query answer; true once the no-ads panel shows. */
	static boolean waitForAds(GamesMenu menu) throws InterruptedException {
		// Up to 300 rounds of 10 ms, about 3 seconds; each round first drains the main looper so
		// results posted back from the background query run before the panel is checked.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (menu.findViewById(R.id.no_ads_layout).getVisibility() == View.VISIBLE) {
				return true;
			}
			Thread.sleep(10);
		}
		// False means the panel never appeared, which is what the test without a bound store
		// expects.
		return false;
	}

	static long hits(String screen) {
		// Counts every log line under Tracker.TAG containing "screen=" plus the name, e.g.
		// hits("No Ads") counts all screen=No Ads hits logged so far in the test, including those
		// from startup.
		return ShadowLog.getLogsForTag(Tracker.TAG).stream().filter(l -> l.msg.contains("screen=" + screen)).count();
	}

	@Test
	public void eachTileOpensItsScreen() {
		bindStore();
		GamesMenu menu = Robolectric.buildActivity(GamesMenu.class).setup().get();
		// ids and screens are parallel arrays: ids[i] must start screens[i], so both lists have to
		// keep the same order.
		int[] ids = { R.id.balloons, R.id.moles, R.id.animals, R.id.jungle, R.id.music, R.id.peekaboo,
				R.id.cars, R.id.fireworks, R.id.settings };
		Class<?>[] screens = { BurstTheBalloons.class, WhackAMole.class, AnimalSounds.class,
				JungleSounds.class, MusicSounds.class, PeekABoo.class, CarSounds.class, Fireworks.class,
				Settings.class };
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent from the queue, so each click is checked
			// against its own start.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			ActivityController<? extends Activity> screen = Robolectric
					.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
			// Settings is not a game activity, so only the game screens are checked for a built
			// scene.
			if (screen.get() instanceof SimpleBaseGameActivity) {
				assertNotNull(((SimpleBaseGameActivity) screen.get()).getEngine().getScene());
			}
			// Each screen's lifecycle is ended before the next click starts another one.
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void unpaidMenuShowsTheNoAdsPanelAndLoadsTheBanner() throws InterruptedException {
		bindStore();
		GamesMenu menu = Robolectric.buildActivity(GamesMenu.class).setup().get();
		// The panel appears because the store's service reports no purchases, so the menu treats
		// the user as unpaid.
		assertTrue(waitForAds(menu));
		assertFalse(Settings.NO_ADS);
		TextView banner = menu.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The AdView sets "Ad" in a runnable posted to the main looper, which waitForAds has
		// already drained.
		assertEquals("Ad", banner.getText().toString());
	}

	@Test
	public void withoutBillingTheAdsStayHiddenAndNoAdsDoesNothing() throws InterruptedException {
		GamesMenu menu = Robolectric.buildActivity(GamesMenu.class).setup().get();
		// With nothing bound, the poll runs its full 3 seconds and returns false.
		assertFalse(waitForAds(menu));
		assertTrue(Settings.NO_ADS);
		assertEquals(View.GONE, menu.findViewById(R.id.adView).getVisibility());
		menu.findViewById(R.id.noadsimage).performClick();
		// No intent sender request means the click never launched a buy intent.
		assertNull(shadowOf(menu).getLastIntentSenderRequest());
	}

	@Test
	public void everyFourthReturnShowsTheLoadedInterstitial() throws InterruptedException {
		bindStore();
		ActivityController<GamesMenu> controller = Robolectric.buildActivity(GamesMenu.class).setup();
		GamesMenu menu = controller.get();
		assertTrue(waitForAds(menu));
		// Startup already logged one such hit, so the two after the loop mean exactly one more
		// came from the four returns.
		assertEquals(1, hits("Show Admob Interstitial"));
		for (int save = 1; save <= 4; save++) {
			menu.findViewById(R.id.animals).performClick();
			// Each leave-and-return runs the restart path, and the "saves" counter in the
			// preferences rises by one each time: 1, 2, 3, 4.
			controller.pause().stop().restart().start().resume();
			assertEquals(save, app.getSharedPreferences(Settings.PREFS_NAME, 0).getInt("saves", 0));
			Dialog ad = ShadowDialog.getLatestDialog();
			// Rounds 1 to 3 expect no showing dialog and round 4 expects one, so the interstitial
			// appears only when saves reaches 4.
			assertEquals(save == 4, ad != null && ad.isShowing());
		}
		assertEquals(2, hits("Show Admob Interstitial"));
	}

	@Test
	public void noAdsPurchaseHidesTheAdsOnlyWhenTheStoreSaysOk() throws InterruptedException {
		bindStore();
		GamesMenu menu = Robolectric.buildActivity(GamesMenu.class).setup().get();
		assertTrue(waitForAds(menu));
		menu.findViewById(R.id.noadsimage).performClick();
		IntentSenderRequest buy = shadowOf(menu).getLastIntentSenderRequest();
		// The results below are sent with this same request code 1001, so the menu handles them as
		// answers to this purchase.
		assertEquals(1001, buy.requestCode);
		assertEquals(1, hits("No Ads"));
		// A cancelled purchase must leave NO_ADS false and the panel visible.
		shadowOf(menu).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
		assertFalse(Settings.NO_ADS);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.no_ads_layout).getVisibility());
		// Only RESULT_OK with RESPONSE_CODE 0 and purchase data naming no_ads flips NO_ADS and
		// hides both panel and banner.
		shadowOf(menu).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"no_ads\"}"));
		assertTrue(Settings.NO_ADS);
		assertEquals(View.GONE, menu.findViewById(R.id.no_ads_layout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.adView).getVisibility());
		assertEquals(1, hits("Purchased No-Ads"));
	}

	@Test
	public void settingsShowAndStoreTheCheckboxes() {
		// Robolectric gives each test empty preferences, so the checkboxes show PrefsStore's
		// defaults: feedback on, lock off.
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
		CheckBox feedback = controller.get().findViewById(R.id.feedback);
		CheckBox lock = controller.get().findViewById(R.id.lock);
		assertTrue(feedback.isChecked());
		assertFalse(lock.isChecked());
		feedback.performClick();
		lock.performClick();
		// The values are read back only after the screen has been paused, stopped and destroyed,
		// so whichever of those steps saves them has run.
		controller.pause().stop().destroy();
		assertFalse(PrefsStore.isFeedbackEnabled(app));
		assertTrue(PrefsStore.isLocked(app));
		// A fresh Settings screen must load the saved values into its checkboxes.
		Settings again = Robolectric.buildActivity(Settings.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.feedback)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.lock)).isChecked());
	}
}
