/*
 * Writes each change of a compound button's checked state straight into the settings through
 * setOptionEnabled, with no other checks or side effects.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.CompoundButton;

class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity settingsActivity;

    SettingsSwitchListener(SettingsActivity activity){
        settingsActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settingsActivity.settings.setOptionEnabled(isChecked);
    }
}
