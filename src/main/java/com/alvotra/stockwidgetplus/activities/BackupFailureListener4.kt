/*
 * Reports a failed Drive backup task by looking up the backup-failed string on the settings
 * activity and showing it as a toast.
 */
package com.alvotra.stockwidgetplus.activities

import com.google.android.gms.drive.DriveFolder
import com.google.android.gms.drive.query.Query
import com.google.android.gms.tasks.OnFailureListener
import com.alvotra.stockwidgetplus.R

internal class BackupFailureListener4(val folder: DriveFolder, val activity: StockSettingsActivityKt, val query: Query) : OnFailureListener {
    override fun onFailure(it: Exception) {
        val message: String = activity.getString(R.string.text_backup_failed)
        activity.showToast(message)
    }

}
