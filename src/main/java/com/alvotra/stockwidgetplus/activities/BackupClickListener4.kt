/*
 * Forwards a click on the backup item to the activity's backupDatabase, which runs the Drive
 * upload.
 */
package com.alvotra.stockwidgetplus.activities

import android.view.View

internal class BackupClickListener4(val activity: StockSettingsActivityKt) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.backupDatabase()
    }
}
