package com.alvotra.stockwidgetplus.activities;

class HideEmptyRunnable implements Runnable {
	final NewsFirstPageTask outer;

	HideEmptyRunnable(NewsFirstPageTask outer) {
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
