/*
 * Configures the process-wide Firebase Remote Config instance with default settings and in-app
 * defaults from an XML resource, then returns it. Both setters are asynchronous and their Tasks
 * are not waited on, so values read right after return may not reflect them yet.
 */
package com.alvotra.stockwidgetplus.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.alvotra.stockwidgetplus.R;

public class RemoteConfigHelper {

    public static FirebaseRemoteConfig createRemoteConfig() {

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        return mFirebaseRemoteConfig;
    }
}
