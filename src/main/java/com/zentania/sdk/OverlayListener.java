package com.zentania.sdk;

/**
 * Listener for overlay view events.
 *
 * @see ViewListener
 */
interface OverlayListener extends ViewListener {
}
