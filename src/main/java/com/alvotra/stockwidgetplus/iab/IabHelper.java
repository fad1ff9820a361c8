package com.alvotra.stockwidgetplus.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service for one-time items. Every call answers on the main
 * thread through its listener.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SETUP_NOT_DONE = -1008;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private InventoryListener inventoryListener;
    private PurchaseFinishedListener purchaseListener;
    private int purchaseRequestCode;

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The listener queryInventoryAsync() answers to. */
    public IabHelper(Context context, InventoryListener inventoryListener) {
        this(context);
        this.inventoryListener = inventoryListener;
    }

    public void startSetup(final SetupFinishedListener listener) {
        final int response = InAppBillingService.isBillingSupported(context.getPackageName());
        setupDone = response == BILLING_RESPONSE_RESULT_OK;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new IabResult(response,
                        setupDone ? "Setup successful." : "Billing not supported."));
            }
        });
    }

    /** Queries with the listener given to the constructor. */
    public void queryInventoryAsync() {
        try {
            queryInventoryAsync(inventoryListener);
        } catch (IabException e) {
            e.printStackTrace();
        }
    }

    public void queryInventoryAsync(final InventoryListener listener) throws IabException {
        checkSetup();
        Bundle owned = InAppBillingService.getPurchases(context.getPackageName());
        final Inventory inventory = new Inventory();
        int response = owned.getInt("RESPONSE_CODE");
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (response == BILLING_RESPONSE_RESULT_OK && data != null) {
            for (String json : data) {
                try {
                    inventory.addPurchase(new Purchase(json));
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
            }
        }
        final IabResult result = new IabResult(response, "Inventory refresh");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) throws IabException {
        checkSetup();
        final int response = InAppBillingService.consumePurchase(context.getPackageName(), purchase.getToken());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(response, "Consume " + purchase.getSku()));
            }
        });
    }

    /**
     * Asks the store to sell sku. A store that takes the order answers later through
     * handleActivityResult; one that refuses answers the listener at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final PurchaseFinishedListener listener, String developerPayload) {
        final int response = setupDone
                ? InAppBillingService.getBuyIntent(context.getPackageName(), sku, developerPayload).getInt("RESPONSE_CODE")
                : IABHELPER_SETUP_NOT_DONE;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            purchaseListener = listener;
            purchaseRequestCode = requestCode;
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            }
        });
    }

    /**
     * True when the result belongs to the open purchase flow. The user backing out of the store's
     * screen answers -1005; no purchase comes back any other way than through the inventory.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        listener.onPurchaseFinished(resultCode == Activity.RESULT_CANCELED
                ? new IabResult(IABHELPER_USER_CANCELLED, "User canceled.")
                : new IabResult(IABHELPER_BAD_RESPONSE, "Unverified purchase."), null);
        return true;
    }

    public void dispose() {
        setupDone = false;
    }

    private void checkSetup() throws IabException {
        if (!setupDone) {
            throw new IabException(IABHELPER_SETUP_NOT_DONE, "Billing setup is not done.");
        }
    }
}
