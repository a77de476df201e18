package org.ralnebex.babygames.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.ralnebex.babygames.Settings;

/**
 * Reads and writes the feedback (vibrate on tap) and lock settings in the Settings.PREFS_NAME
 * preferences. Feedback is on and the lock off until the user changes them.
 */
public class PrefsStore {
	private static final String FEEDBACK = "feedback";
	private static final String LOCK = "lock";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Settings.PREFS_NAME, 0);
	}

	public static boolean isFeedbackEnabled(Context context) {
		return prefs(context).getBoolean(FEEDBACK, true);
	}

	public static boolean isLocked(Context context) {
		return prefs(context).getBoolean(LOCK, false);
	}

	public static void saveFeedbackSettings(boolean enabled, Context context) {
		prefs(context).edit().putBoolean(FEEDBACK, enabled).commit();
	}

	public static void saveLockSettings(boolean locked, Context context) {
		prefs(context).edit().putBoolean(LOCK, locked).commit();
	}
}
