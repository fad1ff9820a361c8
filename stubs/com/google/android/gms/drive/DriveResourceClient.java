// Stand-in for the Drive Android API's resource client (see Drive). A file is a folder named by
// its id inside the app folder, holding one file named by its title.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DriveResourceClient {
    private final File appFolder;

    DriveResourceClient(File appFolder) {
        this.appFolder = appFolder;
    }

    public Task<DriveFolder> getAppFolder() {
        if (!appFolder.isDirectory() && !appFolder.mkdirs()) {
            return Tasks.forException(new IOException("cannot make " + appFolder));
        }
        return Tasks.forResult(new DriveFolder(new DriveId(appFolder)));
    }

    public Task<DriveContents> createContents() {
        try {
            return Tasks.forResult(new DriveContents(File.createTempFile("contents", null), true));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        File dir = new File(parent.getDriveId().file, UUID.randomUUID().toString());
        File file = new File(dir, changeSet.title == null ? "Untitled" : changeSet.title);
        if (!dir.mkdirs() || !contents.file.renameTo(file)) {
            return Tasks.forException(new IOException("cannot create " + file));
        }
        return Tasks.forResult(new DriveFile(new DriveId(dir)));
    }

    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        List<Metadata> found = new ArrayList<>();
        File[] dirs = folder.getDriveId().file.listFiles(File::isDirectory);
        if (dirs != null) {
            // Newest first.
            Arrays.sort(dirs, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File dir : dirs) {
                File[] files = dir.listFiles();
                if (files != null && files.length == 1 && query.matches(files[0].getName())) {
                    found.add(new Metadata(new DriveId(dir), files[0]));
                }
            }
        }
        return Tasks.forResult(new MetadataBuffer(found));
    }

    public Task<DriveContents> openFile(DriveFile file, int mode) {
        File[] files = file.getDriveId().file.listFiles();
        if (files == null || files.length != 1) {
            return Tasks.forException(new IOException("no such file " + file.getDriveId()));
        }
        return Tasks.forResult(new DriveContents(files[0], false));
    }

    public Task<Void> discardContents(DriveContents contents) {
        if (contents.isNew) {
            contents.file.delete();
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete(DriveResource resource) {
        File dir = resource.getDriveId().file;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        if (!dir.delete()) {
            return Tasks.forException(new IOException("cannot delete " + dir));
        }
        return Tasks.forResult(null);
    }
}
