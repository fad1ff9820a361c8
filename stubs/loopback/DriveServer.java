// Own code, not a stand-in for a library: the loopback replacement for the Drive REST v3 files
// endpoints utils/DriveHelper calls on www.googleapis.com, for the app-data space only: list
// (GET /drive/v3/files), download (GET /drive/v3/files/<id>?alt=media), create (POST
// /upload/drive/v3/files?uploadType=multipart) and update (PATCH, sent as POST with
// X-HTTP-Method-Override, /upload/drive/v3/files/<id>?uploadType=media). Files live in memory, one
// set per account (the bearer token the sign-in stand-in hands out); reset() empties them.
package loopback;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DriveServer {
    private static final String HOST = "www.googleapis.com";
    private static final String JSON = "application/json; charset=UTF-8";
    /** bearer token -> files, oldest first */
    private static final Map<String, List<StoredFile>> spaces = new ConcurrentHashMap<>();

    private static final class StoredFile {
        final String id = UUID.randomUUID().toString();
        final String name;
        final String createdTime = now();
        String modifiedTime = createdTime;
        byte[] content;

        StoredFile(String name, byte[] content) {
            this.name = name;
            this.content = content;
        }

        String json() {
            return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"mimeType\":\"application/x-sqlite3\",\"size\":\""
                    + content.length + "\",\"createdTime\":\"" + createdTime + "\",\"modifiedTime\":\"" + modifiedTime
                    + "\",\"starred\":false}";
        }
    }

    private DriveServer() {
    }

    static void register() {
        LoopbackServer.onReset(spaces::clear);
        LoopbackServer.handle(HOST, "/drive/v3/files", DriveServer::files);
        LoopbackServer.handle(HOST, "/upload/drive/v3/files", DriveServer::upload);
    }

    private static LoopbackServer.Reply files(LoopbackServer.Request request) {
        List<StoredFile> space = space(request);
        if (space == null) {
            return error(401, "no credentials");
        }
        String id = request.path.replaceFirst("^/drive/v3/files/?", "");
        if (id.isEmpty()) {
            List<String> items = new ArrayList<>();
            for (StoredFile f : space) {
                items.add(f.json());
            }
            return new LoopbackServer.Reply(200, JSON, ("{\"files\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8));
        }
        StoredFile file = find(space, id);
        if (file == null) {
            return error(404, "File not found: " + id);
        }
        return "media".equals(request.params.get("alt"))
                ? new LoopbackServer.Reply(200, "application/x-sqlite3", file.content)
                : new LoopbackServer.Reply(200, JSON, file.json().getBytes(StandardCharsets.UTF_8));
    }

    private static LoopbackServer.Reply upload(LoopbackServer.Request request) {
        List<StoredFile> space = space(request);
        if (space == null) {
            return error(401, "no credentials");
        }
        String id = request.path.replaceFirst("^/upload/drive/v3/files/?", "");
        if (id.isEmpty() && "multipart".equals(request.params.get("uploadType"))) {
            String[] parts = multipart(request);
            if (parts == null) {
                return error(400, "bad multipart body");
            }
            Matcher name = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"").matcher(parts[0]);
            StoredFile file = new StoredFile(name.find() ? name.group(1) : "Untitled", parts[1].getBytes(StandardCharsets.ISO_8859_1));
            space.add(file);
            return new LoopbackServer.Reply(200, JSON, ("{\"id\":\"" + file.id + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        StoredFile file = find(space, id);
        if (file == null || !"media".equals(request.params.get("uploadType"))) {
            return error(404, "File not found: " + id);
        }
        file.content = request.body;
        file.modifiedTime = now();
        return new LoopbackServer.Reply(200, JSON, file.json().getBytes(StandardCharsets.UTF_8));
    }

    /** The metadata and the content of a multipart/related body, or null. */
    private static String[] multipart(LoopbackServer.Request request) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(request.headers.getOrDefault("content-type", ""));
        if (!boundary.find()) {
            return null;
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        // "--b" headers, blank line, metadata; "\r\n--b" headers, blank line, content; "\r\n--b--"
        String[] sections = body.split("\r\n--" + Pattern.quote(boundary.group(1)));
        if (sections.length < 3) {
            return null;
        }
        String[] parts = new String[2];
        for (int i = 0; i < 2; i++) {
            int start = sections[i].indexOf("\r\n\r\n");
            parts[i] = start < 0 ? "" : sections[i].substring(start + 4);
        }
        return parts;
    }

    private static List<StoredFile> space(LoopbackServer.Request request) {
        String auth = request.headers.get("authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        return spaces.computeIfAbsent(auth, a -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    private static StoredFile find(List<StoredFile> space, String id) {
        for (StoredFile f : space) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    private static LoopbackServer.Reply error(int status, String message) {
        return new LoopbackServer.Reply(status, JSON, ("{\"error\":{\"code\":" + status + ",\"message\":\"" + message + "\"}}").getBytes(StandardCharsets.UTF_8));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
