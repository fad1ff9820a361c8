package com.zentania.sdk;

/**
 * Callback receiving the elapsed value on each tick, passed unchanged.
 */
interface TickListener {
    void onTick(long elapsed);
}
