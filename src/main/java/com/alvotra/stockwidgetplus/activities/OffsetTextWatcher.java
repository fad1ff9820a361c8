/*
 * On every text change, it parses the field as an int and stores it through setAnimationTime as a
 * long.
 */
package com.alvotra.stockwidgetplus.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

class OffsetTextWatcher implements TextWatcher {
    final SettingsActivity settingsActivity;
    final EditText editText;

    OffsetTextWatcher(SettingsActivity activity, EditText text){
        settingsActivity = activity;
        editText = text;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is ignored, so clearing the field keeps the last stored value.
        if (!TextUtils.isEmpty(s)){
            try {
                settingsActivity.settings.setAnimationTime((long)Integer.parseInt(s.toString()));
            } catch (NumberFormatException ignored){
                // Input that is not a number or does not fit in an int, such as "12a" or
                // "3000000000", resets the field to "0". That edit fires onTextChanged again,
                // which stores 0.
                editText.setText("0");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
