// Stand-in for Google Mobile Ads' full-screen ad (see README): a load is reported to the listener
// set when it is delivered, later on the main looper; show() shows a plain placeholder once.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
	private final Context mContext;
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;

	public InterstitialAd(final Context pContext) {
		mContext = pContext;
	}

	public void setAdUnitId(final String pAdUnitId) { mAdUnitId = pAdUnitId; }

	public void setAdListener(final AdListener pAdListener) { mAdListener = pAdListener; }

	public void loadAd(final AdRequest pAdRequest) {
		if (mAdUnitId == null) {
			throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			mLoaded = true;
			if (mAdListener != null) {
				mAdListener.onAdLoaded();
			}
		});
	}

	/** Shows the loaded ad; without one nothing happens. */
	public void show() {
		if (!mLoaded) {
			return;
		}
		mLoaded = false;
		final TextView ad = new TextView(mContext);
		ad.setText("Ad");
		ad.setTextSize(48);
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(Color.rgb(255, 224, 130));
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(ad);
		ad.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
	}
}
