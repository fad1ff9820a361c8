package com.zentania.sdk;

/** Listener handed to SettingsView by BubbleSidebarController. */
interface SettingsListener {
}
