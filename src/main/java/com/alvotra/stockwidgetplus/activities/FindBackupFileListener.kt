/*
 * Handles the result of a Drive metadata query: when at least one entry matches, the first entry's
 * Drive ID becomes a DriveFile that is handed to the activity's restoreBackup; with no match it
 * only logs.
 */
package com.alvotra.stockwidgetplus.activities

import android.util.Log
import com.google.android.gms.drive.DriveFolder
import com.google.android.gms.drive.MetadataBuffer
import com.google.android.gms.drive.query.Query
import com.google.android.gms.tasks.OnSuccessListener

internal class FindBackupFileListener(private val folder: DriveFolder, private val activity: StockSettingsActivityKt, private val query: Query) :
    OnSuccessListener<MetadataBuffer> {
    override fun onSuccess(metadataBuffer: MetadataBuffer) {
        handleMetadataBuffer(metadataBuffer)
    }

    fun handleMetadataBuffer(metadataBuffer: MetadataBuffer) {
        if (metadataBuffer.count == 0) {
            Log.d("quinn", "File not found")

        } else {
            Log.d("quinn", "Instances of file  found")
            val metadata = metadataBuffer[0]

            val file = metadata.driveId.asDriveFile()

            activity.restoreBackup(file)
        }
        // Release runs on both branches, and only after the DriveFile has been taken from the
        // buffer's first entry.
        metadataBuffer.release()
    }

}
