/*
 * serve builds a route key from whichever PATH groups matched, such as "POST groups id requests
 * sub accept", and switches on it. Every route needs the seeded organization in the path and a
 * bearer account. All state sits in static in-memory maps that the constructor fills, so every
 * instance shares it and it lasts only as long as the process. serve is synchronized, so the lists
 * are read and changed by one request at a time.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the apps API (apps.platform.example/v1: groups, members, join requests, events) and its users
 * endpoints (apps.acme.example/v1). One organization with the groups and people of data/apps/groups.json; the seeded
 * people get sign-in accounts (THubService) whose ids are their people ids, as for anyone who signs up.
 * Joining a private group files a request that a leader accepts or declines; leaders edit the group and its members.
 */
public final class AppsApiService implements StubServer.Service {
    /**
     * Groups are 1 organization, 2 kind, 3 id, 4 action, 5 sub id and 6 sub action. For
     * /v1/organizations/o/groups/g/members/p/leaders, group 3 is g, group 5 is p and group 6 is
     * leaders.
     */
    private static final Pattern PATH = Pattern.compile(
            "/v1/organizations/([^/]+)/(groups|group-requests|users)(?:/([^/]+))?(?:/(join|leave|events|requests|members))?(?:/([^/]+))?(?:/([^/]+))?");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH);

    static String organization;
    /** People by id: first_name, last_name, avatar_image, avatar_color, email. */
    static final Map<String, Map<String, Object>> PEOPLE = new LinkedHashMap<>();
    /** Groups by id, as sent to the app less members, plus "leaders" and "members" (lists of people ids). */
    static final Map<String, Map<String, Object>> GROUPS = new LinkedHashMap<>();
    private static final List<Map<String, Object>> REQUESTS = new ArrayList<>(), EVENTS = new ArrayList<>();

    private final StubServer.Service social;

    @SuppressWarnings("unchecked")
    AppsApiService(File data) throws IOException {
        social = new SocialRedirectService(data);
        Map<String, Object> seed = (Map<String, Object>) Json.parse(Files.readString(new File(data, "apps/groups.json").toPath()));
        organization = (String) seed.get("organization");
        Map<String, String> idByEmail = new LinkedHashMap<>();
        for (Object o : (List<Object>) seed.get("people")) {
            Map<String, Object> p = (Map<String, Object>) o;
            String email = (String) p.remove("email");
            THubService.addAccount(email, (String) p.remove("password"), (String) p.get("first_name"), (String) p.get("last_name"));
            idByEmail.put(email, THubService.account(email).id);
            p.put("email", email);
            PEOPLE.put(idByEmail.get(email), p);
        }
        for (Object o : (List<Object>) seed.get("groups")) {
            Map<String, Object> g = (Map<String, Object>) o;
            // Seed lists name people by email, which are swapped here for account ids. The result
            // goes into an ArrayList because stream toList gives an unmodifiable list, and join
            // and leave change these lists.
            for (String key : List.of("leaders", "members")) g.put(key, new ArrayList<>(((List<String>) g.get(key)).stream().map(idByEmail::get).toList()));
            for (Object m : (List<Object>) g.getOrDefault("messages", List.of())) {
                Map<String, Object> msg = (Map<String, Object>) m;
                ChatsApiService.addMessage((String) g.get("id"), idByEmail.get(msg.get("from")), (String) msg.get("text"), null, null);
            }
            g.remove("messages");
            g.putIfAbsent("show_in_app", true);
            GROUPS.put((String) g.get("id"), g);
        }
    }

    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(DATE);
    }

    /** The person of a signed-in account, made from the account when the church has no record of them yet. */
    static Map<String, Object> person(THubService.Account a) {
        return PEOPLE.computeIfAbsent(a.id, id -> new LinkedHashMap<>(Map.of(
                "first_name", a.firstName, "last_name", a.lastName, "avatar_color", "#5C6BC0", "email", a.email)));
    }

    @SuppressWarnings("unchecked")
    static boolean isIn(String list, String groupId, String personId) {
        Map<String, Object> g = GROUPS.get(groupId);
        return g != null && ((List<String>) g.get(list)).contains(personId);
    }

    private static Map<String, Object> user(String id) {
        Map<String, Object> p = PEOPLE.get(id), u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("thub_user_id", id);
        u.put("first_name", p.get("first_name"));
        u.put("last_name", p.get("last_name"));
        u.put("avatar_image", p.get("avatar_image"));
        u.put("avatar_color", p.get("avatar_color"));
        return u;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> group(Map<String, Object> g) {
        Map<String, Object> out = new LinkedHashMap<>(g);
        List<Object> members = new ArrayList<>();
        for (String id : (List<String>) out.remove("members")) {
            Map<String, Object> m = user(id);
            m.remove("thub_user_id");
            m.put("leader", ((List<String>) g.get("leaders")).contains(id));
            m.put("email", Map.of("email_address", PEOPLE.get(id).get("email")));
            members.add(m);
        }
        out.remove("leaders");
        out.put("member_count", members.size());
        out.put("members", members);
        return out;
    }

    private static void event(String groupId, String action, String byId, String toId, Map<String, Object> values) {
        Map<String, Object> details = new LinkedHashMap<>(), e = new LinkedHashMap<>();
        details.put("action", action);
        details.put("values", values);
        details.put("action_by", byId == null ? null : actor(byId));
        details.put("action_to", toId == null ? null : actor(toId));
        e.put("id", UUID.randomUUID().toString());
        e.put("group_id", groupId);
        e.put("details", details);
        e.put("created_at", now());
        e.put("updated_at", null);
        EVENTS.add(e);
    }

    private static Map<String, Object> actor(String id) {
        Map<String, Object> a = user(id);
        a.put("people_user_id", a.remove("id"));
        return a;
    }

    private static String data(Object data) {
        return "{\"data\":" + Json.write(data) + "}";
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void serve(StubServer.Exchange ex) throws IOException {
        if (ex.path.startsWith("/v1/auth/redirect/social/")) {
            social.serve(ex);
            return;
        }
        Matcher m = PATH.matcher(ex.path);
        THubService.Account a = THubService.bearer(ex);
        if (!m.matches() || !m.group(1).equals(organization)) {
            ex.json(404, "{\"error\":\"Not found\",\"message\":\"No such organization or resource\"}");
            return;
        }
        if (a == null) {
            ex.json(401, "{\"error\":\"Unauthorized\",\"message\":\"Not signed in\"}");
            return;
        }
        String me = a.id, kind = m.group(2), id = m.group(3), action = m.group(4), sub = m.group(5), subAction = m.group(6);
        String route = ex.method + " " + kind + (id == null ? "" : " id") + (action == null ? "" : " " + action)
                + (sub == null ? "" : " sub") + (subAction == null ? "" : " " + subAction);
        // person(a) also puts an account with no seeded record into PEOPLE, so later user()
        // lookups for that account find it.
        Map<String, Object> me2 = person(a), g = id == null ? null : GROUPS.get(id);
        if (kind.equals("groups") && id != null && g == null) {
            ex.json(404, "{\"error\":\"Not found\",\"message\":\"No such group\"}");
            return;
        }
        List<String> members = g == null ? null : (List<String>) g.get("members"), leaders = g == null ? null : (List<String>) g.get("leaders");
        boolean leader = leaders != null && leaders.contains(me);
        switch (route) {
            case "GET groups" -> ex.json(200, data(GROUPS.values().stream().map(AppsApiService::group).toList()));
            case "GET groups id" -> ex.json(200, data(group(g)));
            case "GET groups id events" -> ex.json(200, data(EVENTS.stream().filter(e -> id.equals(e.get("group_id"))).toList()));
            case "POST groups id join" -> {
                // A second join is refused while a pending request exists; accepting or declining
                // removes the request, after which a new join is allowed.
                if (members.contains(me) || REQUESTS.stream().anyMatch(r -> id.equals(r.get("group_id")) && me.equals(r.get("people_user_id")))) {
                    ex.json(400, "{\"error\":\"Already joined\",\"message\":\"You are already a member of this group or asked to join it.\"}");
                } else if ("private".equals(g.get("group_access"))) {
                    Map<String, Object> r = new LinkedHashMap<>(), details = new LinkedHashMap<>();
                    details.put("group_name", g.get("name"));
                    for (String key : List.of("first_name", "last_name", "avatar_image", "avatar_color")) details.put(key, me2.get(key));
                    r.put("id", UUID.randomUUID().toString());
                    r.put("group_id", id);
                    r.put("people_user_id", me);
                    r.put("thub_user_id", me);
                    r.put("status", "pending");
                    r.put("details", details);
                    r.put("created_at", now());
                    r.put("updated_at", null);
                    REQUESTS.add(r);
                    ex.json(200, "{\"result\":\"success\",\"message\":\"Request sent\"}");
                } else {
                    members.add(me);
                    event(id, "join", me, null, Map.of());
                    ex.json(200, "{\"result\":\"success\"}");
                }
            }
            case "POST groups id leave" -> {
                if (members.remove(me)) {
                    leaders.remove(me);
                    event(id, "leave", me, null, Map.of());
                    ex.json(200, "{\"result\":\"success\"}");
                } else ex.json(400, "{\"error\":\"Not a member\",\"message\":\"You are not a member of this group.\"}");
            }
            case "POST groups id requests sub accept", "POST groups id requests sub decline" -> {
                Map<String, Object> r = REQUESTS.stream().filter(x -> sub.equals(x.get("id")) && id.equals(x.get("group_id"))).findFirst().orElse(null);
                if (!leader || r == null) {
                    ex.json(leader ? 404 : 403, "{\"error\":\"Not allowed\",\"message\":\"No such request for a group you lead.\"}");
                    return;
                }
                REQUESTS.remove(r);
                if (subAction.equals("accept")) {
                    members.add((String) r.get("people_user_id"));
                    event(id, "join", (String) r.get("people_user_id"), null, Map.of());
                }
                ex.json(200, "{\"result\":\"success\"}");
            }
            case "GET group-requests", "GET group-requests id" -> ex.json(200, data(REQUESTS.stream().filter(r -> "me".equals(id)
                    ? me.equals(r.get("people_user_id")) : isIn("leaders", (String) r.get("group_id"), me)).toList()));
            case "POST groups id members sub leaders", "DELETE groups id members sub" -> {
                if (!leader || !members.contains(sub)) {
                    ex.json(403, "{\"error\":\"Not allowed\",\"message\":\"Only a leader of this group can change its members.\"}");
                } else if (ex.method.equals("DELETE")) {
                    members.remove(sub);
                    leaders.remove(sub);
                    ex.json(200, "{\"result\":\"success\"}");
                } else {
                    // The body is checked by text search with spaces removed, not parsed. The id
                    // is always dropped from leaders first, so any body without "leader":true
                    // demotes the member.
                    boolean promote = ex.bodyText().replace(" ", "").contains("\"leader\":true");
                    leaders.remove(sub);
                    if (promote) {
                        leaders.add(sub);
                        event(id, "promote_leader", me, sub, Map.of());
                    }
                    ex.json(200, "{\"result\":\"success\"}");
                }
            }
            case "PATCH groups id" -> {
                if (!leader) {
                    ex.json(403, "{\"error\":\"Not allowed\",\"message\":\"Only a leader of this group can edit it.\"}");
                    return;
                }
                Map<String, Object> changes = (Map<String, Object>) ((Map<String, Object>) Json.parse(ex.bodyText())).get("data");
                // Null values are dropped so they never overwrite fields. The name event fires
                // only when the name actually differs.
                changes.values().removeIf(v -> v == null);
                if (changes.containsKey("name") && !changes.get("name").equals(g.get("name")))
                    event(id, "change_name", me, null, Map.of("old", g.get("name"), "new", changes.get("name")));
                if (changes.containsKey("description")) event(id, "change_description", me, null, Map.of());
                g.putAll(changes);
                ex.json(200, data(group(g)));
            }
            case "GET users id" -> {
                if (PEOPLE.containsKey(id)) ex.json(200, data(user(id)));
                else ex.json(404, "{\"data\":null,\"error\":\"Not found\",\"message\":\"No such user\"}");
            }
            case "GET users" -> {
                // Wrapping ids in commas matches whole ids only: for ids=7,12 the text is
                // ",7,12,", which contains ",12," but not ",1,".
                String ids = "," + ex.query.getOrDefault("ids", "") + ",", search = ex.query.getOrDefault("search", "").toLowerCase();
                ex.json(200, data(PEOPLE.entrySet().stream().filter(e -> ex.query.containsKey("ids") ? ids.contains("," + e.getKey() + ",")
                        : (e.getValue().get("first_name") + " " + e.getValue().get("last_name")).toLowerCase().contains(search))
                        .map(e -> user(e.getKey())).toList()));
            }
            default -> ex.json(404, "{\"error\":\"Not found\",\"message\":\"Not available on this server\"}");
        }
    }
}
