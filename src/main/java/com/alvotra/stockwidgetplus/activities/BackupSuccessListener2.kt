/*
 * Reacts to the backup chain completing by logging the event and showing the backup-success toast.
 * The task's result value is not read.
 */
package com.alvotra.stockwidgetplus.activities

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.alvotra.stockwidgetplus.R
import java.io.FileInputStream

internal class BackupSuccessListener2(val activity: StockSettingsActivityKt, val stream: FileInputStream) : OnSuccessListener<Any> {

    override fun onSuccess(result: Any?) {
        Log.d("tamsin", "addOnSuccessListener")
        activity.showToast(activity.getString(R.string.text_backup_success))
    }
}
