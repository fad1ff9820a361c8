package com.alvotra.stockwidgetplus.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the rename dialog's validators on every edit; OK is enabled only for a valid name.
 */
class GroupNameTextWatcher implements TextWatcher {
    final ChangeGroupNameDialog dialog;

    GroupNameTextWatcher(ChangeGroupNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String name = editable.toString();
        dialog.setPositiveEnabled(!ChangeGroupNameDialog.hasInvalidChars(name)
                && !ChangeGroupNameDialog.isNameTooLong(name));
    }
}
