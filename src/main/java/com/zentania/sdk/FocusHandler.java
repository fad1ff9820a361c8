/*
 * Copies the search field's focus into SearchView.focused, logs an event on gaining focus, and
 * then calls updateLayout so the buttons and padding follow the new state.
 */
package com.zentania.sdk;

import android.view.View;

class FocusHandler implements View.OnFocusChangeListener
{
    final SearchView owner;
    
    FocusHandler(SearchView v)
    {
        this.owner = v;
    }
    
    @Override
    /* Handles the focus of the text field */
    public void onFocusChange(View v, boolean hasFocus)
    {
        this.owner.focused = hasFocus;
        if (owner.focused)
        {
        	this.owner.tracker.trackEventFlagged("Search",  "Edit Search Text Box", true);
        }
        owner.updateLayout();
    }
}
