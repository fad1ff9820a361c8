/*
 * Background task that downloads the page at stockLink with jsoup, turns its links into NewsItem
 * objects, and stores them on StockYahooNewsListActivity. onPreExecute runs first on the UI
 * thread: it disables the subtitle and summary views and greys the one for the current tab.
 * doInBackground then fetches and parses on a worker thread. onPostExecute writes the result into
 * pendingItems for tab 0, or into cachedItems for any other tab index.
 */
package com.alvotra.stockwidgetplus.activities;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsListLoadTask extends AsyncTask<String, Void, List<NewsItem>> {
    final StockYahooNewsListActivity activity;
    private String stockLink;
    private String name;
    private int tabIndex;

    @Override
    protected List<NewsItem> doInBackground(String... strings) {
        return parseNewsList(strings);
    }

    @Override
    protected void onPostExecute(List<NewsItem> newsItems) {
        storeResults(newsItems);
    }

    NewsListLoadTask(StockYahooNewsListActivity activity, String stockLink, String name, int tabIndex) {
        this.activity = activity;
        this.stockLink = stockLink;
        this.name = name;
        this.tabIndex = tabIndex;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity.subtitleView != null) {
            activity.subtitleView.setEnabled(false);
        }
        if (activity.summaryView != null) {
            activity.summaryView.setEnabled(false);
        }
        if(tabIndex == 0) {
            if (activity.subtitleView != null) {
                activity.subtitleView.setTextColor(Color.parseColor("#d0d0d0"));
            }
        } else{
            if (activity.summaryView != null) {
                activity.summaryView.setTextColor(Color.parseColor("#d0d0d0"));
            }
        }
    }

    protected List<NewsItem> parseNewsList(String... args) {
        Document doc = null;

        // The loop fetches at most once. Success makes doc non-null, and either exception breaks
        // out, so a failed download makes this method return null.
        while (doc == null) {
            try {
                Log.d("DevTag", "stockLink = " + stockLink);
                doc = Jsoup.connect(stockLink).timeout(5000).get();
            } catch (SocketTimeoutException e){
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }

        if (doc != null) {
            Elements href = doc.select("a[href]");
            Elements titleElements = doc.select("span[class^=t1]");

            Iterator<Element> hrefIterator = href.iterator();
            Iterator<Element> titleIterator = titleElements.iterator();
            List<NewsItem> newsItemList = new ArrayList<>();

            // Links and t1 spans are paired by position: the n-th link gets the n-th span's text
            // as its summary. Once the spans run out, next() throws NoSuchElementException, which
            // is caught, so t stays null and the summary is "".
            while (hrefIterator.hasNext()) {
                Element e = hrefIterator.next();
                Element t = null;
                try {
                    t = titleIterator.next();
                } catch (Exception e1) {
                }
                NewsItem item = new NewsItem(activity);
                item.title = e.text();
                // first() is non-null because jsoup's select includes e itself, and e is an anchor
                // with href.
                item.link = e.select("a").first().attr("href").trim();
                if (t != null) {
                    item.summary = t.text();
                } else {
                    item.summary = "";
                }
                // Titles of 0 or 1 characters are dropped. Their span is still consumed, so the
                // next kept link takes the following span.
                if (item.title.length() > 1) {
                    newsItemList.add(item);
                }
            }

            return newsItemList;
        }

        // null means the download failed, and an empty list means no usable links were found;
        // storeResults clears its target list in both cases.
        return null;
    }

    /**
     * Runs on the UI thread. The chosen list is cleared first and refilled only when results
     * exist, so a failed or empty load leaves it empty instead of keeping older items. A null list
     * field makes addAll throw NullPointerException, which the catch swallows.
     */
    protected void storeResults(List<NewsItem> newsItems) {

        // Cleared on every completed load, even when nothing was stored.
        activity.firstLoad = false;

        try {
            if (tabIndex == 0) {
                if (activity.pendingItems != null && activity.pendingItems.size() > 0) {
                    activity.pendingItems.clear();
                }
                if (newsItems != null && newsItems.size() > 0) {
                    activity.pendingItems.addAll(newsItems);
                }
            } else {
                if (activity.cachedItems != null && activity.cachedItems.size() > 0) {
                    activity.cachedItems.clear();
                }
                if (newsItems != null && newsItems.size() > 0) {
                    activity.cachedItems.addAll(newsItems);
                }
            }
        } catch (NullPointerException e) {
        }

    }
}
