/*
 * Handles a tap on the account control. With a signed-in account, it shows a disconnect-account
 * dialog whose buttons use ConfirmClickListener and DismissClickListener. Otherwise it starts
 * sign-in with the sign-in request.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.stockwidgetplus.R;

class DisconnectClickListener2 implements View.OnClickListener {
    final NewStockBackupActivity activity;


    DisconnectClickListener2(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void onClick(View view) {
        if (activity.signedInAccount != null) {
            // The dialog is built with activity.activity as its context and is themed with
            // MyAppCompatDialogTheme.
            new AlertDialog.Builder(activity.activity, R.style.MyAppCompatDialogTheme).setTitle(R.string.alert_disconnect_google_account_title).setMessage(R.string.alert_disconnect_google_account_message).setPositiveButton(R.string.alert_disconnect_google_account_positive, new ConfirmClickListener(this)).setNegativeButton(R.string.alert_disconnect_google_account_negative, new DismissClickListener(this)).show();
        } else {
            activity.startSignIn(activity.requestSignIn);
        }
    }
}
