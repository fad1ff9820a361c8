package com.zentania.sdk;

/** A mini app stored by an older SDK version. (type 4) */
class LegacyMiniApp extends ZentaniaMiniApp {
    LegacyMiniApp() {
        type = 4;
    }

    LegacyMiniApp(ZentaniaMiniApp m) {
        super(m);
    }
}
