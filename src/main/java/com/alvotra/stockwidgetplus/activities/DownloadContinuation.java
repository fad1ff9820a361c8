package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.alvotra.stockwidgetplus.R;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;

class DownloadContinuation implements Continuation {
    final NewStockBackupActivity activity;

    DownloadContinuation(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }

    @Override
    public Object then(Task task) {
        return downloadToFile(task);
    }

    public Task<Void> downloadToFile(Task<DriveContents> task) {
        DriveContents result = task.getResult();
        InputStream inputStream = result.getInputStream();
        byte[] buffer = new byte[1024];
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(activity.databaseFile);
            while (true) {
                int read = inputStream.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    return activity.driveResource.discardContents(result);
                }
            }
        } catch (Exception e) {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
            NewStockBackupActivity.showToast(activity, activity.getString(R.string.text_backup_failed));
            return null;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
