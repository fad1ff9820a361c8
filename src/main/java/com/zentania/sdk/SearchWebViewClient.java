/*
 * Keeps navigation to Google pages inside the WebView and passes every other URL to the owner's
 * external listener. It also drives the spinner by setting the loading flag when a page starts and
 * finishes.
 */
package com.zentania.sdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SearchWebViewClient extends WebViewClient
{
    final SearchView owner;
    
    SearchWebViewClient(SearchView v)
    {
        this.owner = v;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean result = false;
        if(!url.matches("https?://([A-Za-z0-9-]+\\.)?google\\.([Cc][Oo][Mm]?\\.)?[A-Za-z]{2,3}(:[0-9]+)?/.*"))
        {
        	this.owner.tracker.trackEventFlagged("Search", "Search External Navigate", false);
            owner.externalListener.onExternalUrl(url);
            view.stopLoading();
            // Returning true after stopLoading keeps the WebView from loading the external URL
            // itself.
            result = true;
        }
        else
        {
        	this.owner.trackSearchType(url);
        }
        return result;
    }

    /* Hide the spinner at the end of the search-field */
    @Override
    public void onPageFinished(WebView w, String u)
    {
        super.onPageFinished(w, u);
        owner.loading = false;
        owner.updateLayout();
    }

    /* Display spinner at the end of the search-field */
    @Override
    public void onPageStarted(WebView w, String u, Bitmap favicon)
    {
        super.onPageStarted(w, u, favicon);
        owner.loading = true;
        owner.updateLayout();
    }
}
