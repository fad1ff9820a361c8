package com.zentania.sdk;

import android.app.Dialog;

/** What every Zentania activity base offers its subclasses and the host app. */
public interface ZentaniaHost {
    long getZentaniaAppId();

    boolean isStartedByZentania();

    void makeDialogZentaniaCompatible(Dialog dialog);
}
