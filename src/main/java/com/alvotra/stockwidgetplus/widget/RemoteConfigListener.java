/*
 * Finishes a Firebase Remote Config fetch. If the fetch succeeded, it activates the fetched
 * values, reads the holiday_open flag and stores it through the provider as the int preference
 * widget_holiday_update_status (1 for true, 0 for false). If the fetch failed, nothing is written
 * and the stored preference keeps its earlier value.
 */
package com.alvotra.stockwidgetplus.widget;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class RemoteConfigListener implements OnCompleteListener<Void> {
    final StockWidgetProvider provider;
    final FirebaseRemoteConfig config;
    final Context context;

    RemoteConfigListener(StockWidgetProvider stockWidgetProvider, FirebaseRemoteConfig firebaseRemoteConfig, Context context) {
        this.provider = stockWidgetProvider;
        this.config = firebaseRemoteConfig;
        this.context = context;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {

            config.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> activateTask) {
                    // Read inside the activate callback so the newly activated value is used. The
                    // activate result itself is not checked before reading.
                    boolean open = config.getBoolean("holiday_open");
                    provider.savePrefInt(context, "widget_holiday_update_status", open ? 1 : 0);
                }
            });
        }
    }
}
