package com.zentania.sdk;

/** A mini app that shows as a notification bubble. (type 2) */
public class ZentaniaNotificationMiniApp extends ZentaniaMiniApp {
    ZentaniaNotificationMiniApp() {
        type = 2;
    }

    ZentaniaNotificationMiniApp(ZentaniaMiniApp m) {
        super(m);
    }
}
