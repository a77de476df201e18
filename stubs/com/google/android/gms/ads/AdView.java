// Stand-in for Google Mobile Ads' banner (see README): a load shows a plain placeholder, later on the
// main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void loadAd(final AdRequest pAdRequest) {
		post(() -> {
			setBackgroundColor(Color.rgb(255, 224, 130));
			setTextColor(Color.BLACK);
			setText("Ad");
		});
	}
}
