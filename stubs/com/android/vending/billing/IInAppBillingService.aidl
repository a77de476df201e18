// Stand-in for the Play Store's in-app billing interface: only the calls the app makes.
package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);
}
