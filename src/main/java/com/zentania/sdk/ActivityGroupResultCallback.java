/*
 * Passes each activity result unchanged to the group's dispatchActivityResult, which then calls
 * the group's protected onActivityResult.
 */
package com.zentania.sdk;

import android.content.Intent;

class ActivityGroupResultCallback implements ActivityResultListener {

    final ZentaniaActivityGroup activity;

    ActivityGroupResultCallback(final ZentaniaActivityGroup activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        this.activity.dispatchActivityResult(requestCode, resultCode, data);
    }
}
