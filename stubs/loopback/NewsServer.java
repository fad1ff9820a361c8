// Own code, not a stand-in for a library: the loopback replacement for the news site the news
// screens read. Per-stock lists (tw.stock.yahoo.com/q/h?s=<code>&pg=<n>), category pages
// (tw.stock.yahoo.com/news, /research, /tw-market, /funds-news, /personal-finance, /intl-markets;
// hk.news.yahoo.com/business) and article pages, made from its own articles in
// stubs/loopback/news.tsv, in the markup the app's parsers select on.
package loopback;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NewsServer {
    /** Items on one page of a per-stock list. */
    static final int PAGE_SIZE = 3;
    private static final String[] CATEGORIES = {"/news", "/research", "/tw-market", "/funds-news",
            "/personal-finance", "/intl-markets"};
    private static final List<String[]> articles = new ArrayList<>();
    private static volatile boolean down;

    private NewsServer() {
    }

    static void register() {
        load();
        LoopbackServer.onReset(() -> down = false);
        LoopbackServer.handle("tw.stock.yahoo.com", "/q/h", NewsServer::stockList);
        for (String category : CATEGORIES) {
            LoopbackServer.handle("tw.stock.yahoo.com", category, NewsServer::page);
        }
        LoopbackServer.handle("hk.news.yahoo.com", "/", NewsServer::page);
        LoopbackServer.handle("money.partner.example", "/articles/", NewsServer::page);
    }

    /** While down, every news page answers 503. */
    public static void setDown(boolean isDown) {
        down = isDown;
    }

    private static void load() {
        try {
            for (String line : Files.readAllLines(new File(LoopbackServer.DIR, "news.tsv").toPath(), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    articles.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static LoopbackServer.Reply html(int status, String body) {
        return new LoopbackServer.Reply(status, "text/html; charset=UTF-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /** /q/h?s=2330&pg=2: the stock's articles, PAGE_SIZE a page, each a /news link and a height-29 cell. */
    private static LoopbackServer.Reply stockList(LoopbackServer.Request request) {
        if (down) {
            return html(503, "");
        }
        List<String[]> listed = new ArrayList<>();
        for (String[] a : articles) {
            if (a[0].equals("tw.stock.yahoo.com") && Arrays.asList(a[2].split(" ")).contains(request.params.get("s"))) {
                listed.add(a);
            }
        }
        int page = Integer.parseInt(request.params.getOrDefault("pg", "1"));
        StringBuilder body = new StringBuilder("<table>");
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(listed.size(), page * PAGE_SIZE); i++) {
            String[] a = listed.get(i);
            body.append("<tr><td><a href=\"").append(a[1]).append("\">").append(a[7]).append("</a></td></tr>")
                    .append("<tr><td height=\"29\">").append(a[5]).append(' ').append(a[6]).append("</td></tr>");
        }
        int pages = (listed.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return html(200, body.append("</table><span class=\"mtext\">共有").append(pages).append("頁新聞</span>").toString());
    }

    /** A category page (a list of absolute links) or an article page. */
    private static LoopbackServer.Reply page(LoopbackServer.Request request) {
        if (down) {
            return html(503, "");
        }
        String category = request.path.substring(request.path.lastIndexOf('/') + 1);
        StringBuilder list = new StringBuilder("<ul>");
        for (String[] a : articles) {
            if (a[0].equals(request.host) && a[1].equals(request.path)) {
                return article(a);
            }
            if (Arrays.asList(a[3].split(" ")).contains(category)) {
                // the Hong Kong page marks its items as the parser expects; the Taiwan pages list plain links
                list.append(request.host.equals("tw.stock.yahoo.com") ? "<li>" : "<li class=\"Pos(r) Mb(20px)\">")
                        .append("<a href=\"https://").append(a[0]).append(a[1]).append("\">").append(a[7]).append("</a></li>");
            }
        }
        return list.length() > 4 ? html(200, list.append("</ul>").toString()) : html(404, "");
    }

    private static LoopbackServer.Reply article(String[] a) {
        List<String> paragraphs = Arrays.asList(a[8].split(" \\| "));
        StringBuilder body = new StringBuilder("<h1>").append(a[7]).append("</h1><div><span class=\"provider-link\"><a href=\"/\">")
                .append(a[6]).append("</a></span> <time>").append(a[5]).append("</time></div><article>");
        if (a[4].equals("ifwindow")) {
            return html(200, body.append("</article><a class=\"ifwindow\" href=\"").append(a[8]).append("\">全文</a>").toString());
        }
        for (String p : a[4].equals("pre") ? paragraphs.subList(0, 1) : paragraphs) {
            body.append("<p>").append(p).append("</p>");
        }
        if (a[4].equals("pre")) {
            body.append("<pre>").append(String.join("\n", paragraphs.subList(1, paragraphs.size()))).append("</pre>");
        }
        return html(200, body.append("</article>").toString());
    }
}
