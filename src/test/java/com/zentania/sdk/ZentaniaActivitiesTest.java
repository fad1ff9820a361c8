package com.zentania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ZentaniaActivitiesTest {

    /** A host app's activity on the SDK base, started as a plain activity (no mini-app flag). */
    public static class PlainActivity extends ZentaniaActivities.Activity {
        int lastRequest;
        int lastResult;
        Intent lastData;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            lastRequest = requestCode;
            lastResult = resultCode;
            lastData = data;
        }
    }

    @Test
    public void plainStartPassesStartsResultsAndBackThroughUnchanged() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertFalse(activity.isStartedByZentania());

        Intent pick = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        activity.startActivityForResult(pick, 7);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(pick.getAction(), started.intent.getAction());
        shadow.receiveResult(started.intent, PlainActivity.RESULT_OK, new Intent().putExtra("picked", "x"));
        assertEquals(7, activity.lastRequest);
        assertEquals(PlainActivity.RESULT_OK, activity.lastResult);
        assertEquals("x", activity.lastData.getStringExtra("picked"));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news"));
        activity.startActivity(view);
        assertEquals(view.getData(), shadow.getNextStartedActivity().getData());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
