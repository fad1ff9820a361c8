/*
 * Downloads a news page with Jsoup on a background thread and shows it in NewsContentActivity.
 * fetchArticle fetches absolute Yahoo URLs as given and resolves other paths against the Taiwan
 * host, then the Hong Kong host. It stores the final link in newsLink, builds a source and time
 * line in tempText, and records whether the page has pre blocks or a redirect anchor. It returns
 * an iterator over paragraphs inside article elements, or null when the download fails.
 * showArticle runs on the UI thread: it joins the paragraphs into pendingText, then shows plain
 * text, the page in the WebView, the redirect target, or a placeholder message.
 */
package com.alvotra.stockwidgetplus.activities;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsArticleFetcher extends AsyncTask {
    final NewsContentActivity newsActivity;
    private String url;
    /**
     * hasPreformatted, redirected and redirectPath are written in doInBackground and read in
     * onPostExecute; AsyncTask makes the background writes visible on the UI thread.
     */
    private boolean hasPreformatted = false;
    private boolean redirected = false;
    private String redirectPath = "";
    StringBuffer contentBuffer = new StringBuffer();


    @Override
    protected Object doInBackground(Object[] strings) {
        // Runs off the UI thread; the returned iterator, or null, becomes the argument of
        // onPostExecute.
        return fetchArticle((String[]) strings);
    }

    @Override
    protected void onPostExecute(Object object) {
        // Runs on the UI thread, which is why all view updates are made in showArticle.
        showArticle((Iterator<Element>) object);
    }

    NewsArticleFetcher(NewsContentActivity context, String url){
        newsActivity = context;
        this.url = url;
    }

    protected Iterator<Element> fetchArticle(String... urls) {
        Document doc = null;

        // Each Jsoup get either returns a document or throws, so the loop makes a single pass. A
        // parsed page leaves doc set, and an IOException that reaches the outer catch breaks out
        // with doc still null.
        while (doc == null){
            try {
                // Any URL containing yahoo.com is treated as absolute and fetched directly with a
                // 10000 ms (10 second) timeout.
                if (url.contains("yahoo.com")){
                    doc = Jsoup.connect(url)
                            .timeout(10000)
                            .get();
                    if (NewsContentActivity.debugEnabled) Log.d("Robin", "News link = " + url);
                    newsActivity.newsLink = url;
                } else {
                    // Relative links: try Taiwan Yahoo first, then Hong Kong Yahoo
                    try {
                        if (!newsActivity.newsLink.startsWith("https://tw.stock.yahoo.com")){
                            newsActivity.newsLink = "https://tw.stock.yahoo.com" + url;
                        }
                        doc = Jsoup.connect(newsActivity.newsLink)
                                .timeout(10000)
                                .get();
                        if (NewsContentActivity.debugEnabled) Log.d("Robin", "News link = " + newsActivity.newsLink);
                    } catch (Exception e){
                        if (NewsContentActivity.debugEnabled) Log.e("Robin", "Change to hongkong yahoo");
                        if (!newsActivity.newsLink.startsWith("https://hk.stock.yahoo.com")){
                            newsActivity.newsLink = "https://hk.stock.yahoo.com" + url;
                        }
                        doc = Jsoup.connect(newsActivity.newsLink)
                                .timeout(10000)
                                .get();
                        if (NewsContentActivity.debugEnabled) Log.d("Robin", "HK News link = " + newsActivity.newsLink);
                    }
                }
            } catch (IOException ex){
                if (NewsContentActivity.debugEnabled) Log.e("Robin", "Can't fetch News link = " + newsActivity.newsLink);
                ex.printStackTrace();
                break;
            }
        }

        if (doc != null){
            // Only p elements inside article elements become body text; the other selections
            // supply the source line and the pre and redirect flags.
            Elements articleElements = doc.select("article").select("p");
            Elements preglements = doc.select("pre");
            Elements sourceElements = doc.select("span[class^=provider-link]").select("a");
            Elements journalistElements = doc.select("a[class^=author-link]");
            Elements timeElements = doc.select("div").select("time");
            Elements brElements = preglements.select("br");
            Elements redirectElements = doc.select("a[class^=ifwindow]");

            try {
                // The first anchor whose class starts with ifwindow marks the page as a redirect.
                // select("a") on that anchor matches the anchor itself, so its trimmed href
                // becomes redirectPath. Without such an anchor, next() throws
                // NoSuchElementException and redirected is cleared.
                Element redirectElement = redirectElements.iterator().next();
                redirectPath = redirectElement.select("a").first().attr("href").trim();
                redirected = true;
            } catch (NoSuchElementException ex){
                redirected = false;
            }
            Iterator<Element> articleElementIterator = articleElements.iterator();
            Iterator<Element> preElementIterator = preglements.iterator();

            String source;
            // Provider link text is used first, and author text only when it is empty; for
            // example, provider "A" and time "B" give "A / B".
            if (!sourceElements.text().equals("")){
                source = sourceElements.text();
            } else {
                source = journalistElements.text();
            }
            newsActivity.tempText = source + " / " + timeElements.text();

            // Any pre element on the page sets the flag, which later makes showArticle load the
            // whole page in the WebView instead of showing plain text.
            if (preElementIterator.hasNext()) {
                hasPreformatted = true;
            } else {
                hasPreformatted = false;
            }
            return articleElementIterator;
        } else {
            return null;
        }
    }

    protected void showArticle(Iterator<Element> result) {
        // Nothing is written to the body when contentText is null.
        if (newsActivity.contentText != null) {
            if (result != null) {
                int count = 0;
                while (result.hasNext()) {
                    Element article = result.next();
                    String text = article.text();
                    // Empty paragraphs are skipped, and count grows only for kept ones, so the
                    // blank line falls only between kept paragraphs: "A", "", "B" appends
                    // "A\n\nB". Text is added to whatever pendingText already holds, and nothing
                    // is added while pendingText is null.
                    if (!text.equals("") && newsActivity.pendingText != null) {
                        if(count != 0){
                            newsActivity.pendingText += "\n\n";
                        }
                        count++;
                        newsActivity.pendingText += text.trim();
                    }
                }

                // The text is shown only if it is longer than one character and there is no
                // redirect; a redirect anchor takes precedence over any text found.
                if (newsActivity.pendingText != null && newsActivity.pendingText.length() > 1 && !redirected) {
                    if (hasPreformatted) {
                        // When pre blocks are present, the page itself is loaded from newsLink and
                        // the text view is hidden.
                        newsActivity.webView.loadUrl(newsActivity.newsLink);
                        newsActivity.contentText.setVisibility(View.GONE);
                        newsActivity.webView.setVisibility(View.VISIBLE);
                    } else {
                        newsActivity.contentText.setText(newsActivity.pendingText);
                    }
                } else {
                    if (redirected) {
                        // A redirect with an empty href leaves both views unchanged.
                        if(!redirectPath.equals("")) {
                            // redirectPath is treated as a path on the Taiwan host.
                            newsActivity.webView.loadUrl("https://tw.stock.yahoo.com" + redirectPath);
                            newsActivity.contentText.setVisibility(View.GONE);
                            newsActivity.webView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        newsActivity.contentText.setText("無內文");
                    }
                }
            } else {
                // A null iterator means the download failed in fetchArticle.
                newsActivity.contentText.setText("資料抓取錯誤");
            }
        }

        // The source and time line is shown when tempText is non-empty and hidden otherwise.
        if (newsActivity.timeText != null && newsActivity.tempText != null) {
            if(!newsActivity.tempText.equals("")) {
                newsActivity.timeText.setText(newsActivity.tempText);
            } else {
                newsActivity.timeText.setVisibility(View.GONE);
            }
        } else {
            newsActivity.timeText.setVisibility(View.GONE);
        }
    }
}
