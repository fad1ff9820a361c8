/*
 * Starts a search when the soft keyboard reports its search action, logging the event first; other
 * editor actions are left to default handling.
 */
package com.zentania.sdk;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener
{
    final SearchView owner;
    
    EditorActionHandler(SearchView v)
    {
        this.owner = v;
    }
    
    /* Send search on the keyboard's search action */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent e)
    {
        boolean result = false;
        if(actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            this.owner.tracker.trackEventDetailed("Search", "Search", "Keyboard", true);
            owner.submitSearch();
            // Returning true marks the action as consumed; any other action id returns false.
            result = true;
        }
        return result;
    }
}
