/*
 * Continuation that uploads the local database to Drive and returns the createFile task. It copies
 * the database file into Drive contents obtained earlier, then creates a file with that content in
 * the app folder.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

class CreateBackupContinuation2 implements Continuation {
    final NewStockBackupActivity activity;
    /**
     * Both tasks must have completed successfully before then runs, because getResult is called on
     * them directly.
     */
    final Task folderTask;
    final Task contentsTask;


    CreateBackupContinuation2(NewStockBackupActivity newStockBackupActivity, Task task, Task task2) {
        activity = newStockBackupActivity;
        folderTask = task;
        contentsTask = task2;
    }


    @Override
    public Object then(Task task) throws IOException {
        return uploadBackup(task);
    }


    public Task<DriveFile> uploadBackup(Task<Void> unused) throws IOException {
        // The task passed in is not read; the folder and the contents come from the two tasks
        // given to the constructor.
        DriveFolder folder = (DriveFolder) folderTask.getResult();
        DriveContents driveContents = (DriveContents) contentsTask.getResult();
        OutputStream outputStream = driveContents.getOutputStream();
        byte[] buffer = new byte[1024];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(activity.databaseFile);
            while (true) {
                int read = fileInputStream.read(buffer);
                // read returns -1 at end of file, which ends the copy.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown as an IOException, so the continuation's task fails; the
            // finally block still closes both streams first.
            throw new IOException(e);
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        // The title comes from backupFileName, and the MIME type marks the file as SQLite.
        MetadataChangeSet build = new MetadataChangeSet.Builder().setTitle(activity.backupFileName).setMimeType("application/x-sqlite3").setStarred(false).build();
        return activity.driveResource.createFile(activity.appFolder, build, driveContents);
    }
}
