// Own code, not a stand-in for a library: the loopback replacement for the analytics collect
// endpoint the SDK's Tracker posts its hits to (POST http://www.google-analytics.com/collect, a
// form-encoded Measurement Protocol hit). It answers 200 and records every hit it receives, as a
// map of the decoded form fields, for tests to read.
package loopback;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectServer {
    private static final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

    private CollectServer() {
    }

    static void register() {
        LoopbackServer.onReset(hits::clear);
        LoopbackServer.handle("www.google-analytics.com", "/collect", request -> {
            if (!request.method.equals("POST")) {
                return new LoopbackServer.Reply(405, "text/plain", new byte[0]);
            }
            Map<String, String> hit = new HashMap<>();
            for (String field : new String(request.body, StandardCharsets.UTF_8).split("&")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    hit.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
                }
            }
            hits.add(hit);
            return new LoopbackServer.Reply(200, "image/gif", new byte[0]);
        });
    }

    /** The hits received since the last reset, oldest first. */
    public static List<Map<String, String>> hits() {
        return new ArrayList<>(hits);
    }
}
