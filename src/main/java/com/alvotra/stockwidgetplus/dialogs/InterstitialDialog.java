/*
 * An activity that shows a slightly translucent custom alert dialog while it requests a Google
 * Mobile Ads interstitial. On creation it starts the ads SDK at low app volume, opens the dialog
 * on a fresh launch, and requests an ad from the primary unit. The load callbacks are handed this
 * activity. retryAdLoad counts attempts in static fields, moving from the primary unit to a second
 * unit and finally finishing. The static ad and counter fields are shared by every instance.
 * onResume resets the counters, and onStop ends the whole process.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.HttpHelper;

    public  class InterstitialDialog  extends AppCompatActivity   implements
            DialogInterface.OnClickListener,
            DialogInterface.OnKeyListener {

        /**
         * Controls whether the debug log lines below are written.
         */
        static final boolean debugEnabled = HttpHelper.DEBUG;
        /**
         * Static so it can be set from outside this instance; the show methods do nothing while it
         * is null.
         */
        public static InterstitialAd interstitialAd = null;
        public static InterstitialAd oldInterstitialAd = null;
        /**
         * Set to this activity in onCreate, then passed as the host to the show calls.
         */
        Activity activity = null;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity = this;
            try {
                // Any exception from SDK setup is swallowed, so the dialog and the ad load still
                // go ahead.
                MobileAds.initialize(this, new AdInitializationListener(this));
                MobileAds.setAppVolume(0.1f);
            }
            catch ( Exception e) {
            }
            // Shown only on a fresh launch; after recreation the framework restores its managed
            // dialog.
            if (savedInstanceState == null) {
                showDialog(20480);
            }
            loadInterstitial();

            // Runs after showDialog has built the dialog, so the back key can cancel it while
            // outside touches still cannot.
            alertDialog.setCancelable(true);

        }

        public static int MAX_AD_LOAD_ATTEMPTS = 3;
        public static int adLoadAttempts = 0;
        public static int oldAdLoadAttempts = 0;
        public static boolean adsExhausted = false;

        // Retries the primary ad unit first, then falls back to the old ad unit before giving up.
        public void retryAdLoad() {
            // With a maximum of 3, calls one to three load the primary unit. Call four marks it
            // exhausted and, in the same pass, loads the second unit. Calls five and six load that
            // unit again, and call seven finishes.
            if (!adsExhausted) {
                if (adLoadAttempts < MAX_AD_LOAD_ATTEMPTS) {
                    loadInterstitial();
                    adLoadAttempts++;
                } else {
                    adsExhausted = true;
                }
            }
            if (adsExhausted) {
                if (oldAdLoadAttempts < MAX_AD_LOAD_ATTEMPTS) {
                    loadOldInterstitial();
                    oldAdLoadAttempts++;
                } else {
                    finish();
                }
            }
        }

        public void loadOldInterstitial() {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                    new InterstitialLoadCallback(this));
        }

        public void showOldInterstitial() {
            if (oldInterstitialAd != null) {
                if (debugEnabled) {
                    Log.d("Robin", "mOldInterstitial show");
                }
                oldInterstitialAd.show(activity);
            }
        }

        public void showInterstitial() {
            if (interstitialAd != null) {
                if (debugEnabled) {
                    Log.d("Robin", "interstitial show");
                }
                interstitialAd.show(activity);
            }
        }

        public void loadInterstitial() {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this, "ca-app-pub-YYYYYYYYYYYYYYYY/YYYYYYYYYY", adRequest,
                    new PreloadInterstitialLoadCallback(this));
        }

        @Override
        protected void onPause() {
            super.onPause();

        }

        @Override
        protected void onStop() {
            super.onStop();
            if (debugEnabled) {
                Log.d("Robin", "onStop");
            }
            // Ends the process whenever the activity stops, which also discards the static ads and
            // counters.
            System.exit(0);
        }

        @Override
        protected void onResume() {

            super.onResume();

            // Gives each return to the foreground a full retry budget for both units.
            adLoadAttempts = 0;
            oldAdLoadAttempts = 0;
            adsExhausted = false;
        }

        @Override
        public Dialog onCreateDialog(int id) {

            // The id is ignored, so every id yields the same dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.interstitial_dialog, null);
            builder.setView(view);

            alertDialog = builder.create();
            // Sets the animation on the activity's window, not on the dialog's own window.
            this.getWindow().setWindowAnimations(R.style.DialogAnimation);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);

            WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
            // An alpha of 0.95 leaves the dialog slightly see-through.
            wmlp.alpha = 0.95f;
            alertDialog.getWindow().setAttributes(wmlp);

            return alertDialog;

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning false leaves the key unconsumed, so default handling still applies.
            return false;
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
        }

        private AlertDialog alertDialog;
    }
