/*
 * Handles a long click on a group title in SwipeListViewExampleActivity by creating a
 * ChangeGroupNameDialog for that position and showing it through the activity's support fragment
 * manager under the tag "dialog".
 */
package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.c.OnTitleLongClickListener;
import com.alvotra.stockwidgetplus.dialogs.ChangeGroupNameDialog;

class DialogCallbackImpl implements OnTitleLongClickListener{
    final SwipeListViewExampleActivity activity;

    DialogCallbackImpl(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleLongClick(int position) {
        ChangeGroupNameDialog dialog = ChangeGroupNameDialog.newInstance(position);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }
}
