/*
 * Loads the stock news page for StockYahooNewsListActivity and shows the articles. loadNews runs
 * on a worker thread: it sets activity.loading, downloads stockLink once with jsoup, and gathers
 * NewsItem objects from four element selections into one list. showNews runs on the UI thread. It
 * clears loading and, on success, replaces activity.newsItems and refreshes the adapter. On an
 * empty result it posts HideFabOnFailRunnable, and on a failed download it turns the loading
 * indicator into a retry button through RetryClickListener2, whose tap is ignored while loading is
 * true.
 */
package com.alvotra.stockwidgetplus.activities;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.alvotra.stockwidgetplus.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YahooNewsLoadTask extends AsyncTask<String, Void, List<NewsItem>> {
    final StockYahooNewsListActivity activity;
    private String stockLink;
    private String name;

    @Override
    protected List<NewsItem> doInBackground(String... strings) {
        return loadNews(strings);
    }

    @Override
    protected void onPostExecute(List<NewsItem> newsItems) {
        showNews(newsItems);
    }

    YahooNewsLoadTask(StockYahooNewsListActivity activity, String stockLink, String name) {
        this.activity = activity;
        this.stockLink = stockLink;
        this.name = name;
    }

    protected List<NewsItem> loadNews(String... args) {
        // Set from the worker thread so retry taps during the download do nothing; it is reset on
        // a download exception and again in showNews.
        activity.loading = true;
        Document doc = null;
        // At most one download: success leaves the loop, and any exception breaks out with doc
        // still null.
        while (doc == null) {
            try {
                if (HttpHelper.DEBUG) Log.d("DevTag", "stockLink = " + stockLink);
                // maxBodySize(0) removes jsoup's body size limit so the whole page is parsed; the
                // timeout is 8 seconds.
                doc = Jsoup.connect(stockLink).timeout(8000).maxBodySize(0).get();
                try{
                    // Every successful download is followed by a one-second pause before parsing.
                    Thread.sleep(1000);
                } catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                activity.loading = false;
                e.printStackTrace();
                break;
            }
        }

        if (doc != null) {

            // All four passes use the same filter. An article matched by several selectors is
            // added once, by the first pass that finds its link.
            Elements newsHref = doc.select("a[href^=https://tw.stock.yahoo.com/]");
            Elements cwNewsHref = doc.select("a[href^=/news]");
            Elements otherNewsHref = doc.select("li[class^=Pos(r)]");
            Elements cwNewsSubtitles = doc.select("h3[class^=Mb(5px)]");
            Iterator<Element> newsIterator = newsHref.iterator();
            Iterator<Element> cwNewsIterator = cwNewsHref.iterator();
            Iterator<Element> otherNewsIterator = otherNewsHref.iterator();
            Iterator<Element> cwNewsSubtitleIterator = cwNewsSubtitles.iterator();
            List<NewsItem> newsItemList = new ArrayList<>();
            Set<String> links = new HashSet<>();

            while (newsIterator.hasNext()) {
                Element e = newsIterator.next();
                NewsItem item = new NewsItem(activity);
                item.title = e.text(); //title
                // first() is non-null because jsoup's select includes e itself, which is an anchor
                // with href.
                item.link = e.select("a").first().attr("href").trim(); //full url
                if (HttpHelper.DEBUG) Log.e("DevTag", "mTitle = " + item.title);
                if (HttpHelper.DEBUG) Log.e("DevTag", "mContentLink = " + item.link);
                if (HttpHelper.DEBUG) Log.e("DevTag", "mDate = " + item.summary);

                // Example: a 6-character title with a 61-character link ending in html passes,
                // while a 40-character link is rejected even if it ends in html. This also keeps
                // short relative hrefs from the /news selection out.
                if(item.title.length() > 5 && item.link.endsWith("html") && item.link.length() > 60 && links.add(item.link)){
                    newsItemList.add(item);
                }
            }

            while (cwNewsIterator.hasNext()) {
                Element e = cwNewsIterator.next();
                NewsItem item = new NewsItem(activity);
                item.title = e.text(); //title
                item.link = e.select("a").first().attr("href").trim(); //full url
                if (HttpHelper.DEBUG) Log.e("DevTag", "mTitle = " + item.title);
                if (HttpHelper.DEBUG) Log.e("DevTag", "mContentLink = " + item.link);
                if (HttpHelper.DEBUG) Log.e("DevTag", "mDate = " + item.summary);

                if(item.title.length() > 5 && item.link.endsWith("html") && item.link.length() > 60 && links.add(item.link)){
                    newsItemList.add(item);
                }
            }

            while (otherNewsIterator.hasNext()) {
                Element e = otherNewsIterator.next();
                NewsItem item = new NewsItem(activity);
                item.title = e.text(); //title
                // Here e is an li, so select may find no anchor; Elements.attr then returns "",
                // which fails the html check. With several anchors, it returns the first href
                // found.
                item.link = e.select("a").attr("href").trim(); //full url
                if (HttpHelper.DEBUG) Log.e("DevTag", "mTitle = " + item.title);
                if (HttpHelper.DEBUG) Log.e("DevTag", "mContentLink = " + item.link);
                if (HttpHelper.DEBUG) Log.e("DevTag", "mDate = " + item.summary);

                if(item.title.length() > 5 && item.link.endsWith("html") && item.link.length() > 60 && links.add(item.link)){
                    newsItemList.add(item);
                }
            }

            while (cwNewsSubtitleIterator.hasNext()) {
                Element e = cwNewsSubtitleIterator.next();
                NewsItem item = new NewsItem(activity);
                item.title = e.text(); //title
                // Same as above: e is an h3, so the link comes from an anchor inside it, or is ""
                // when there is none.
                item.link = e.select("a").attr("href").trim(); //full url
                if (HttpHelper.DEBUG) Log.e("DevTag", "mTitle = " + item.title);
                if (HttpHelper.DEBUG) Log.e("DevTag", "mContentLink = " + item.link);
                if (HttpHelper.DEBUG) Log.e("DevTag", "mDate = " + item.summary);

                if(item.title.length() > 5 && item.link.endsWith("html") && item.link.length() > 60 && links.add(item.link)){
                    newsItemList.add(item);
                }
            }


            cwNewsHref.clear();
            otherNewsHref.clear();
            cwNewsSubtitles.clear();

            return newsItemList;
        }
        // null marks a failed download, which showNews answers with the retry listener. An empty
        // list instead means no element passed the filter.
        return null;
    }

    /**
     * Only a non-empty list replaces newsItems, so an empty or failed result leaves earlier
     * articles on screen. A NullPointerException from a missing list, adapter, view or handler is
     * swallowed.
     */
    protected void showNews(List<NewsItem> newsItemList) {

        activity.loading = false;

        try {
            if (newsItemList != null && newsItemList.size() > 0) {

                // Clearing first makes addAll replace the contents instead of appending to the
                // previous load.
                if (activity.newsItems != null && activity.newsItems.size() > 0) {
                    activity.newsItems.clear();
                }

                activity.newsItems.addAll(newsItemList);
                activity.newsAdapter.notifyDataSetChanged();
                activity.newsList.setVisibility(View.VISIBLE);
                activity.handler.post(new HideFabRunnable(this));

            } else {
                if (newsItemList == null) {
                    // The indicator stays visible and now acts as a retry button.
                    activity.loadingIndicator.setOnClickListener(new RetryClickListener2(this));
                } else{
                    activity.handler.post(new HideFabOnFailRunnable(this));
                }
            }
        } catch (NullPointerException e) {
        }
    }
}
