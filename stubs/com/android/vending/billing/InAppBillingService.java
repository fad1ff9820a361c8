// Stand-in for Google Play's in-app billing service (a store service: not rebuilt). There is no
// store here: a purchase request answers "billing unavailable" and the owned list is empty, so
// nothing is ever bought. Only a test's own call to testOwn may put an item in the owned list, and
// only a test's testStoreOpens lets a purchase request open the store's screen (for the user to back out of).
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final ArrayList<String> owned = new ArrayList<>();

    /** For tests only: a purchase request opens the store's screen, which sells nothing. */
    public static volatile boolean testStoreOpens;

    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST (one purchase JSON per owned item). */
    public static synchronized Bundle getPurchases(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
        return bundle;
    }

    /** No store to buy from. */
    public static Bundle getBuyIntent(String packageName, String sku, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", testStoreOpens ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
        return bundle;
    }

    public static synchronized int consumePurchase(String packageName, String purchaseToken) {
        for (String json : owned) {
            try {
                if (new JSONObject(json).optString("purchaseToken").equals(purchaseToken)) {
                    owned.remove(json);
                    return RESULT_OK;
                }
            } catch (JSONException e) {
                // not a purchase
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /** For tests only: the user owns sku, bought with developerPayload. */
    public static synchronized void testOwn(String sku, String developerPayload) {
        try {
            owned.add(new JSONObject().put("productId", sku).put("purchaseToken", "token-" + sku)
                    .put("developerPayload", developerPayload).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests only: owns nothing again. */
    public static synchronized void testReset() {
        owned.clear();
        testStoreOpens = false;
    }
}
