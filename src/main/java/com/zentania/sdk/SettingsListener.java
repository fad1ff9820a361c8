package com.zentania.sdk;

/**
 * Listener handed to SettingsView by BubbleSidebarController: told when the user flips a toggle,
 * after SearchPrefs has stored the new value.
 */
interface SettingsListener {
    void onFullScreenSettingChanged(boolean keepInFullScreen);

    void onBalloonSettingChanged(boolean allowBalloons);
}
