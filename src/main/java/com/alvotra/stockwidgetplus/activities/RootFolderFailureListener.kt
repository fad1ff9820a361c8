/*
 * Only logs the error when the Drive app folder cannot be fetched; the activity's rootFolder is
 * left unchanged.
 */
package com.alvotra.stockwidgetplus.activities

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

internal object RootFolderFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.d("tamsin", "Root folder not found, error:" + e.localizedMessage)
    }
}
