/*
 * Lets the user view and change swipe behaviour stored in the AnimationState singleton: a mode, a
 * left and a right action, two offsets, an animation time and a long-press flag. onCreate reads
 * each current value into its widget and attaches a listener that takes over edits. All nine radio
 * buttons share one SwipeOptionListener, while the seek bars, the time field and the checkbox each
 * get their own listener class.
 */
package com.alvotra.stockwidgetplus.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.AnimationState;

public class SettingsActivity extends Activity {
	private SeekBar leftOffsetBar, rightOffsetBar;
	TextView leftOffsetLabel, rightOffsetLabel;
	/**
	 * Upper bound for both offset seek bars, so stored offsets above 200 show as a full bar.
	 */
	private static int maxOffset = 200;
	/**
	 * One listener instance is shared by the mode, left-action and right-action radio buttons.
	 */
	CompoundButton.OnCheckedChangeListener modeChangeListener = new SwipeOptionListener(this);
	AnimationState settings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		settings = AnimationState.getInstance();
		
		RadioButton mode_both = (RadioButton) findViewById(R.id.mode_both);
		// Listeners are attached before the initial setChecked calls, so checking the stored
		// choice also triggers SwipeOptionListener once per group. A phase outside 1, 2 and 3
		// leaves no mode checked.
		mode_both.setOnCheckedChangeListener(modeChangeListener);
		RadioButton mode_left = (RadioButton) findViewById(R.id.mode_left);
		mode_left.setOnCheckedChangeListener(modeChangeListener);
		RadioButton mode_right = (RadioButton) findViewById(R.id.mode_right);
		mode_right.setOnCheckedChangeListener(modeChangeListener);
		
		// swipe mode: 1 = both, 3 = left, 2 = right
		if (settings.getPhase() == 1)
			mode_both.setChecked(true);
		else if(settings.getPhase() == 3)
			mode_left.setChecked(true);
		else if(settings.getPhase() == 2)
			mode_right.setChecked(true);
		
		
		RadioButton action_left_dismiss = (RadioButton) findViewById(R.id.action_left_dismiss);
		action_left_dismiss.setOnCheckedChangeListener(modeChangeListener);
		RadioButton action_left_reveal = (RadioButton) findViewById(R.id.action_left_reveal);
		action_left_reveal.setOnCheckedChangeListener(modeChangeListener);
		RadioButton action_left_choice = (RadioButton) findViewById(R.id.action_left_choice);
		action_left_choice.setOnCheckedChangeListener(modeChangeListener);
		
		// swipe action: 1 = dismiss, 0 = reveal, 2 = choice
		if (settings.getFrameCount() == 1)
			action_left_dismiss.setChecked(true);
		else if (settings.getFrameCount() == 0)
			action_left_reveal.setChecked(true);
		else if (settings.getFrameCount() == 2)
			action_left_choice.setChecked(true);
		
		RadioButton action_right_dismiss = (RadioButton) findViewById(R.id.action_right_dismiss);
		action_right_dismiss.setOnCheckedChangeListener(modeChangeListener);
		RadioButton action_right_reveal = (RadioButton) findViewById(R.id.action_right_reveal);
		action_right_reveal.setOnCheckedChangeListener(modeChangeListener);
		RadioButton action_right_choice = (RadioButton) findViewById(R.id.action_right_choice);
		action_right_choice.setOnCheckedChangeListener(modeChangeListener);
		
		// The right action comes from getLoopCount and uses the same 1 = dismiss, 0 = reveal, 2 =
		// choice encoding.
		if (settings.getLoopCount() == 1)
			action_right_dismiss.setChecked(true);
		else if (settings.getLoopCount() == 0)
			action_right_reveal.setChecked(true);
		else if (settings.getLoopCount() == 2)
			action_right_choice.setChecked(true);
		
		
		leftOffsetLabel = (TextView) findViewById(R.id.offset_label_left);
		// The label shows the offset cast to int, so a fractional start value is shown truncated.
		leftOffsetLabel.setText(getString(R.string.leftOffset,
				(int) settings.getStartX()));
		
		
		leftOffsetBar = (SeekBar) findViewById(R.id.offset_left);
		leftOffsetBar.setMax(maxOffset);
		// Progress is set before the listener is attached, so loading the stored value fires no
		// seek callback.
		leftOffsetBar.setProgress((int) settings.getStartX());
		leftOffsetBar.setOnSeekBarChangeListener(new LeftOffsetSeekListener(this));
		
		rightOffsetLabel = (TextView) findViewById(R.id.offset_label_right);
		rightOffsetBar = (SeekBar) findViewById(R.id.offset_right);
		rightOffsetLabel.setText(getString(R.string.rightOffset,
				(int) settings.getStartY()));
		rightOffsetBar.setMax(maxOffset);
		rightOffsetBar.setProgress((int) settings.getStartY());
		rightOffsetBar.setOnSeekBarChangeListener(new RightOffsetSeekListener(this));
		
		EditText time_text_view = (EditText) findViewById(R.id.animation_time);
		// The text is filled before the watcher is added, so OffsetTextWatcher sees only the
		// user's edits.
		time_text_view.setText(String.format("%d",
				(int) settings.getStartTime()));
		time_text_view.addTextChangedListener(new OffsetTextWatcher(this, time_text_view));
		
		CheckBox open_long_press = (CheckBox) findViewById(R.id.open_long_press);
		// The checkbox is set from isAnimating before its listener is attached, so loading it
		// fires no callback.
		open_long_press.setChecked(settings.isAnimating());
		open_long_press.setOnCheckedChangeListener(new SettingsSwitchListener(this));
	}
}
