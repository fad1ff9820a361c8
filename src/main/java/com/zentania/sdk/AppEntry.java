package com.zentania.sdk;

/** A mini app in the apps menu whose icon is still being loaded; iconBytes holds it once read. */
class AppEntry extends ZentaniaMiniApp {
    byte[] iconBytes;
}
