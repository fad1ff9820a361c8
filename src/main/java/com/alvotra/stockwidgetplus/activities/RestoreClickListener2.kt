/*
 * Forwards a click on the restore item to the activity's findBackup search.
 */
package com.alvotra.stockwidgetplus.activities

import android.view.View

internal class RestoreClickListener2(val activity: StockSettingsActivityKt) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.findBackup()
    }
}
