/*
 * Receives a start timestamp and, on stop, an elapsed duration.
 */
package com.zentania.sdk;

interface DurationListener {
    void onStart(long timestamp);

    void onStop(long duration);
}
