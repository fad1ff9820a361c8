/*
 * Negative-button handler for the disconnect-account dialog. It only dismisses the dialog and
 * leaves the signed-in account as it is.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class DisconnectCancelListener implements DialogInterface.OnClickListener {
    final DisconnectClickListener owner;

    DisconnectCancelListener(DisconnectClickListener disconnectClickListener) {
        this.owner = disconnectClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
