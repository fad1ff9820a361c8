/*
 * A WebView created on the application context that clears a static framework callback when it is
 * destroyed. The static initializer tries to reach BrowserFrame.sConfigCallback by reflection and
 * leaves the field null if any step throws. destroy nulls that callback only when the lookup
 * succeeded.
 */
package com.alvotra.stockwidgetplus.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class NonLeakWebView extends WebView {
    private static Field sConfigCallbackField = null;

    static {
        try {
            Class<?> sConfigCallbackClass = Class.forName("android.webkit.BrowserFrame");
            sConfigCallbackField = sConfigCallbackClass.getDeclaredField("sConfigCallback");
            sConfigCallbackField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public NonLeakWebView(Context context, AttributeSet attrs, int defStyle) {
        // Use the application context to avoid leaking activities
        super(context.getApplicationContext(), attrs, defStyle);
        // The context passed in must be an Activity, because it is cast for UrlOpenWebViewClient
        // while the view itself keeps only the application context.
        setWebViewClient(new UrlOpenWebViewClient((Activity)context));
    }
    
    public NonLeakWebView(Context context, AttributeSet attrs) {
        // Use the application context to avoid leaking activities
        super(context.getApplicationContext(), attrs);
        setWebViewClient(new UrlOpenWebViewClient((Activity)context));
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
          if (sConfigCallbackField != null) {
        	// The target is a static field, so the receiver is null. A failure here becomes a
        	// RuntimeException after the WebView is already destroyed.
        	sConfigCallbackField.set(null, null);
          }
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }
    }
}
