package com.zentania.sdk;

/**
 * Clears the attaching flag after views are attached.
 */
class ClearFlagRunnable implements Runnable {
    final WindowManagerWrapper owner;

    ClearFlagRunnable(final WindowManagerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Until this runs, refreshViews keeps re-posting itself instead of reattaching.
        owner.attaching = false;
    }
}
