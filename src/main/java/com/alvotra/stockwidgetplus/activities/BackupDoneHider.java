/*
 * Completion callback for a backup task. On success and on failure alike it sets the backup
 * activity's progress view to INVISIBLE, so the view keeps its layout space.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import android.view.View;

class BackupDoneHider implements OnCompleteListener<Void> {
    final BackupClickListener2 owner;

    BackupDoneHider(BackupClickListener2 backupClickListener2) {
        this.owner = backupClickListener2;
    }

    @Override
    public void onComplete(Task<Void> task) {
        this.owner.backupActivity.progressView.setVisibility(View.INVISIBLE);
    }
}
