/*
 * Failure listener for the restore task. Any exception, whatever its type, leads only to the
 * restore-failed toast and is neither logged nor rethrown.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnFailureListener;
import com.alvotra.stockwidgetplus.R;

class RestoreFailureListener3 implements OnFailureListener {
    final NewStockBackupActivity activity;


    RestoreFailureListener3(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void onFailure(Exception e) {
        NewStockBackupActivity.showToast(activity, activity.getString(R.string.text_restore_failed));
    }
}
