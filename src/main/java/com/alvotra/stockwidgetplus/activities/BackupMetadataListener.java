/*
 * Receives the result of a Drive metadata query and shows the backup's created date and file size.
 * When the query found nothing, it shows the empty text for both instead. In either case it then
 * re-enables the backup item.
 */
package com.alvotra.stockwidgetplus.activities;

import android.text.format.DateFormat;
import android.util.Log;

import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.FileSizeFormatter;

class BackupMetadataListener implements OnSuccessListener {
    final NewStockBackupActivity activity;


    BackupMetadataListener(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void onSuccess(Object object) {
        showBackupInfo((MetadataBuffer) object);
    }


    public void showBackupInfo(MetadataBuffer metadataBuffer) {
        if (metadataBuffer.getCount() == 0) {
            if (NewStockBackupActivity.isDebug) {
                Log.d("StockBackupActivity", "getCount() == 0");
            }
            NewStockBackupActivity.showBackupInfo(activity, activity.getString(R.string.text_empty), activity.getString(R.string.text_empty));
        } else {
            if (NewStockBackupActivity.isDebug) {
                Log.d("StockBackupActivity", "getCount() != 0");
            }
            // Only the first entry is used; freeze keeps a copy that stays valid after the buffer
            // is released below, so backupMetadata can still be read later.
            activity.backupMetadata = metadataBuffer.get(0).freeze();
            NewStockBackupActivity.showBackupInfo(activity,
                    DateFormat.format("yyyy/MM/dd HH:mm", activity.backupMetadata.getCreatedDate()).toString(),
                    FileSizeFormatter.formatBytes(activity.backupMetadata.getFileSize()));
        }
        // Release comes after every read from the buffer, in both branches.
        metadataBuffer.release();
        activity.backupItem.setEnabled(true);
    }
}
