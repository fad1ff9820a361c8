/*
 * Wraps the Google Drive client for SQLite files kept in the app-data space. createDriveService
 * builds a client authorized only for the DRIVE_APPDATA scope from a signed-in account. The
 * constructor stores that client in a static field shared by every instance and by the static
 * getter. Each async method runs its blocking Drive call on the instance's single-thread executor
 * and returns a Play services Task, so calls through one DriveHelper run one at a time in
 * submission order.
 */
package com.alvotra.stockwidgetplus.utils;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.FileContent;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveHelper {
    /**
     * Static although the constructor sets it, so creating a second DriveHelper replaces the
     * client that every instance and listAppDataFiles use.
     */
    private static Drive driveService;
    /**
     * One worker thread per instance; tasks from separate instances can run concurrently.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();


    public DriveHelper(Drive driveService){
        this.driveService = driveService;
    }

    public static Drive getDriveService(){
        return driveService;
    }

    public static Drive createDriveService(Context context, GoogleSignInAccount googleSignInAccount, String appName) {

        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        context,
                        Collections.singleton(
                                DriveScopes.DRIVE_APPDATA));
        // The account must be set before any request, because the OAuth token is fetched when a
        // request executes, which is on the executor thread.
        credential.setSelectedAccount(googleSignInAccount.getAccount());

        return new com.google.api.services.drive.Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName(appName)
                .build();
    }

    public Task<FileList> listAppDataFilesAsync() {
        // The Task fails with the IOException if the list request fails.
        return Tasks.call(executor, () -> listAppDataFiles());
    }

    /** Uploads localFile as a new file of this name in the app-data space. */
    public Task<Void> uploadBackupAsync(String name, java.io.File localFile) {
        return Tasks.call(executor, () -> {
            // The appDataFolder parent puts the file in the hidden app-data space. Drive allows
            // duplicate names, so an existing file of the same name is not replaced and repeated
            // uploads add new files.
            File metadata = new File().setName(name).setParents(Collections.singletonList("appDataFolder"));
            Drive.Files.Create create = driveService.files().create(metadata, new FileContent("application/x-sqlite3", localFile));
            // A small file: sent whole in one plain request rather than a resumable session.
            create.getMediaHttpUploader().setDirectUploadEnabled(true);
            // Only the id is requested back, and the response is discarded; the Task result is
            // null.
            create.setDisableGZipContent(true).setFields("id").execute();
            return null;
        });
    }

    /** Replaces the contents of the Drive file fileId with localFile. */
    public Task<Void> updateBackupAsync(String fileId, java.io.File localFile) {
        return Tasks.call(executor, () -> {
            // Null metadata leaves the file's name and parents unchanged and replaces only its
            // content.
            Drive.Files.Update update = driveService.files().update(fileId, null, new FileContent("application/x-sqlite3", localFile));
            update.getMediaHttpUploader().setDirectUploadEnabled(true);
            update.setDisableGZipContent(true).execute();
            return null;
        });
    }

    /** Writes the contents of the Drive file fileId over localFile once the download is complete. */
    public Task<Void> downloadBackupAsync(String fileId, java.io.File localFile) {
        return Tasks.call(executor, () -> {
            // The download goes to a sibling .download file first, so a failed or partial download
            // leaves localFile untouched.
            java.io.File download = new java.io.File(localFile.getPath() + ".download");
            try (OutputStream out = new FileOutputStream(download)) {
                driveService.files().get(fileId).executeMediaAndDownloadTo(out);
            }
            // renameTo reports failure by returning false, so it is turned into an IOException
            // that fails the Task; the .download file is then left behind.
            if (!download.renameTo(localFile)) {
                throw new IOException("cannot replace " + localFile);
            }
            return null;
        });
    }

    /**
     * Static, so it uses whichever client the most recent constructor stored. It requests only the
     * first page of results, limited to appDataFolder and the listed fields.
     */
    private static FileList listAppDataFiles() throws IOException {
        return driveService
                .files()
                .list()
                .setFields("files(id,name,size,createdTime,modifiedTime,starred,mimeType)")
                .setSpaces("appDataFolder")
                .execute();
    }
}
