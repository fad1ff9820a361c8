/*
 * Defers apply() to a TaskScheduler task; value holds the inverse of the requested state, and
 * enable() suppresses a queued apply unless markDirty() was called.
 */
package com.zentania.sdk;

abstract class DeferredToggle {
	private TaskScheduler scheduler;
	boolean dirty;
	boolean value;

	DeferredToggle(TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}

	DeferredToggle markDirty() {
		dirty = true;
		return this;
	}

	void enable() {
		value = true;
	}

	void update(boolean isEnabled) {
		value = !isEnabled;
		if (dirty || !value) {
			scheduler.post(new DeferredToggleTask(this));
		}
	}

	abstract void apply(boolean isEnabled);
}
