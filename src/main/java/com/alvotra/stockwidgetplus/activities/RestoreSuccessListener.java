/*
 * Success callback for the restore download. onSuccess forwards to handleRestoreDone, which has
 * the activity show its restore-success dialog; the completion listener hides the progress view
 * separately.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnSuccessListener;

class RestoreSuccessListener implements OnSuccessListener<Void> {
    final RestoreClickListener owner;

    RestoreSuccessListener(RestoreClickListener restoreClickListener) {
        this.owner = restoreClickListener;
    }

    @Override
    public void onSuccess(Void voidR) {
        handleRestoreDone(voidR);
    }

    public void handleRestoreDone(Void voidR) {
        this.owner.activity.showRestoreSuccessDialog();
    }
}
