/*
 * Continuation that writes downloaded Drive contents over the local database file and returns the
 * task from discarding those contents. On any failure it closes both streams, shows the
 * backup-failed toast and rethrows, so the continuation's task fails.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.alvotra.stockwidgetplus.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class DownloadContinuation implements Continuation {
    final NewStockBackupActivity activity;

    DownloadContinuation(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }

    @Override
    public Object then(Task task) throws IOException {
        return downloadToFile(task);
    }

    /**
     * Downloads into a file beside the database and puts it in the database's place only once
     * complete, so a failed download leaves the database as it was.
     */
    public Task<Void> downloadToFile(Task<DriveContents> task) throws IOException {
        // The incoming task must have succeeded, because getResult is called on it directly.
        DriveContents result = task.getResult();
        InputStream inputStream = result.getInputStream();
        byte[] buffer = new byte[1024];
        // For a database at x.db, the temporary file is x.db.download in the same directory, so
        // renameTo can move it into place.
        File downloadFile = new File(activity.databaseFile.getPath() + ".download");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(downloadFile);
            while (true) {
                int read = inputStream.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    // At end of stream, both streams are closed and the output flushed before the
                    // rename replaces the database.
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // A false return from renameTo becomes an IOException, which the catch below
                    // handles like any other failure.
                    if (!downloadFile.renameTo(activity.databaseFile)) {
                        throw new IOException("cannot replace " + activity.databaseFile);
                    }
                    return activity.driveResource.discardContents(result);
                }
            }
        } catch (Exception e) {
            // Streams may already be closed here if the rename failed; closeQuietly ignores any
            // error from closing them again.
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
            NewStockBackupActivity.showToast(activity, activity.getString(R.string.text_backup_failed));
            throw e;
        }
    }

    /**
     * Closes the given stream when it is not null and swallows any exception, so cleanup cannot
     * replace the error being rethrown.
     */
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
