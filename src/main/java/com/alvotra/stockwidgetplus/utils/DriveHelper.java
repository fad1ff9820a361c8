package com.alvotra.stockwidgetplus.utils;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveHelper {
    private static Drive driveService;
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
        credential.setSelectedAccount(googleSignInAccount.getAccount());

        return new com.google.api.services.drive.Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName(appName)
                .build();
    }

    public Task<FileList> listAppDataFilesAsync() {
        return Tasks.call(executor, () -> listAppDataFiles());
    }

    private static FileList listAppDataFiles() throws IOException {
        return driveService
                .files()
                .list()
                .setFields("files(id,name,size,createdTime,modifiedTime,starred,mimeType)")
                .setSpaces("appDataFolder")
                .execute();
    }
}
