/*
 * Receives a Drive metadata query result for restoring: with no entries it shows the
 * file-not-found toast, and otherwise it restores from the first entry's Drive file.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.alvotra.stockwidgetplus.R;

class RestoreMetadataListener implements OnSuccessListener {
    final NewStockBackupActivity activity;


    RestoreMetadataListener(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void onSuccess(Object object) {
        restoreFromBuffer((MetadataBuffer) object);
    }


    public void restoreFromBuffer(MetadataBuffer metadataBuffer) {
        if (metadataBuffer.getCount() == 0) {
            NewStockBackupActivity.showToast(activity, activity.getString(R.string.text_backup_file_not_found));
        } else {
            // Only the first entry is used, and its DriveId is taken before the buffer is released
            // below.
            NewStockBackupActivity.restoreDatabase(activity, metadataBuffer.get(0).getDriveId().asDriveFile());
        }
        metadataBuffer.release();
    }
}
