package com.alvotra.stockwidgetplus.iab;

/** Told when a purchase flow has finished; purchase is null on failure. */
public interface PurchaseFinishedListener {
    void onPurchaseFinished(IabResult result, Purchase purchase);
}
