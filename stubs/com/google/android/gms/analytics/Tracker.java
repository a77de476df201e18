// Stand-in for Google Analytics (see README): a sent hit is written to the log with its screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	public static final String TAG = "GAv4";

	private final Map<String, String> mParams = new HashMap<String, String>();

	Tracker(final String pTrackingId) {
		mParams.put("&tid", pTrackingId);
	}

	public void enableAdvertisingIdCollection(final boolean pEnabled) { mParams.put("&ate", pEnabled ? "1" : "0"); }

	public void enableExceptionReporting(final boolean pEnabled) { mParams.put("&exr", pEnabled ? "1" : "0"); }

	public void enableAutoActivityTracking(final boolean pEnabled) { mParams.put("&aat", pEnabled ? "1" : "0"); }

	public void setScreenName(final String pScreenName) { mParams.put("&cd", pScreenName); }

	public void send(final Map<String, String> pHit) {
		final Map<String, String> hit = new HashMap<String, String>(mParams);
		hit.putAll(pHit);
		// The merged hit is only logged here, unlike Google Analytics, whose send queues the hit
		// for dispatch to its servers.
		Log.i(TAG, "Hit sent: screen=" + hit.get("&cd") + " " + hit);
	}
}
