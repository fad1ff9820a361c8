package com.zentania.sdk;

/** The home mini app, restored with the persistent ones after boot. (type 6) */
public class ZentaniaHomeMiniApp extends ZentaniaMiniApp {
    ZentaniaHomeMiniApp() {
        type = 6;
    }

    ZentaniaHomeMiniApp(ZentaniaMiniApp m) {
        super(m);
    }
}
