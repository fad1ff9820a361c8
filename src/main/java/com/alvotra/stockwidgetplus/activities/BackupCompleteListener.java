/*
 * Completion callback for a backup task. Whether the task succeeded or failed, it hides the backup
 * activity's progress view, which it reaches through the owning click listener.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import android.view.View;

class BackupCompleteListener implements OnCompleteListener<Void> {
    final BackupClickListener2 owner;

    BackupCompleteListener(BackupClickListener2 backupClickListener2) {
        this.owner = backupClickListener2;
    }

    @Override
    public void onComplete(Task<Void> task) {
        this.owner.backupActivity.progressView.setVisibility(View.INVISIBLE);
    }
}
