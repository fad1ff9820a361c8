package com.alvotra.stockwidgetplus.activities;

import java.nio.charset.StandardCharsets;
import loopback.LoopbackServer;
import static com.alvotra.stockwidgetplus.utils.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.ItemSelectedListener;
import com.alvotra.stockwidgetplus.utils.MultiChoicesCircleButton;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import loopback.LoopbackServerRule;
import loopback.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivitiesTest {
    private static final String ARTICLE = "https://tw.stock.yahoo.com/news/tsmc-advanced-packaging-capacity-expands-101500101.html";

    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();

    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static StockNewsListActivity stockList() {
        return start(StockNewsListActivity.class, "STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/q/h?s=2330", "STOCK_TITLE", "台積電");
    }

    @Test
    public void stockListShowsTheSiteTitlesAndPagesForward() throws Exception {
        StockNewsListActivity activity = stockList();
        waitFor(() -> activity.nextNews.size() > 0 && activity.nextPageView.isEnabled());
        assertEquals("台積電擴充先進封裝產能 法人看好下半年營收", activity.newsAdapter.getNewsItem(0).title);
        assertEquals("第 1 頁 / 共 3 頁", activity.pagesView.getText().toString());

        activity.nextPageView.performClick();
        assertEquals("台股加權指數收高 電子權值股領漲", activity.newsAdapter.getNewsItem(0).title);
        assertEquals("第 2 頁 / 共 3 頁", activity.pagesView.getText().toString());
        activity.newsList.performItemClick(null, 0, 0);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://tw.stock.yahoo.com/news/taiex-closes-higher-led-by-electronics-101500104.html", reader.getStringExtra("link"));
    }

    @Test
    public void timedOutPrefetchRetriesItsOwnPage() throws Exception {
        boolean[] slow = {true};
        LoopbackServer.handle("tw.stock.yahoo.com", "/slow", request -> {
            String page = request.params.get("pg");
            if (page.equals("2") && slow[0]) {
                slow[0] = false;
                java.util.concurrent.locks.LockSupport.parkNanos(5_500_000_000L);
            }
            return new LoopbackServer.Reply(200, "text/html; charset=UTF-8", ("<table><tr><td><a href=\"/news/p" + page + ".html\">第" + page
                    + "頁的新聞</a></td></tr><tr><td height=\"29\">摘要</td></tr></table><span class=\"mtext\">共有3頁新聞</span>").getBytes(StandardCharsets.UTF_8));
        });
        StockNewsListActivity activity = start(StockNewsListActivity.class, "STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/slow?s=2330", "STOCK_TITLE", "台積電");
        waitFor(() -> activity.nextNews.size() > 0 && activity.nextPageView.isEnabled());
        assertEquals("第2頁的新聞", activity.nextNews.get(0).title);
    }

    @Test
    public void failedPageOffersRetryOnTheIndicator() throws Exception {
        NewsServer.setDown(true);
        StockNewsListActivity activity = stockList();
        waitFor(() -> shadowOf(activity.loadingIndicator).getOnClickListener() != null);
        assertEquals(0, activity.newsAdapter.getCount());

        NewsServer.setDown(false);
        activity.loadingIndicator.performClick();
        waitFor(() -> activity.newsAdapter.getCount() == 3 && activity.loadingIndicator.getVisibility() == View.GONE);
    }

    @Test
    public void categoryListOpensItsArticlesInTheReaderForTheirSite() throws Exception {
        StockYahooNewsListActivity activity = start(StockYahooNewsListActivity.class,
                "STOCK_NEWS_LINK", "https://hk.news.yahoo.com/business", "STOCK_TITLE", "大陸香港財經");
        waitFor(() -> activity.newsAdapter.getCount() == 2);
        assertEquals("港股恒指回升 內需股造好", activity.newsAdapter.getNewsItem(0).title);

        activity.newsList.performItemClick(null, 0, 0);
        assertEquals(NewsContentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.newsList.performItemClick(null, 1, 0);
        assertEquals(YahooNewsContentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readerShowsTitleTimeAndBody() throws Exception {
        NewsContentActivity activity = start(NewsContentActivity.class, "link", ARTICLE, "title", "台積電擴充先進封裝產能");
        TextView body = activity.findViewById(R.id.news_content);
        waitFor(() -> body.getText().length() > 0);
        assertEquals("台積電擴充先進封裝產能", ((TextView) activity.findViewById(R.id.news_content_title)).getText().toString());
        assertEquals("經濟日報 / 2024/05/06 14:30", ((TextView) activity.findViewById(R.id.news_time)).getText().toString());
        assertTrue(body.getText().toString().startsWith("台積電今日表示，先進封裝產能今年將較去年倍增，以因應人工智慧晶片需求。\n\n法人指出"));
    }

    @Test
    public void shareSendsTheLink() throws Exception {
        NewsContentActivity activity = start(NewsContentActivity.class, "link", ARTICLE, "title", "台積電擴充先進封裝產能");
        // an app that takes shared text, so the chooser has somewhere to go
        ComponentName sharer = new ComponentName("com.example.sharer", "com.example.sharer.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sharer, filter);

        Field release = MultiChoicesCircleButton.class.getDeclaredField("releaseListener");
        release.setAccessible(true);
        ((ItemSelectedListener) release.get(activity.findViewById(R.id.multiChoicesCircleButton))).onItemSelected(null, 1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(ARTICLE + "\n\n"));
    }

    @Test
    public void relativePreformattedArticleOpensItsFullLink() throws Exception {
        NewsContentActivity activity = start(NewsContentActivity.class,
                "link", "/news/foundry-quarterly-outlook-research-report-101500103.html", "title", "晶圓代工產業季度展望");
        waitFor(() -> activity.webView.getVisibility() == View.VISIBLE);
        assertEquals("https://tw.stock.yahoo.com/news/foundry-quarterly-outlook-research-report-101500103.html",
                shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void categoryItemWithoutALinkIsSkipped() throws Exception {
        LoopbackServer.handle("hk.news.yahoo.com", "/nolink", request -> new LoopbackServer.Reply(200, "text/html; charset=UTF-8",
                ("<ul><li class=\"Pos(r) Mb(20px)\">贊助內容 沒有連結的項目</li><li class=\"Pos(r) Mb(20px)\">"
                        + "<a href=\"https://hk.news.yahoo.com/hang-seng-index-rebounds-consumer-stocks-gain-101500109.html\">港股恒指回升 內需股造好</a></li></ul>")
                        .getBytes(StandardCharsets.UTF_8)));
        StockYahooNewsListActivity activity = start(StockYahooNewsListActivity.class,
                "STOCK_NEWS_LINK", "https://hk.news.yahoo.com/nolink", "STOCK_TITLE", "大陸香港財經");
        waitFor(() -> activity.newsAdapter.getCount() == 1);
        assertEquals("港股恒指回升 內需股造好", activity.newsAdapter.getNewsItem(0).title);
    }

    @Test
    public void articleMatchedByTwoSelectorsIsListedOnce() throws Exception {
        LoopbackServer.handle("tw.stock.yahoo.com", "/wrapped", request -> new LoopbackServer.Reply(200, "text/html; charset=UTF-8",
                ("<ul><li class=\"Pos(r) Mb(20px)\"><a href=\"" + ARTICLE + "\">台積電擴充先進封裝產能</a></li></ul>").getBytes(StandardCharsets.UTF_8)));
        StockYahooNewsListActivity activity = start(StockYahooNewsListActivity.class,
                "STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/wrapped", "STOCK_TITLE", "台股盤勢");
        waitFor(() -> activity.newsAdapter.getCount() > 0);
        assertEquals(1, activity.newsAdapter.getCount());
    }
}
