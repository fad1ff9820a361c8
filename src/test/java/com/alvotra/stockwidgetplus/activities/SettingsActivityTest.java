package com.alvotra.stockwidgetplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.SeekBar;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.AnimationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void storesTheChosenSwipeOptions() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.mode_left).performClick();
        activity.findViewById(R.id.action_right_choice).performClick();
        ((SeekBar) activity.findViewById(R.id.offset_left)).setProgress(120);
        ((CheckBox) activity.findViewById(R.id.open_long_press)).setChecked(false);

        AnimationState state = AnimationState.getInstance();
        assertEquals(3, state.getPhase());
        assertEquals(2, state.getLoopCount());
        assertEquals(120f, state.getStartX(), 0f);
        assertFalse(state.isAnimating());
    }
}
