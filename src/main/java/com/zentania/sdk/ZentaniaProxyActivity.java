/*
 * Trampoline activity that reads a mini app id and launch extras from its intent and starts a
 * target for a result when extra pp2 is 1. It then hands that result to the mini app manager,
 * keyed by the id, and finishes. The target is parsed from an intent URI string (pp3) and gets the
 * extras bundle pp6. It is launched with request code pp5 and, on API 16 and up, the options
 * bundle pp4.
 */
package com.zentania.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.net.URISyntaxException;

/**
 * Activity that launches a target intent and forwards its result to the mini app manager.
 */
public class ZentaniaProxyActivity extends Activity {
		
	private long appId;
	private MiniAppManager manager;
	private Intent intent;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("<70>");

        intent = getIntent();
        // A missing id extra reads as 0.
        appId = intent.getLongExtra("com.zentania.sdk.pp1", 0);
        manager = MiniAppManager.getInstance(this);
        // With pp2 absent or not 1, nothing is launched and the activity only waits.
        if (intent.getIntExtra("com.zentania.sdk.pp2", 0) == 1)
        	launchTargetActivity();
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@SuppressWarnings("deprecation")
	private void launchTargetActivity() {
    	Intent targetIntent = null;
    	String uri = intent.getStringExtra("com.zentania.sdk.pp3");
    	if (uri != null)
			try {
				targetIntent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

    	targetIntent.putExtras(intent.getBundleExtra("com.zentania.sdk.pp6"));
    	
    	Bundle options = intent.getBundleExtra("com.zentania.sdk.pp4");
    	int requestCode = intent.getIntExtra("com.zentania.sdk.pp5", 0);
    	// The startActivityForResult overload that takes an options Bundle exists only from API
    	// 16.
    	if (Build.VERSION.SDK_INT >= 16)
    		startActivityForResult(targetIntent, requestCode, options);
    	else
    		startActivityForResult(targetIntent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		log("<309>");
		manager.deliverActivityResult(appId, requestCode, resultCode, data);
		// Finishing right after delivery means each proxy instance relays a single result.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        log("<69>");
	}
	
	void log(String msg) {
		Log.d("ZentaniaProxyActivity", msg);
	}
	
}
