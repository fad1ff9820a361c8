package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final NewsFirstPageTask outer;

	RetryClickListener(NewsFirstPageTask outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		// Shows the indicator, reloads the current page and prefetches the next one into the next
		// buffer.
		outer.outer.loadingIndicator.show();
		outer.outer.loadNews(outer.outer.newsLink,
				outer.outer.currentPage);
		outer.outer.loadNewsPage(outer.outer.newsLink,
				outer.outer.currentPage + 1, 1);
	}

}
