package com.zentania.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/* Class to manage the preferences of the SDK. */
class SearchPrefs
{
    /* Settings */
    static final int UNSET = -1;
    /* Fields */
    private static SearchPrefs instance;
    /**
     * Guards only the creation of instance. The first Context passed wins; later calls return that
     * instance and ignore their argument.
     */
    private static final Object lock = new Object();
    /* Store */
    private PrefStore prefs;
    /* Cache */
    Context context;

    /*
     * Get method for the preferences.
     */
    static SearchPrefs getInstance(Context c)
    {
        synchronized(lock)
        {
            if(instance == null)
            {
                // This Context stays referenced by the static instance for as long as the class is
                // loaded.
                instance = new SearchPrefs(c);
            }
        }
        return instance;
    }

    /*
     * Hidden constructor getting the filename and initializing the store.
     */
    private SearchPrefs(Context c)
    {
        this.context = c;
        prefs = new PrefStore("sprf", c);
    }

    /* Method for the full screen option. */
    boolean isFullScreenEnabled()
    {
        final PackageManager pm = context.getPackageManager();
        // Defaults to true when the device lacks either feature. A stored sprf1 value overrides
        // this default.
        final boolean keepInFullscreen = 
                (!pm.hasSystemFeature("android.software.app_widgets")) || 
                (!pm.hasSystemFeature("android.hardware.usb.accessory"));
        return prefs.getBoolean("sprf1", keepInFullscreen);
    }

    /* Method for the balloon enabled option. */
    boolean isBalloonEnabled()
    {
        return prefs.getBoolean("sprf2", true);
    }

    /* Getter for the bubble size. */
    int getBubbleSize()
    {
        // Returns UNSET (-1) when no size has been stored.
        return prefs.getInt("sprf3", UNSET);
    }

    /* Setter for the full screen option and saves it to the store file */
    void setFullScreenEnabled(boolean v)
    {
        // Each setter commits the new value before publishing it.
        prefs.putBoolean("sprf1", v);
        prefs.commit();
        prefs.publishBoolean(context, "sprf1", v);
    }

    /* Setter for the balloon option and saves it to the store file */
    void setBalloonEnabled(boolean v)
    {
        prefs.putBoolean("sprf2", v);
        prefs.commit();
        prefs.publishBoolean(context, "sprf2", v);
    }

    /* Setter for the bubble size and saves it to the store file */
    void setBubbleSize(int v)
    {
        prefs.putInt("sprf3", v);
        prefs.commit();
        prefs.publishInt(context, "sprf3", v);
    }

    /* Method for publishing the state of all preferences. */
    void save()
    {
        /* Full-screen state */
        prefs.publishBoolean(context, "sprf1", isFullScreenEnabled());
        /* Size of the bubble */
        prefs.publishInt(context, "sprf3", getBubbleSize());
        /* Balloon option */
        prefs.publishBoolean(context, "sprf2", isBalloonEnabled());
    }

    /* A method to get the version of the SDK. */
    String getVersion()
    {
        return "0.9.8.637";
    }
}
