/*
 * Callback that receives the URLs SearchWebViewClient refuses to load inside the WebView.
 */
package com.zentania.sdk;

interface ExternalUrlListener
{
    void onExternalUrl(String u);
}
