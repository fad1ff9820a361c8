/*
 * Sends each link the WebView would load to an external ACTION_VIEW intent, so the page itself
 * never navigates inside the WebView.
 */
package com.alvotra.stockwidgetplus.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class UrlOpenWebViewClient extends WebViewClient {
    protected WeakReference<Activity> activityRef;

    // Holds the activity weakly so the client does not keep it alive
    public UrlOpenWebViewClient(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // A null activity means it has been garbage-collected, and the link is then dropped.
            Activity activity = activityRef.get();
            if (activity != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
        } catch (RuntimeException ignored) {
        }
        // Returns true even when the activity is gone or no app can open the URL, because
        // ActivityNotFoundException is a RuntimeException and is swallowed, so in-view loading is
        // cancelled in every case.
        return true;
    }
}
