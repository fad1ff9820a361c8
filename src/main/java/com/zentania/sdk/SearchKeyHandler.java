/*
 * Starts a search when a hardware Enter key goes down in the search field.
 */
package com.zentania.sdk;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyHandler implements View.OnKeyListener
{
    final SearchView owner;
    
    SearchKeyHandler(SearchView v)
    {
        this.owner = v;
    }
    
    /* Send search on enter of a physical keyboard */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent e)
	{
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			if (e.getAction() == KeyEvent.ACTION_DOWN)
			{
				this.owner.tracker.trackEventDetailed("Search", "Search", "Physical Keyboard", true);
				owner.submitSearch();
			}
			// Both the down and up events of Enter return true, so the field's own Enter handling
			// never runs and one press submits only once.
			return true;
		}
		return false;
	}

}
