/*
 * Prefetches one neighbouring news page into a buffer on the news list activity. A mode of 0
 * targets the previous-page buffer; any other value targets the next-page buffer. onPreExecute
 * disables both page buttons, and doInBackground fetches and parses the page with Jsoup.
 * onPostExecute then fills the chosen buffer and has the activity re-evaluate its page buttons.
 */
package com.alvotra.stockwidgetplus.activities;

import android.graphics.Color;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsPageLoadTask extends AsyncTask {
	final StockNewsListActivity activity;
	private String urlPrefix;
	private String pageParam;
	private int mode = 0;

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchNewsPage((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showNewsPage((List<NewsItem>) result);
	}

	NewsPageLoadTask(StockNewsListActivity activity, String urlPrefix,
			String pageParam, int mode) {
		this.activity = activity;
		this.urlPrefix = urlPrefix;
		this.pageParam = pageParam;
		this.mode = mode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.previousPageView.setEnabled(false);
		activity.nextPageView.setEnabled(false);
		// Only the button in the loading direction is greyed: the previous button for mode 0,
		// otherwise the next one. Both stay disabled until updatePageButtons runs.
		if (mode == 0) {
			activity.previousPageView
					.setTextColor(Color.parseColor("#d0d0d0"));
		} else {
			activity.nextPageView.setTextColor(Color.parseColor("#d0d0d0"));
		}
	}

	protected List<NewsItem> fetchNewsPage(String... name) {
		Document doc = null;
		while (doc == null) {
			try {
				// Uses a 5-second timeout; the loop ends after one attempt because both catch
				// blocks break out.
				doc = Jsoup.connect(urlPrefix + "&pg=" + pageParam).timeout(5000)
						.get();
			} catch (SocketTimeoutException e) {
				// on timeout, schedule another load of the same page
				activity.loadNewsPage(activity.newsLink,
						Integer.parseInt(pageParam), mode);
				e.printStackTrace();
				// After a timeout this task returns null, and the load started above fills the
				// buffer later; pageParam must be an integer string for parseInt.
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		if (doc != null) {
			Elements stockNews = doc.select("a[href^=/news]");
			Elements newsDetails = doc.select("td[height^=29]");
			Iterator<Element> news = stockNews.iterator();
			Iterator<Element> details = newsDetails.iterator();
			List<NewsItem> page = new ArrayList<NewsItem>();
			// Unlike the first-page task, a missing detail cell does not stop parsing; the item
			// gets an empty summary instead. E.g. 12 links and 10 cells give the last two items
			// blank summaries.
			while (news.hasNext()) {
				Element element = news.next();
				Element mElement = null;
				try {
					mElement = details.next();
				} catch (Exception e) {
				}
				NewsItem newsItem = new NewsItem(activity);
				newsItem.title = element.text();
				newsItem.link = element.select("a").first().attr("href").trim();
				if (mElement != null) {
					newsItem.summary = mElement.text();
				} else {
					newsItem.summary = "";
				}
				if (newsItem.title.length() > 1) {
					page.add(newsItem);
				}
			}
			return page;
		} else {
			return null;
		}
	}

	/**
	 * loaded is cleared first, and the target buffer is emptied before the result is checked, so a
	 * null result leaves that buffer empty.
	 */
	protected void showNewsPage(List<NewsItem> page) {
		activity.loaded = false;
		try {
			if (mode == 0) {
				if (activity.previousNews != null && activity.previousNews.size() > 0) {
					activity.previousNews.clear();
				}
				if (page != null && page.size() > 0) {
					if (activity.previousNews != null) {
						activity.previousNews.addAll(page);
					}
					page.clear();
				}
			} else {
				if (activity.nextNews != null && activity.nextNews.size() > 0) {
					activity.nextNews.clear();
				}
				if (page != null && page.size() > 0) {
					if (activity.nextNews != null) {
						activity.nextNews.addAll(page);
					}
					page.clear();
				}
			}
		} catch (Exception ignore) {
		}
		// Runs even if copying threw, so the page buttons are re-evaluated after every load.
		activity.updatePageButtons();
	}
}
