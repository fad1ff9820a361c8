package com.alvotra.stockwidgetplus.iab;

/** Told when billing setup has finished, successfully or not. */
public interface SetupFinishedListener {
    void onSetupFinished(IabResult result);
}
