/*
 * Handles a failure to get the cloud folder on the backup screen: prints the stack trace, shows a
 * toast suggesting tapping the account to sign in again, and disables both backup and restore
 * items.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnFailureListener;

class DriveFolderFailureListener implements OnFailureListener {
    final NewStockBackupActivity activity;
    DriveFolderFailureListener(final NewStockBackupActivity acti) {
        activity = acti;
    }
    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        final String errorStr = "無法取得雲端資料夾，可點擊帳號嘗試重新登入來取得";
        NewStockBackupActivity.showToast(activity, errorStr);
        activity.backupItem.setEnabled(false);
        activity.restoreItem.setEnabled(false);
    }
}
