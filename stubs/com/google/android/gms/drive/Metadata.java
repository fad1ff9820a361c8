// Stand-in for the Drive Android API's file metadata (see Drive).
package com.google.android.gms.drive;

import java.io.File;
import java.util.Date;

public class Metadata {
    private final DriveId driveId;
    private final File file;

    Metadata(DriveId driveId, File file) {
        this.driveId = driveId;
        this.file = file;
    }

    /** Metadata that stays valid after its buffer is released: these are not backed by one. */
    public Metadata freeze() {
        return this;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public Date getCreatedDate() {
        return new Date(file.lastModified());
    }

    public long getFileSize() {
        return file.length();
    }
}
