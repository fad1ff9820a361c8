/*
 * Re-reads the owner's fields when it runs, and calls apply(!value) only if the owner is dirty or
 * value is false.
 */
package com.zentania.sdk;

class DeferredToggleTask implements Runnable {
	final DeferredToggle owner;

	DeferredToggleTask(DeferredToggle owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.dirty || !owner.value) {
			owner.apply(!owner.value);
		}
	}
}
