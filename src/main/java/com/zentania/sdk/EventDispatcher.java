/*
 * A process-wide singleton that keeps the application context and two ArgumentRunnable sinks. It
 * sends start, stop and any-valid notices to AppFilterRegistry only for holders that the registry
 * reports as filterable. updateContext and removeApp call the sinks directly, so setEventSink and
 * setRateSink must run before them.
 */
package com.zentania.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.Collection;

/**
 * A singleton for storing and listen to some callbacks.
 */
class EventDispatcher {

    private static EventDispatcher instance;
    private static final Object LOCK = new Object();
    ArgumentRunnable eventSink, rateSink;
    Context appContext;

    private EventDispatcher(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity for
        // the life of the singleton.
        this.appContext = context.getApplicationContext();
    }

    static EventDispatcher getInstance(Context context) {
        // Creation is locked so two first callers cannot build two instances; later calls return
        // the first one and ignore their context.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new EventDispatcher(context);
            }
        }
        return instance;
    }

    void setEventSink(ArgumentRunnable eventSink) {
        this.eventSink = eventSink;
    }

    void setRateSink(ArgumentRunnable rateSink) {
        this.rateSink = rateSink;
    }

    void updateContext(long id, String contextPackage, String contextUrl) {
        eventSink.run(id, contextPackage, contextUrl);
    }

    void removeApp(long id) {
        rateSink.run(id);
    }

    void sendStartEvent(MiniAppHolder miniApp) {
        if (AppFilterRegistry.isFilterable(miniApp)) {
            final Bundle data = ViewUtils.toBundle(miniApp);
            AppFilterRegistry.dispatch(appContext, 601, data);
        }
    }

    void sendStopEvent(MiniAppHolder miniApp) {
        if (AppFilterRegistry.isFilterable(miniApp)) {
            final Bundle data = new Bundle();
            // Stop sends only the app id under one key, while start sends the whole holder as
            // converted by ViewUtils.toBundle.
            data.putLong("com.zentania.sdk.p1", miniApp.miniApp.appId);
            AppFilterRegistry.dispatch(appContext, 602, data);
        }
    }

    void sendAnyValid(Collection<MiniAppHolder> miniApps) {
        // Stops at the first filterable holder and sends a single 603 event with no data; an empty
        // collection sends nothing.
        boolean any = false;
        for (final MiniAppHolder item : miniApps) {
            if (AppFilterRegistry.isFilterable(item)) {
                any = true;
                break;
            }
        }
        if (any) {
            AppFilterRegistry.dispatch(appContext, 603);
        }
    }

}
