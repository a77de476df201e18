// Stand-in for Google Mobile Ads (see README): told when an ad has loaded or failed to.
package com.google.android.gms.ads;

public abstract class AdListener {
	public abstract void onAdLoaded();

	public abstract void onAdFailedToLoad(int pErrorCode);
}
