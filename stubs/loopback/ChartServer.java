// Own code, not a stand-in for a library: the loopback replacement for the chart API
// (query1.finance.yahoo.com, GET /v8/finance/chart/<symbol>?&interval=1d) that the floating ticker
// reads. It answers chart.result[0].meta from its own table of the twelve symbols the ticker
// offers. Session and last-trade times follow the clock: a market is open between its local start
// and end, and its last trade is "delay" minutes old while open.
package loopback;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ChartServer {
    public static final String PATH = "/v8/finance/chart/";

    /** price, previous close, gmtoffset (s), session start and end (local minutes), delay (min). */
    private static final Map<String, double[]> TABLE = new HashMap<>();

    static {
        TABLE.put("^TWII", new double[]{17345.68, 17210.12, 28800, 540, 810, 0});
        TABLE.put("^KS11", new double[]{2650.31, 2661.02, 32400, 540, 930, 20});
        TABLE.put("^N225", new double[]{38120.5, 37980.2, 32400, 540, 900, 20});
        TABLE.put("^HSI", new double[]{17650.2, 17702.8, 28800, 570, 960, 15});
        TABLE.put("000001.SS", new double[]{3050.12, 3050.12, 28800, 570, 900, 0});
        TABLE.put("YM=F", new double[]{39210.0, 39150.0, -14400, 0, 1440, 10});
        TABLE.put("ES=F", new double[]{5230.25, 5241.5, -14400, 0, 1440, 10});
        TABLE.put("NQ=F", new double[]{18250.75, 18190.25, -14400, 0, 1440, 10});
        TABLE.put("CL=F", new double[]{81.42, 82.07, -14400, 0, 1440, 10});
        TABLE.put("GC=F", new double[]{2345.6, 2331.9, -14400, 0, 1440, 10});
        TABLE.put("BTC-USD", new double[]{67123.45, 66210.3, 0, 0, 1440, 0});
        TABLE.put("^VIX", new double[]{13.52, 14.03, -14400, 570, 975, 15});
    }

    private ChartServer() {
    }

    static void register() {
        LoopbackServer.handle("query1.finance.yahoo.com", PATH, request -> {
            String json = answer(request.path, System.currentTimeMillis() / 1000L);
            return json == null ? new LoopbackServer.Reply(404, "text/plain", new byte[0])
                    : new LoopbackServer.Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The JSON body for a request path, or null when the path or symbol is unknown (a 404). */
    public static String answer(String path, long nowSeconds) {
        if (path == null || !path.startsWith(PATH)) {
            return null;
        }
        String symbol = path.substring(PATH.length());
        int query = symbol.indexOf('?');
        symbol = URLDecoder.decode(query >= 0 ? symbol.substring(0, query) : symbol, StandardCharsets.UTF_8);
        double[] row = TABLE.get(symbol);
        if (row == null) {
            return null;
        }
        long offset = (long) row[2];
        long localMidnight = Math.floorDiv(nowSeconds + offset, 86400L) * 86400L - offset;
        long start = localMidnight + (long) row[3] * 60;
        long end = localMidnight + (long) row[4] * 60;
        long lastTrade;
        if (nowSeconds < start) {
            lastTrade = end - 86400L;
        } else if (nowSeconds >= end) {
            lastTrade = end;
        } else {
            lastTrade = nowSeconds - (long) row[5] * 60;
        }
        return "{\"chart\":{\"result\":[{\"meta\":{\"symbol\":\"" + symbol + "\",\"regularMarketPrice\":" + row[0]
                + ",\"chartPreviousClose\":" + row[1] + ",\"regularMarketTime\":" + lastTrade
                + ",\"gmtoffset\":" + offset + ",\"currentTradingPeriod\":{\"regular\":{\"start\":" + start
                + ",\"end\":" + end + ",\"gmtoffset\":" + offset + "}}}}],\"error\":null}}";
    }
}
