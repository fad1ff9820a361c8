/*
 * Loads one news article page with Jsoup on a background thread and shows it on the news activity.
 * The background step collects the paragraph elements inside the article and records whether the
 * page has preformatted blocks or a redirect-style link. It also writes the provider and time line
 * into pendingTitle. On the UI thread the paragraphs are joined into pendingContent and shown as
 * text, or a web page is loaded into webView instead. The flags and link set in the background are
 * read only after that step finishes.
 */
package com.alvotra.stockwidgetplus.activities;

import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleFetchTask extends AsyncTask<String, Integer, Iterator<Element>> {
    final YahooNewsContentActivity activity;
    /**
     * Set by fetchArticle when an anchor whose class starts with ifwindow exists; it takes
     * priority over the paragraph text in showArticle.
     */
    private boolean hasLink = false;
    /**
     * True when the page has at least one pre element; showArticle then loads the whole page URL
     * instead of showing the extracted text.
     */
    private boolean hasPreformatted = false;
    /**
     * Trimmed href of the first matching anchor; showArticle loads it only when it is non-empty.
     */
    private String link = "";
    private String url;
    StringBuffer contentBuffer = new StringBuffer();

    ArticleFetchTask(YahooNewsContentActivity host, String url) {
        this.activity = host;
        this.url = url;
    }

    @Override
    protected Iterator<Element> doInBackground(String... url) {
        return fetchArticle(url);
    }

    @Override
    protected void onPostExecute(Iterator<Element> iterator) {
        showArticle(iterator);
    }

    /**
     * Reads the URL passed to the constructor. It returns an iterator over the article paragraphs,
     * or null when the page could not be fetched.
     */
    protected Iterator<Element> fetchArticle(String... url) {
        Document document = null;
        // Only one attempt is made: an IOException, including the 10-second timeout, breaks out
        // with document still null.
        while (document == null) {
            try {
                document = Jsoup.connect(this.url).timeout(10000).get();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }

        if (document != null) {
            Elements content = document.select("article").select("p");
            Elements contentPreformated = document.select("pre");
            Elements title = document.select("span[class^=provider-link]").select("a");
            Elements datetime = document.select("div").select("time");
            Elements br = contentPreformated.select("br");
            Elements isLink = document.select("a[class^=ifwindow]");

            // An article that only links elsewhere is shown in the web view instead
            try {
                // With no matching anchor, next() throws NoSuchElementException, and the catch
                // below clears hasLink.
                Element item = isLink.iterator().next();
                link = item.select("a").first().attr("href").trim();
                hasLink = true;
            } catch (NoSuchElementException e) {
                hasLink = false;
            }

            Iterator<Element> iter =  content.iterator();
            Iterator<Element> iter_preformatted =  contentPreformated.iterator();

            // Written on the background thread and read by showArticle after onPostExecute runs;
            // with no matches on either side it becomes just " / ".
            activity.pendingTitle = title.text() + " / " + datetime.text();

            if(iter_preformatted.hasNext()){
                hasPreformatted = true;
            }else {
                hasPreformatted = false;
            }
            return iter;
        } else {
            return null;
        }
    }

    /**
     * A null iterator means the fetch failed and gets the fetch-error text. Otherwise the result
     * is text, the page URL in webView, the link in webView, or a fixed no-content message, chosen
     * in that order.
     */
    protected void showArticle(Iterator<Element> iterator) {
        if(activity.contentView != null){
            if (iterator != null) {
                int count = 0;
                while (iterator.hasNext()) {
                    Element element = iterator.next();
                    String val = element.text();
                    // Blank paragraphs are skipped, and nothing is appended unless the activity
                    // already holds a non-null pendingContent. Example: paragraphs "A", "", "B"
                    // append "A\n\nB".
                    if (!val.equals("") && activity.pendingContent != null) {
                        if (count != 0)
                            activity.pendingContent += "\n\n";
                        count++;
                        activity.pendingContent += val.trim();
                    }
                }
                // Length must exceed 1, so a single-character result counts as no content.
                if (activity.pendingContent != null && activity.pendingContent.length() > 1 && !hasLink) {
                    if(hasPreformatted){
                        activity.webView.loadUrl(url);
                        activity.contentView.setVisibility(View.GONE);
                        activity.webView.setVisibility(View.VISIBLE);
                    }else {
                        activity.contentView.setText(activity.pendingContent);
                    }
                } else if (hasLink) {
                    // An empty link shows nothing and leaves the content view unchanged.
                    if (!link.equals("")) {
                        String currentUrl = "https://tw.stock.yahoo.com" + link;
                        activity.webView.loadUrl(currentUrl);
                        activity.contentView.setVisibility(View.GONE);
                        activity.webView.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity.contentView.setText("無內文");
                }
            } else {
                activity.contentView.setText("資料抓取錯誤");
            }
        }

        // A null or empty title hides timeView rather than showing an empty line.
        if(activity.timeView != null && activity.pendingTitle != null && !activity.pendingTitle.equals("")){
            activity.timeView.setText(activity.pendingTitle);
        }else {
            activity.timeView.setVisibility(View.GONE);
        }
    }
}
