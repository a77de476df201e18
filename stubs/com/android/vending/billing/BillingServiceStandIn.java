// Stand-in for the Play Store's billing service (see README): it answers unpaid. Nothing is owned
// until a caller adds a purchase itself, and its buy intent completes nothing.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	public static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

	private final Context mContext;
	private final ArrayList<String> mPurchases = new ArrayList<String>();

	public BillingServiceStandIn(final Context pContext) {
		mContext = pContext;
	}

	public void addPurchase(final String pPurchaseData) {
		mPurchases.add(pPurchaseData);
	}

	@Override
	public Bundle getPurchases(final int pApiVersion, final String pPackageName, final String pType,
			final String pContinuationToken) {
		// The Play Store service also returns item and signature lists and a continuation token;
		// this stub ignores its arguments and returns only the data list.
		final Bundle owned = new Bundle();
		owned.putInt("RESPONSE_CODE", 0);
		owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mPurchases));
		return owned;
	}

	@Override
	public Bundle getBuyIntent(final int pApiVersion, final String pPackageName, final String pSku,
			final String pType, final String pDeveloperPayload) {
		final Intent buy = new Intent(BILLING_ACTION + ".BUY").putExtra("sku", pSku).putExtra("type", pType);
		final Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(mContext, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}
}
