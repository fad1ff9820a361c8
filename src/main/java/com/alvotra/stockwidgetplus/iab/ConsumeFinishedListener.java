package com.alvotra.stockwidgetplus.iab;

/** Told when a consumption has finished. */
public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, IabResult result);
}
