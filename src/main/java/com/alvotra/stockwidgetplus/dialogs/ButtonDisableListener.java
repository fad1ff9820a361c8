/*
 * On show, casts the dialog to an AppCompat AlertDialog and disables its positive button; the show
 * callback is used because getButton returns null before the dialog is created.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog opens with its positive button disabled.
 */
class ButtonDisableListener implements DialogInterface.OnShowListener {

     final StockSearchDialog owner;

     ButtonDisableListener(StockSearchDialog owner) {
          this.owner = owner;
     }

     @Override
     public void onShow(DialogInterface dialogInterface) {
          ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
     }
}
