/*
 * Reports a failed restore task: the activity shows the restore-failed string as a toast, and the
 * exception's localized message goes to the debug log.
 */
package com.alvotra.stockwidgetplus.activities

import android.util.Log
import com.google.android.gms.drive.DriveFile
import com.google.android.gms.tasks.OnFailureListener
import com.alvotra.stockwidgetplus.R
import java.io.FileOutputStream

internal class RestoreFailureListener2(val activity: StockSettingsActivityKt, val file: DriveFile, val stream: FileOutputStream) : OnFailureListener {
    override fun onFailure(e: Exception) {
        val message: String = activity.getString(R.string.text_restore_failed)
        activity.showToast(message)
        Log.d("quinn", "Could not read file contents, error:" + e.localizedMessage)
    }
}
