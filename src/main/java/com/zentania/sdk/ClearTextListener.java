/*
 * Handles clicks on the clear button by logging a tracking event and emptying the owning
 * SearchView's search field.
 */
package com.zentania.sdk;

import android.view.View;

class ClearTextListener implements View.OnClickListener
{
    final SearchView owner;
    
    ClearTextListener(SearchView v)
    {
        this.owner = v;
    }
    
    /* remove text on click */
    @Override
    public void onClick(View v)
    {
    	this.owner.tracker.trackEventFlagged("Search", "Clear Search Text Box", false);
        owner.searchField.setText("");
    }
}
