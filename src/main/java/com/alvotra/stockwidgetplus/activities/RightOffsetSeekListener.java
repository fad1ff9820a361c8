/*
 * Keeps the right swipe offset in step with its seek bar. Every progress change, whether made by
 * the user or set in code, is saved as a float through setSwipeOffsetRight and shown in the label
 * through the rightOffset string resource; for example, progress 25 saves 25.0f.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.SeekBar;

import com.alvotra.stockwidgetplus.R;

class RightOffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsActivity settingsActivity;

    RightOffsetSeekListener(SettingsActivity activity){
        settingsActivity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        settingsActivity.settings.setSwipeOffsetRight((float)progress);
        settingsActivity.rightOffsetLabel.setText(settingsActivity.getString(R.string.rightOffset, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
