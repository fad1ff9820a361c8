// Stand-in for the Drive Android API's folder (see Drive).
package com.google.android.gms.drive;

public class DriveFolder extends DriveResource {
    DriveFolder(DriveId driveId) {
        super(driveId);
    }
}
