package com.zentania.sdk;

/** A mini app that opens its activity in a floating window. (type 1) */
public class ZentaniaPopOutMiniApp extends ZentaniaMiniApp {
    ZentaniaPopOutMiniApp() {
        type = 1;
    }

    ZentaniaPopOutMiniApp(ZentaniaMiniApp m) {
        super(m);
    }
}
