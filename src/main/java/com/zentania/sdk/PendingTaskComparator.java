package com.zentania.sdk;

import java.util.Comparator;

class PendingTaskComparator implements Comparator<PendingTask> {

	final MiniAppManager manager;

	PendingTaskComparator(MiniAppManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(PendingTask object1, PendingTask object2) {
		return compareByDate(object1, object2);
	}

	public int compareByDate(PendingTask object1,
			PendingTask object2) {
		return object1.queuedAt.compareTo(object2.queuedAt);

	}
}
