// Stand-in for the Drive Android API's file or folder (see Drive).
package com.google.android.gms.drive;

public abstract class DriveResource {
    private final DriveId driveId;

    DriveResource(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    @Override
    public String toString() {
        return driveId.toString();
    }
}
