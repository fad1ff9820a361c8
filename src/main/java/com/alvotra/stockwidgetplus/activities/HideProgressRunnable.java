package com.alvotra.stockwidgetplus.activities;

class HideProgressRunnable implements Runnable {
	final NewsFirstPageTask outer;

	HideProgressRunnable(NewsFirstPageTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		// The indicator may be null, so it is checked before hiding.
		if (outer.outer.loadingIndicator != null) {
			outer.outer.loadingIndicator.hide();
		}
	}
}
