package com.zentania.sdk;

/** Acts on a mini app chosen in the sidebar: open it, or dismiss it (focusMiniApp). */
interface MiniAppOpener {
    void openMiniApp(long appId);

    void focusMiniApp(long appId);
}
