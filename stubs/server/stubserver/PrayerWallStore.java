package stubserver;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The prayer wall of the base API (/api/prayerwall/...): posts per church, newest first, with their comments
 * and prayer counts, kept in memory. The wall's dateEST moves on (at least a second) with every change.
 */
final class PrayerWallStore implements StubServer.Service {
    private static final Pattern POSTS = Pattern.compile("/api/prayerwall/([^/]+)/posts");

    private static final class Post {
        String id, church, title, author, body, date;
        int prayers;
        final List<String[]> comments = new ArrayList<>();
    }

    private final Map<String, Post> posts = new ConcurrentHashMap<>();
    private final List<Post> order = new ArrayList<>();
    private Instant updated = Instant.now().truncatedTo(ChronoUnit.SECONDS);
    private int ids;

    PrayerWallStore() {
        add("1001", "Healing for my mother", "Ann", "Please pray for my mother as she recovers from surgery.");
    }

    @Override
    public synchronized void serve(StubServer.Exchange ex) throws IOException {
        Matcher m = POSTS.matcher(ex.path);
        Post p = posts.get(String.valueOf(ex.query.get("postId")));
        if (ex.method.equals("GET") && m.matches()) {
            ex.reply(200, "text/xml", wall(m.group(1), Integer.parseInt(ex.query.getOrDefault("count", "20")),
                    Integer.parseInt(ex.query.getOrDefault("offset", "0"))));
        } else if (ex.method.equals("POST") && ex.path.equals("/api/prayerwall/post")) {
            String json = ex.bodyText();
            ex.reply(200, "text/plain", add(Json.str(json, "orgId"), Json.str(json, "title"), Json.str(json, "author"), Json.str(json, "body")).id);
        } else if (ex.method.equals("POST") && ex.path.equals("/api/prayerwall/commit") && p != null) {
            p.prayers++;
            changed();
            ex.reply(200, "text/plain", String.valueOf(p.prayers));
        } else if (ex.method.equals("POST") && ex.path.equals("/api/prayerwall/comment") && p != null) {
            String id = "c" + ++ids;
            p.comments.add(new String[] {id, ex.bodyText(), changed()});
            ex.reply(200, "text/plain", id);
        } else {
            ex.reply(404, "text/plain", "not found");
        }
    }

    private Post add(String church, String title, String author, String body) {
        Post p = new Post();
        p.id = "p" + ++ids;
        p.church = church;
        p.title = title;
        p.author = author;
        p.body = body;
        p.date = changed();
        posts.put(p.id, p);
        order.add(0, p);
        return p;
    }

    private String changed() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        updated = now.isAfter(updated) ? now : updated.plusSeconds(1);
        return updated.toString();
    }

    private String wall(String church, int count, int offset) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<posts dateEST=\"" + updated + "\">\n");
        order.stream().filter(p -> p.church.equals(church)).skip(offset).limit(count).forEach(p -> {
            b.append("  <post>\n    <id>").append(p.id).append("</id>\n    <title>").append(esc(p.title))
                    .append("</title>\n    <author>").append(esc(p.author)).append("</author>\n    <body>").append(esc(p.body))
                    .append("</body>\n    <creationdate>").append(p.date).append("</creationdate>\n    <praycount>").append(p.prayers)
                    .append("</praycount>\n    <totalcomments>").append(p.comments.size()).append("</totalcomments>\n    <comments>\n");
            for (String[] c : p.comments) {
                b.append("      <comment><id>").append(c[0]).append("</id><body>").append(esc(c[1]))
                        .append("</body><creationdate>").append(c[2]).append("</creationdate></comment>\n");
            }
            b.append("    </comments>\n  </post>\n");
        });
        return b.append("</posts>\n").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
