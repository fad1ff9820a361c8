/*
 * Reacts to a finished restore task by logging, showing the restore-success string as a toast, and
 * then calling recreate() on the activity so that it is rebuilt and its views are created again.
 */
package com.alvotra.stockwidgetplus.activities

import android.util.Log
import com.google.android.gms.drive.DriveFile
import com.google.android.gms.tasks.OnSuccessListener
import com.alvotra.stockwidgetplus.R
import java.io.FileOutputStream

internal class RestoreSuccessListener2(val activity: StockSettingsActivityKt, val file: DriveFile, val stream: FileOutputStream) : OnSuccessListener<Void> {
    override fun onSuccess(v: Void?) {
        onRestored(v)
    }

    fun onRestored(v: Void?) {
        Log.d("quinn", "restore success")
        val message: String = activity.getString(R.string.text_restore_success)
        activity.showToast(message)
        activity.recreate()
    }
}
