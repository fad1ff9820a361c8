/*
 * Positive-button handler for the news maintenance notice. Its onClick is empty, so the button
 * only dismisses the dialog.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.DialogInterface;

class NewsServerBlockOkListener implements DialogInterface.OnClickListener {

    final NewsServerBlockListener parent;

    NewsServerBlockOkListener(NewsServerBlockListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
