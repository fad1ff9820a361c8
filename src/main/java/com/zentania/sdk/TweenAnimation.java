/*
 * Moves a float from startValue to endValue over time, driven by a caller that repeatedly invokes
 * update(), which recomputes currentValue with the interpolator. Starting schedules absolute start
 * and end times and posts a start event to the DeferredTask. The first update at or after
 * startTime posts an update event, and reaching endTime completes the tween and posts an end
 * event. cancel and stop post a cancel event and tell the optional callback. The state methods
 * synchronize on the instance.
 */
package com.zentania.sdk;

import android.view.animation.Interpolator;

class TweenAnimation {
	
	boolean keepProgress = false;
	
	protected DeferredTask tweenManager;

	protected Interpolator interpolator;

	protected int propertyId;

	protected int duration;

	protected long delay;

	protected long startTime;

	protected long endTime;

	protected float startValue;

	protected float endValue;

	protected float currentValue;

	protected float valueRange;

	protected boolean paused;

	protected boolean valueChanged;

	protected boolean active;

	protected boolean running;
	
	private DeferredToggle callback;
	

	TweenAnimation(Interpolator interpolator, int propertyId, DeferredTask tweenManager) {
		this.interpolator = interpolator;
		this.propertyId = propertyId;
		this.tweenManager = tweenManager;
		valueChanged = true;
	}

	protected synchronized TweenAnimation setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	protected synchronized TweenAnimation pause() {
		paused = true;
		return this;
	}
	
	protected synchronized TweenAnimation setStartValue(float value) { 
		startValue = value;
		currentValue = startValue;
		recomputeRange();
		return this;
	}

	protected synchronized TweenAnimation setEndValue(float value) { 
		endValue = value;
		recomputeRange();
		return this;
	}
	
	/**
	 * Keeps valueRange in step with both setters: start 10 and end 50 give a range of 40.
	 */
	private void recomputeRange() {
		valueRange = endValue - startValue;
	}
	
	/**
	 * A real change makes the next update() report true even if the tween itself does not move.
	 */
	protected synchronized TweenAnimation setCurrentValue(float value) { 
		valueChanged = Float.compare(currentValue, value) != 0;
		currentValue = value;
		return this;
	}
	
	synchronized TweenAnimation start(int duration) {
		return startWithDelay(duration, 0, null);
	}
	
	synchronized TweenAnimation startWithCallback(int duration, DeferredToggle callback /* callback with true means complete, false means cancel */) {
		return startWithDelay(duration, 0, callback);
	}
	
	synchronized TweenAnimation startWithDelay(int duration, int delay, DeferredToggle callback /* callback with true means complete, false means cancel */) {
		cancelPrevious();
		active = true;
		this.callback = callback;
		this.duration = duration;
		this.delay = delay;
		// With now = 1000, delay 200 and duration 300, the tween runs from 1200 to 1500.
		startTime = System.currentTimeMillis() + delay;
		endTime = startTime + duration;
		tweenManager.postStart(startValue, endValue, propertyId);
		return this;
	}
	
	synchronized boolean isRunning() {
		return running;
	}
	
	/**
	 * The zero duration makes the first update after the delay jump straight to endValue and
	 * complete.
	 */
	synchronized TweenAnimation restart(int delay, DeferredToggle callback /* callback with true means complete, false means cancel */) {
		stop();
		startWithDelay(0, delay, callback);
		return this;
	}

	/**
	 * Reads active before resetState clears it, so postEnd fires only for a tween that was still
	 * active. The callback gets true and stays attached.
	 */
	private synchronized TweenAnimation complete() {
		boolean active = this.active;
		if (callback != null) {
			callback.update(true);
		}
		resetState();
		if (active) {
			tweenManager.postEnd(startValue, endValue, propertyId);
		}
		return this;
	}
	/**
	 * An active tween tells its callback false and posts a cancel event; an inactive one only
	 * calls enable on the callback. Either way the callback is dropped.
	 */
	synchronized TweenAnimation cancel() {
		boolean active = this.active;
		if (callback != null) {
			if (active) {
				callback.update(false);
			} else {
				callback.enable();
			}
			callback = null;
		}
		resetState();
		if (active) {
			tweenManager.postCancel(startValue, endValue, propertyId);
		}
		return this;
	}
	

	private synchronized void resetState() {
		startTime = System.currentTimeMillis();
		endTime = startTime;
		active = false;
		running = false;
	}
	
	/**
	 * Runs before every start, so a tween that is still active reports a cancel before it is
	 * replaced.
	 */
	private synchronized void cancelPrevious() {
		if (active) {
			cancel();
		} else if (callback != null) {
			callback.enable();
			callback = null;
		}
		resetState();
	}
	
	synchronized TweenAnimation stop() {
		cancelPrevious();
		paused = false;
		// With keepProgress set, the next start begins from the value reached, not from the old
		// startValue.
		if (keepProgress) {
			startValue = currentValue;
		}
		return this;
	}
	synchronized TweenAnimation setKeepProgress(boolean keepProgress) {
		this.keepProgress = keepProgress;
		return this;
	}

	/**
	 * Returns true when currentValue moved or was set to a new value since the last call. Before
	 * startTime nothing changes. For example, start 1200, duration 300, now 1350 gives ratio 0.5;
	 * with a linear interpolator, startValue 10 and range 40, the value is 30.
	 */
	protected synchronized boolean update() { 
		boolean needsInvalidate = valueChanged;
		if (paused) {
			resume();
		}
		long currentTimeMillis = System.currentTimeMillis();
		if (startTime <= currentTimeMillis) {
			if (!running) {
				running = true;
				tweenManager.postUpdate(startValue, endValue, propertyId);
			}
			long timeFromStartMillis = currentTimeMillis - startTime;
			float delta;
			// A duration of 0 or less skips interpolation, so the ratio division never divides by
			// zero.
			if (currentTimeMillis >= endTime || duration <= 0) {
				delta = endValue;
				complete();  
			} else {
				float ratio = timeFromStartMillis / (float) duration;
				delta = startValue + interpolator.getInterpolation(ratio) * valueRange;
			}
			needsInvalidate |= Float.compare(currentValue, delta) != 0;
			currentValue = delta;
		}
		valueChanged = false;
		return needsInvalidate;
	}
	
	/**
	 * Shifts both times by now minus (startTime − delay). With startTime 1200, delay 200 and now
	 * 1400, the shift is 400, giving start 1600 and end 1900.
	 */
	protected synchronized void resume() {
		long time = System.currentTimeMillis();
		long timeElapsed = time - (startTime - delay);
		startTime += timeElapsed;
		endTime += timeElapsed;
		paused = false;
	}

	/**
	 * Exposes the executor of the shared DeferredTask, so callers schedule on the same scheduler
	 * as the tween's events.
	 */
	TaskScheduler getScheduler() {
		return tweenManager.executor;
	}

	void logInfo(String message) {
		ViewUtils.logInfo("<45>", message);
	}

}
