package com.alvotra.stockwidgetplus.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialog is never stopped here: its onStop ends the process. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialDialogTest {

    private InterstitialDialog open() {
        InterstitialDialog dialog = Robolectric.buildActivity(InterstitialDialog.class,
                new Intent().putExtra("appWidgetId", 7)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @After
    public void noFill() {
        MobileAds.testFill = false;
    }

    @Test
    public void showsTheLoadedAdAndClosesWhenItIsDismissed() {
        MobileAds.testFill = true;
        InterstitialDialog dialog = open();
        assertNull(InterstitialDialog.interstitialAd);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void withoutAnAdRetriesBothUnitsThenCloses() {
        InterstitialDialog dialog = open();
        assertEquals(3, InterstitialDialog.adLoadAttempts);
        assertEquals(3, InterstitialDialog.oldAdLoadAttempts);
        assertTrue(dialog.isFinishing());
    }
}
