/*
 * Click handler on the backup screen that toggles the account link. When an account is signed in,
 * it asks for confirmation in a dialog whose buttons lead to DisconnectConfirmListener or
 * DisconnectCancelListener. When no account is signed in, it starts sign-in instead.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.stockwidgetplus.R;

class DisconnectClickListener implements View.OnClickListener {
    final StockBackupActivity activity;

    DisconnectClickListener(StockBackupActivity stockBackupActivity) {
        this.activity = stockBackupActivity;
    }

    @Override
    public void onClick(View view) {
        // signedInAccount picks the branch: a null account sends the tap to startSignIn with the
        // activity's REQUEST_SIGN_IN code.
        if (this.activity.signedInAccount != null) {
            new AlertDialog.Builder(this.activity.activity, R.style.MyAppCompatDialogTheme).setTitle(R.string.alert_disconnect_google_account_title).setMessage(R.string.alert_disconnect_google_account_message).setPositiveButton(R.string.alert_disconnect_google_account_positive, new DisconnectConfirmListener(this)).setNegativeButton(R.string.alert_disconnect_google_account_negative, new DisconnectCancelListener(this)).show();
        } else {
            this.activity.startSignIn(this.activity.REQUEST_SIGN_IN);
        }
    }
}
