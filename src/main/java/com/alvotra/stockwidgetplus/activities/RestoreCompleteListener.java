/*
 * Completion callback for the restore download. On success or failure it sets the backup
 * activity's progress view to INVISIBLE, reaching the activity through the restore click listener.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import android.view.View;

class RestoreCompleteListener implements OnCompleteListener<Void> {
    final RestoreClickListener owner;

    RestoreCompleteListener(RestoreClickListener restoreClickListener) {
        this.owner = restoreClickListener;
    }

    @Override
    public void onComplete(Task<Void> task) {
        this.owner.activity.progressView.setVisibility(View.INVISIBLE);
    }
}
