/*
 * Handles the header search button: logs a tracking event, then submits the search, which does
 * nothing when the field is empty.
 */
package com.zentania.sdk;

import android.view.View;

class SearchButtonListener implements View.OnClickListener
{
    final SearchView owner;
    
    SearchButtonListener(SearchView v)
    {
        this.owner = v;
    }
    
    /* Click to send search */
    @Override
    public void onClick(View v)
    {
        this.owner.tracker.trackEventDetailed("Search", "Search", "Header Button", true);
        owner.submitSearch();
    }
}
