/*
 * Dialog button handler that only closes the dialog it is attached to; the stored
 * DisconnectClickListener2 reference is not used on click.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
     final DisconnectClickListener2 owner;
    DismissClickListener(DisconnectClickListener2 dcl) {
        owner = dcl;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
