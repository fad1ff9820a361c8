/*
 * Loads the first news page for the news list activity in the background and shows it on the UI
 * thread. doInBackground fetches and parses the page with Jsoup and also stores the total page
 * count on the activity. onPostExecute passes the list to showFirstPage, which fills the
 * activity's current-news buffer, may prefetch page 2 and hides the loading indicator. When the
 * fetch failed, it instead arms a retry on the indicator. A null result means the fetch failed,
 * while an empty list means nothing was parsed.
 */
package com.alvotra.stockwidgetplus.activities;

import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsFirstPageTask extends AsyncTask {
	final StockNewsListActivity activity;
	private String urlPrefix;
	private String pageParam;

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchNewsCount((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showFirstPage((List<NewsItem>) result);
	}

	NewsFirstPageTask(StockNewsListActivity activity, String urlPrefix,
			String pageParam) {
		this.activity = activity;
		this.urlPrefix = urlPrefix;
		this.pageParam = pageParam;
	}

	/**
	 * The varargs are not read; the URL comes from the constructor fields as urlPrefix plus "&pg="
	 * plus pageParam.
	 */
	protected List<NewsItem> fetchNewsCount(String... name) {
		Document doc = null;
		// The loop ends after one attempt: either get returns a document or the IOException breaks
		// out, leaving doc null.
		while (doc == null) {
			try {
				doc = Jsoup.connect(urlPrefix + "&pg=" + pageParam).timeout(8000)
						.get();
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		if (doc != null) {
			Elements stockNews = doc.select("a[href^=/news]");
			Elements newsDetails = doc.select("td[height^=29]");
			Elements pageView = doc.select("span[class^=mtext]");
			Iterator<Element> news = stockNews.iterator();
			Iterator<Element> details = newsDetails.iterator();
			List<NewsItem> page = new ArrayList<NewsItem>();
			try {
				activity.elementIterator = pageView.iterator();
				// the page counter text holds the total page count
				String content = activity.elementIterator.next()
						.text();
				// Drops the first two and last three characters of the first mtext span and parses
				// the rest as an integer, e.g. a 9-character text keeps its characters at index 2
				// to 5.
				activity.totalPages = Integer.valueOf(content.substring(
						2, content.length() - 3));
				// Link elements and detail cells are paired by position. When the detail cells run
				// out, next throws and the catch returns the items gathered so far. Titles of one
				// character or less are skipped.
				while (news.hasNext()) {
					Element element = news.next();
					Element mElement = details.next();
					NewsItem newsItem = new NewsItem(activity);
					newsItem.title = element.text();
					newsItem.link = element.select("a").first().attr("href").trim();
					newsItem.summary = mElement.text();
					if (newsItem.title.length() > 1) {
						page.add(newsItem);
					}
				}
				stockNews.clear();
				pageView.clear();
				newsDetails.clear();
			} catch (Exception ignore) {
			}
			// Returns a possibly empty list whenever a document was fetched, even if parsing
			// stopped part-way.
			return page;
		} else {
			return null;
		}
	}

	/**
	 * The page label is set before the result is checked, so it updates even on failure.
	 */
	protected void showFirstPage(List<NewsItem> page) {
		activity.pagesView.setText("第 " + activity.currentPage + " 頁 / 共 "
				+ activity.totalPages + " 頁");
		if (activity.currentNews != null && activity.currentNews.size() > 0) {
			activity.currentNews.clear();
		}
		try {
			if (page != null && page.size() > 0) {
				// When loaded is set, page 2 is prefetched in mode 1, which NewsPageLoadTask
				// stores in the next-page buffer.
				if (activity.loaded) {
					activity.loadNewsPage(activity.newsLink, 2, 1);
				}
				try {
					activity.currentNews.addAll(page);
					activity.newsAdapter.notifyDataSetChanged();
					activity.newsList.setVisibility(View.VISIBLE);
					// Clearing the task's own list leaves the entries already copied into
					// currentNews.
					page.clear();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				activity.handler.post(new HideProgressRunnable(this));
			} else if (page == null) {
				try {
					activity.loadingIndicator
							.setOnClickListener(new RetryClickListener(this));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else {
				activity.handler.post(new HideEmptyRunnable(this));
			}
		} catch (NullPointerException ignore) {
		}
	}
}
