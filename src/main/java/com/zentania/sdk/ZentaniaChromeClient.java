/*
 * Routes web page console output to Logcat under the tag "Zentania JS". It also answers JavaScript
 * alert, confirm and prompt dialogs itself, without showing any UI.
 */
package com.zentania.sdk;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ZentaniaChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("Zentania JS", consoleMessage.message() + " -- From line "
                + consoleMessage.lineNumber() + " of "
                + consoleMessage.sourceId());
        // Returning true marks the message as handled, so WebView does no logging of its own.
        return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        Log.d("Zentania JS", message + " -- From line "
                + lineNumber + " of "
                + sourceID);

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Each dialog handler returns true to show the result was supplied here. Alerts are
        // acknowledged, while confirms are declined and prompts cancelled, so page scripts get a
        // negative answer.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsTimeout() {
        return true;
    }
}
