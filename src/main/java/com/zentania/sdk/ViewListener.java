package com.zentania.sdk;

/** Marker for listeners of the SDK's views. */
interface ViewListener {
}
