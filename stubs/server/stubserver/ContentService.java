package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The church content server: the settings, each church's info, feeds and images from the files under
 * data/content (a church without a folder there is unknown: 404), and the base API under /api/, whose
 * handlers are registered by their first path segment. Device registrations are kept and listed by GET /api/devices.
 */
final class ContentService implements StubServer.Service {
    private static final Pattern ENTRY = Pattern.compile("(?s)\\s*<entry\\b.*?</entry>");

    private final File root;
    final Map<String, StubServer.Service> api = new LinkedHashMap<>();
    private final List<String> devices = new ArrayList<>();

    ContentService(File data) {
        root = new File(data, "content");
        api.put("devices", this::devices);
        api.put("prayerwall", new PrayerWallStore());
    }

    @Override
    public void serve(StubServer.Exchange ex) throws IOException {
        String path = ex.path;
        if (path.startsWith("/api/")) {
            StubServer.Service s = api.get(path.substring(5).split("/")[0]);
            if (s != null) s.serve(ex);
            else ex.reply(404, "text/plain", "no such API");
            return;
        }
        File f = new File(root, path);
        if (!f.isFile() && path.matches("/churches/[^/]+/.+\\.(png|jpg)") && new File(root, path.substring(0, path.indexOf('/', 10))).isDirectory()) {
            f = new File(root, "image.png");
        }
        if (path.contains("..") || !f.isFile()) {
            ex.reply(404, "text/plain", "not found");
            return;
        }
        byte[] body = Files.readAllBytes(f.toPath());
        String name = f.getName();
        if (ex.query.containsKey("count")) body = page(new String(body, StandardCharsets.UTF_8), ex.query).getBytes(StandardCharsets.UTF_8);
        ex.reply(200, name.endsWith(".xml") ? "text/xml" : name.endsWith(".json") ? "application/json"
                : name.endsWith(".html") ? "text/html" : "image/png", body);
    }

    /** The entries of an Atom-like feed from offset (default 0), at most count of them. */
    private static String page(String feed, Map<String, String> query) {
        int count = Integer.parseInt(query.get("count"));
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        StringBuilder b = new StringBuilder();
        Matcher m = ENTRY.matcher(feed);
        int i = 0, end = -1;
        while (m.find()) {
            if (end < 0) b.append(feed, 0, m.start());
            if (i >= offset && i < offset + count) b.append(m.group());
            end = m.end();
            i++;
        }
        return end < 0 ? feed : b.append(feed.substring(end)).toString();
    }

    private void devices(StubServer.Exchange ex) throws IOException {
        synchronized (devices) {
            if ("POST".equals(ex.method) && ex.path.endsWith("/devices/register")) {
                devices.add(ex.bodyText().replaceFirst("^<\\?xml[^>]*\\?>\\s*", ""));
                ex.reply(200, "text/plain", "");
            } else if ("GET".equals(ex.method) && ex.path.equals("/api/devices")) {
                ex.reply(200, "text/xml", "<devices>\n" + String.join("\n", devices) + "\n</devices>\n");
            } else {
                ex.reply(404, "text/plain", "not found");
            }
        }
    }
}
