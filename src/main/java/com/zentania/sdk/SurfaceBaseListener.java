package com.zentania.sdk;

/**
 * Listener handed to a {@link ComponentHost}.
 */
interface SurfaceBaseListener {
    /**
     * Receives one boolean result. ComponentHost stores the implementation and drops it in
     * destroy().
     */
    void onResult(boolean isFade);
}
