// Own code, not a stand-in for a library: the loopback replacement for the quote server
// (mis.twse.com.tw, GET /stock/api/getStockInfo.jsp?ex_ch=tse_2330.tw|otc_6488.tw&json=1...)
// and for the stock table download (data.example, /stock/master/stock.csv). Quotes come from its
// own table, stubs/loopback/quotes.csv; the download is stubs/loopback/stock-table.csv sent in BIG5.
package loopback;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public final class QuoteServer {
    /** "tse_2330" -> field name -> value, as in quotes.csv */
    private static final Map<String, Map<String, String>> quotes = new ConcurrentHashMap<>();
    private static volatile String sysTime;

    private QuoteServer() {
    }

    static void register() {
        load();
        LoopbackServer.onReset(QuoteServer::load);
        LoopbackServer.handle("mis.twse.com.tw", "/stock/api/getStockInfo.jsp", QuoteServer::quotes);
        LoopbackServer.handle("data.example", "/stock/master/stock.csv", request ->
                new LoopbackServer.Reply(200, "text/csv; charset=Big5", new String(
                        Files.readAllBytes(new File(LoopbackServer.DIR, "stock-table.csv").toPath()),
                        StandardCharsets.UTF_8).getBytes(Charset.forName("Big5"))));
    }

    /** A trade at price (or "-": none yet) for the stock or index code; high and low follow it. */
    public static void setPrice(String code, String price) {
        for (Map<String, String> q : quotes.values()) {
            if (q.get("c").equals(code)) {
                q.put("z", price);
                try {
                    double p = Double.parseDouble(price);
                    if (p > Double.parseDouble(q.get("h"))) q.put("h", price);
                    if (p < Double.parseDouble(q.get("l"))) q.put("l", price);
                } catch (NumberFormatException e) {
                    // no trade, or no high/low yet: nothing to move
                }
            }
        }
    }

    /** The server clock shown as queryTime.sysTime ("HH:mm:ss"); null: Taipei time now. */
    public static void setSysTime(String time) {
        sysTime = time;
    }

    private static void load() {
        try {
            List<String> lines = Files.readAllLines(new File(LoopbackServer.DIR, "quotes.csv").toPath(), StandardCharsets.UTF_8);
            lines.removeIf(l -> l.startsWith("#") || l.trim().isEmpty());
            String[] names = lines.remove(0).split(",");
            quotes.clear();
            for (String line : lines) {
                String[] values = line.split(",");
                Map<String, String> q = new ConcurrentHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    q.put(names[i].equals("code") ? "c" : names[i], values[i]);
                }
                quotes.put(q.get("ex") + "_" + q.get("c"), q);
            }
            sysTime = null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static LoopbackServer.Reply quotes(LoopbackServer.Request request) {
        String exCh = request.params.getOrDefault("ex_ch", "");
        StringBuilder items = new StringBuilder();
        for (String item : exCh.split("\\|")) {
            // "tse_2330.tw": a stock the table lists under another market, or not at all, is left out
            Map<String, String> q = quotes.get(item.replaceFirst("\\.tw$", ""));
            if (q == null) {
                continue;
            }
            items.append(items.length() == 0 ? "" : ",").append("{\"ch\":\"").append(q.get("c")).append(".tw\"");
            for (String field : new String[] {"c", "ex", "n", "y", "z", "pz", "u", "w", "h", "l", "b", "a", "v"}) {
                // "-" in the table: a field the real server leaves out (no trial price, no limits)
                if (!q.get(field).equals("-") || field.equals("z")) {
                    items.append(",\"").append(field).append("\":\"").append(q.get(field)).append('"');
                }
            }
            items.append('}');
        }
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        date.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        time.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        Date now = new Date();
        String body = "{\"msgArray\":[" + items + "],\"rtcode\":\"0000\",\"rtmessage\":\"OK\","
                + "\"queryTime\":{\"sysDate\":\"" + date.format(now) + "\",\"sysTime\":\""
                + (sysTime != null ? sysTime : time.format(now)) + "\"}}";
        return new LoopbackServer.Reply(200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
