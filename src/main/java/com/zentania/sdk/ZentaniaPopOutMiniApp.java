package com.zentania.sdk;

/** A mini app that opens its activity in a floating window. (type 1) */
public class ZentaniaPopOutMiniApp extends ZentaniaMiniApp {
    ZentaniaPopOutMiniApp() {
        type = 1;
    }

    /** Opens activity (of this app) in the floating window. */
    public ZentaniaPopOutMiniApp(android.content.Context context, Class<? extends android.app.Activity> activity) {
        super(context, activity, 1);
    }

    ZentaniaPopOutMiniApp(ZentaniaMiniApp m) {
        super(m);
    }
}
