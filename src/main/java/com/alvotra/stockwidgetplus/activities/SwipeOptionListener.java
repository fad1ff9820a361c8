/*
 * Maps the swipe option buttons to swipe settings. The button's id selects which setting to change
 * and which value to store, and only a button that becomes checked has any effect.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.CompoundButton;

import com.alvotra.stockwidgetplus.R;

class SwipeOptionListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity settingsActivity;

    SwipeOptionListener(SettingsActivity activity){
        settingsActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking is ignored, so when one option replaces another, the option losing its check
        // writes nothing.
        if (isChecked) {
            // Mode values are left 3, right 2 and both 1; action values for each side are reveal
            // 0, dismiss 1 and choice 2. Any id not listed here changes nothing.
            switch (buttonView.getId()) {
                case R.id.mode_left:
                    settingsActivity.settings.setSwipeMode(3);
                    break;
                case R.id.mode_right:
                    settingsActivity.settings.setSwipeMode(2);
                    break;
                case R.id.mode_both:
                    settingsActivity.settings.setSwipeMode(1);
                    break;
                case R.id.action_left_choice:
                    settingsActivity.settings.setSwipeActionLeft(2);
                    break;
                case R.id.action_left_dismiss:
                    settingsActivity.settings.setSwipeActionLeft(1);
                    break;
                case R.id.action_left_reveal:
                    settingsActivity.settings.setSwipeActionLeft(0);
                    break;
                case R.id.action_right_dismiss:
                    settingsActivity.settings.setSwipeActionRight(1);
                    break;
                case R.id.action_right_reveal:
                    settingsActivity.settings.setSwipeActionRight(0);
                    break;
                case R.id.action_right_choice:
                    settingsActivity.settings.setSwipeActionRight(2);
                    break;
            }
        }
    }
}
