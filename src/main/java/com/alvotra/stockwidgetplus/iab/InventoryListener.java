package com.alvotra.stockwidgetplus.iab;

/** Told when an inventory query has finished; inventory is null on failure. */
public interface InventoryListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
