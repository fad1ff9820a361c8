/*
 * Dialog button handler that signs the user out, through the activity reached from the owning
 * DisconnectClickListener2, whenever the button is pressed.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DisconnectClickListener2 owner;
    ConfirmClickListener(DisconnectClickListener2 dcl) {
        owner = dcl;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.signOut();
    }
}
