/*
 * Handles the result of listing backup files on Drive. It marks Drive as ready and, when files
 * exist, stores the first one as the activity's driveFile and shows its modified time and
 * formatted size; when nothing is listed, it shows empty placeholders. The restore item is enabled
 * only when a file exists, but the backup item is enabled in both cases. BackupClickListener2
 * later checks driveFile to choose between updating and uploading.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.model.FileList;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.FileSizeFormatter;

class FileListSuccessListener implements OnSuccessListener{
    final StockBackupActivity backupActivity;

    FileListSuccessListener(StockBackupActivity activity){
        backupActivity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        onFileListLoaded((FileList) o);
    }

    public void onFileListLoaded(FileList fileList) {
        // Set before the list is inspected, so an empty Drive still counts as ready and allows a
        // first upload.
        backupActivity.isDriveReady = true;

        if (fileList.getFiles().size() <= 0) {
            if (StockBackupActivity.DEBUG) Log.d("Robin", "get file Count() == 0");
            backupActivity.showBackupInfo(backupActivity.getString(R.string.text_empty), backupActivity.getString(R.string.text_empty));
            backupActivity.restoreItem.setEnabled(false);
        } else {
            if (StockBackupActivity.DEBUG) Log.d("Robin", "getCount() = " + fileList.getFiles().size());
            // Only index 0 is used. When several files are listed, the rest are ignored and this
            // one becomes driveFile.
            backupActivity.driveFile = fileList.getFiles().get(0);
            if (StockBackupActivity.DEBUG) Log.d("Robin", "File id = " + backupActivity.driveFile.getId());
            if (StockBackupActivity.DEBUG) Log.d("Robin", "File name = " + backupActivity.driveFile.getName());
            if (StockBackupActivity.DEBUG) Log.d("Robin", "File size = " + backupActivity.driveFile.getMimeType());
            if (StockBackupActivity.DEBUG) Log.d("Robin", "File time = " + backupActivity.driveFile.getCreatedTime());
            if (StockBackupActivity.DEBUG) Log.d("Robin", "File modify time = " + backupActivity.driveFile.getModifiedTime());
            if (StockBackupActivity.DEBUG) Log.d("Robin", "File size = " + backupActivity.driveFile.getSize());

            // The modified time is converted to a string and reformatted by formatDateTime, and
            // the byte count from getSize is turned into display text by
            // FileSizeFormatter.formatBytes.
            backupActivity.showBackupInfo(StockBackupActivity.formatDateTime(backupActivity.driveFile.getModifiedTime().toString()), FileSizeFormatter.formatBytes(backupActivity.driveFile.getSize()));
            backupActivity.restoreItem.setEnabled(true);
        }
        backupActivity.backupItem.setEnabled(true);
    }
}
