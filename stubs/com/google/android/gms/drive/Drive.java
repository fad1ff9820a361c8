// Stand-in for the Drive Android API (play-services-drive, a cloud service: not rebuilt). Each
// account's app folder is a folder on local disk outside the app's data: under the system property
// "gms.drive.dir", else java.io.tmpdir/drive-standin.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        String base = System.getProperty("gms.drive.dir", new File(System.getProperty("java.io.tmpdir"), "drive-standin").getPath());
        return new DriveResourceClient(new File(new File(base, account.getEmail()), context.getPackageName()));
    }
}
