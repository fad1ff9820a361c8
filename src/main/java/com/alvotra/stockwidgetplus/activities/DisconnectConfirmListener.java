/*
 * Positive-button handler for the disconnect dialog. It calls signOutGoogle on the backup
 * activity, which it reaches through the click listener that built the dialog.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class DisconnectConfirmListener implements DialogInterface.OnClickListener {
    final DisconnectClickListener owner;

    DisconnectConfirmListener(DisconnectClickListener disconnectClickListener) {
        this.owner = disconnectClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.activity.signOutGoogle();
    }
}
