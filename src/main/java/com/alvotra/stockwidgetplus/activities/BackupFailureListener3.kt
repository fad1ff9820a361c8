/*
 * Handles a failed Drive backup chain. It prints and logs the exception, then shows the
 * backup-failed message to the user as a long toast through the activity.
 */
package com.alvotra.stockwidgetplus.activities

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.alvotra.stockwidgetplus.R
import java.io.FileInputStream

internal class BackupFailureListener3(val activity: StockSettingsActivityKt, val stream: FileInputStream) : OnFailureListener {

    override fun onFailure(e: Exception) {
        e.printStackTrace()
        Log.d("tamsin", "addOnFailureListener:" + e.localizedMessage)
        activity.showToast(activity.getString(R.string.text_backup_failed))
    }
}
