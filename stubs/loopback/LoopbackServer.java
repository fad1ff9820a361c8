// Own code, not a stand-in for a library: the loopback replacement for the servers the app
// reaches. One HTTPS listener (port 443) and one HTTP listener (port 80) on a loopback address
// answer for every host named in stubs/loopback/hosts; each request goes to the handler registered
// for its Host header and the longest matching path prefix. start() also writes the JVM hosts file
// (-Djdk.net.hosts.file) that maps those hosts to that address. The certificate (with every host
// as a name) is made at build time by keytool: -Dloopback.keystore; the client trusts it through
// -Djavax.net.ssl.trustStore. A plain socket server, because the JDK's HttpServer refuses request
// lines the app sends (a raw "|" in the query). See README.md, "Loopback servers".
package loopback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LoopbackServer {
    /** Folder of the servers' data files (hosts, tables). */
    public static final File DIR = new File(System.getProperty("loopback.dir", "stubs/loopback"));
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        /** Query parameters, decoded. */
        public final Map<String, String> params = new HashMap<>();
        /** Header names in lower case. */
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        Request(String method, String target, Map<String, String> headers) {
            this.method = method;
            this.headers.putAll(headers);
            this.host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "");
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                for (String param : target.substring(q + 1).split("&")) {
                    int eq = param.indexOf('=');
                    params.put(decode(eq < 0 ? param : param.substring(0, eq)), eq < 0 ? "" : decode(param.substring(eq + 1)));
                }
            }
        }
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** host -> (path prefix -> handler) */
    private static final Map<String, Map<String, Handler>> handlers = new ConcurrentHashMap<>();
    private static final List<Runnable> resets = new CopyOnWriteArrayList<>();
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "loopback-server");
        t.setDaemon(true);
        return t;
    });
    private static String address;

    private LoopbackServer() {
    }

    /**
     * Registers every loopback server, then starts listening (once; later calls return at once).
     * Returns the loopback address the hosts file points at.
     */
    public static synchronized String start() throws Exception {
        if (address != null) {
            return address;
        }
        // Each loopback server registers its handlers here: add one line for a new one.
        QuoteServer.register();
        DriveServer.register();
        ChartServer.register();
        NewsServer.register();
        CollectServer.register();

        SSLContext ssl = sslContext();
        // Another JVM (a parallel build) may hold 127.0.0.1:443: then take the next address.
        for (int i = 1; i < 255 && address == null; i++) {
            InetAddress candidate = InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) i});
            ServerSocket https = null;
            try {
                https = ssl.getServerSocketFactory().createServerSocket(443, 50, candidate);
                ServerSocket http = new ServerSocket(80, 50, candidate);
                address = candidate.getHostAddress();
                for (ServerSocket server : new ServerSocket[] {https, http}) {
                    pool.execute(() -> accept(server));
                }
            } catch (BindException e) {
                if (https != null) {
                    https.close();
                }
            }
        }
        if (address == null) {
            throw new IOException("no free loopback address for ports 443 and 80");
        }
        writeHostsFile();
        return address;
    }

    /** Requests for host whose path starts with pathPrefix go to handler. */
    public static void handle(String host, String pathPrefix, Handler handler) {
        handlers.computeIfAbsent(host, h -> new ConcurrentHashMap<>()).put(pathPrefix, handler);
    }

    /** Runs on reset(), e.g. to reload a server's table after a test changed it. */
    public static void onReset(Runnable reset) {
        resets.add(reset);
    }

    /** Puts every server's state back as its data files say. */
    public static void reset() {
        for (Runnable r : resets) {
            r.run();
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                // a failed handshake or accept: go on with the next connection
            }
        }
    }

    /** One request per connection: read it, answer it, close. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            List<String> lines = new ArrayList<>();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                if (b == '\n') {
                    String text = line.toString("ISO-8859-1").replaceFirst("\r$", "");
                    line.reset();
                    if (text.isEmpty()) {
                        break;
                    }
                    lines.add(text);
                } else {
                    line.write(b);
                }
            }
            if (lines.isEmpty()) {
                return;
            }
            String[] requestLine = lines.get(0).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h : lines.subList(1, lines.size())) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
            }
            Request request = new Request(requestLine[0], requestLine[1], headers);
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            request.body = in.readNBytes(length);
            Reply reply = dispatch(request);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + reply.contentType + "\r\n"
                    + "Content-Length: " + reply.body.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Reply dispatch(Request request) throws IOException {
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : handlers.getOrDefault(request.host, Map.of()).entrySet()) {
            if (request.path.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        if (best == null) {
            return new Reply(404, "text/plain", ("no loopback handler for " + request.host + request.path).getBytes(StandardCharsets.UTF_8));
        }
        return best.handle(request);
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("loopback.keystore", "target/loopback.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** Maps every host in DIR/hosts to the server's address, in the file named by jdk.net.hosts.file. */
    private static void writeHostsFile() throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("127.0.0.1 localhost");
        for (String line : Files.readAllLines(new File(DIR, "hosts").toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(address + " " + line);
            }
        }
        Files.write(new File(file).toPath(), lines, StandardCharsets.UTF_8);
    }
}
