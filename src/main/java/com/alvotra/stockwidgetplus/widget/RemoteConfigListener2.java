/*
 * Handles the completion of a Firebase Remote Config fetch. On success it activates the fetched
 * values. It then stores the holiday_open flag as 1 or 0 under widget_holiday_update_status
 * through the provider's saveInt.
 */
package com.alvotra.stockwidgetplus.widget;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class RemoteConfigListener2 implements OnCompleteListener<Void> {
    final TransparentWidgetProvider provider;
    final FirebaseRemoteConfig config;
    final Context context;
    RemoteConfigListener2(TransparentWidgetProvider provider, FirebaseRemoteConfig config, Context context) {
        this.provider = provider;
        this.config = config;
        this.context = context;
    }
    @Override
    public void onComplete(Task<Void> task) {
        // A failed fetch writes nothing, so the value stored earlier stays in effect.
        if (task.isSuccessful()) {
            config.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> activateTask) {
                    // This is read once activate completes, whether or not activation succeeded.
                    Boolean activatedValue = config.getBoolean("holiday_open");
                    provider.saveInt(context, "widget_holiday_update_status", activatedValue?1:0);
                }
            });
        }
    }
}
