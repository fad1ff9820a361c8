/*
 * Receives the fetched Drive app folder and casts the untyped result to DriveFolder. It stores the
 * folder in the activity so findBackup can search it, then logs its id.
 */
package com.alvotra.stockwidgetplus.activities

import android.util.Log
import com.google.android.gms.drive.DriveFolder
import com.google.android.gms.tasks.OnSuccessListener

internal class RootFolderSuccessListener(val activity: StockSettingsActivityKt) : OnSuccessListener<Any> {

    override fun onSuccess(result: Any?) {
        onRootFolderFound(result as DriveFolder)
    }

    fun onRootFolderFound(folder: DriveFolder) {
        activity.updateRootFolder(folder)
        Log.d("tamsin", "Root folder found:" + folder.driveId)
    }
}
