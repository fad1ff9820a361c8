package com.zentania.sdk;

import java.util.Date;

/**
 * Holder class for runnable task that has no argument and date to order upon
 */
class PendingTask {
	final MiniAppManager manager;
	/** The task that can be run */
	Runnable task;
	/** The date by which the task is ordered */
	Date queuedAt;

	/**
	 * @param task
	 * @param queuedAt
	 */
	PendingTask(MiniAppManager manager, Runnable task, Date queuedAt) {
		this.manager = manager;
		this.task = task;
		this.queuedAt = queuedAt;
	}
}
