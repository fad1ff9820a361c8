/*
 * Shows a green styled toast saying an error occurred while adding a stock and asking the user to
 * try again; it uses the activity's application context.
 */
package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.R;

class AddStockErrorRunnable implements Runnable {

    final SwipeListViewExampleActivity activity;

    AddStockErrorRunnable(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "添加股票時發生錯誤，請重新操作",
                        R.style.MyGreenToast)
                .show();
    }
}
