package com.alvotra.stockwidgetplus.activities;

import android.view.View;

import com.alvotra.stockwidgetplus.R;

class FirstLaunchClickListener implements View.OnClickListener {

    final SwipeListViewExampleActivity activity;

    FirstLaunchClickListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The default is true when the key was never saved, so a fresh install takes the hint
        // branch once.
        activity.firstLaunch = SwipeListViewExampleActivity.prefs.getBoolean("first_launch", true);

        // On first launch, show toasts of how to edit group names.
        if(activity.firstLaunch){
            // The flag is saved as false before the toast, so every later click opens popupMenu
            // instead.
            SwipeListViewExampleActivity.saveFlag(activity, "first_launch", false);
            com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "長按群組名稱，可啟用編輯", R.style.MyNormalToast)
                    .show();
        } else {
            activity.popupMenu.showAtPosition(v, 5);
        }
    }

}
