package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stand-in for the chats API (chat.platform.example/v1): one chat per group that has one (its members may read and
 * write), and the livestream chats (header "client: livestreams", open to anyone signed in). Messages, reactions,
 * read markers and uploaded media are kept as sent; new, deleted and reacted messages are also published to the
 * chat's Pusher channel (PusherService), whose private and presence channels are authorised here.
 */
public final class ChatsApiService implements StubServer.Service {
    private static final Pattern PATH = Pattern.compile("/v1/(?:media/([^/]+)|organizations/([^/]+)/(chat/auth|presence/auth|messages|chats)"
            + "(?:/([^/]+))?(?:/(messages|media))?(?:/([^/]+))?(?:/(read|reaction))?)");
    static final DateTimeFormatter TIME = new DateTimeFormatterBuilder().append(DateTimeFormatter.ISO_LOCAL_DATE).appendLiteral(' ')
            .append(DateTimeFormatter.ISO_LOCAL_TIME).appendOffsetId().toFormatter();
    private static final String HOST = "https://chat.platform.example/v1/media/";

    /** Messages of each chat, oldest first; the chats' types; each reader's last read time, by chat and person. */
    private static final Map<String, List<Map<String, Object>>> MESSAGES = new LinkedHashMap<>();
    private static final Map<String, String> TYPES = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> READ = new LinkedHashMap<>();
    private static final Map<String, Object[]> MEDIA = new LinkedHashMap<>();
    private static ZonedDateTime last = ZonedDateTime.now(ZoneOffset.UTC);

    private static synchronized String now() {
        ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MICROS);
        last = t.isAfter(last) ? t : last.plus(1, ChronoUnit.MICROS);
        return last.format(TIME);
    }

    static synchronized Map<String, Object> addMessage(String chatId, String personId, String text, List<Object> media, List<Object> mentions) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("id", UUID.randomUUID().toString());
        msg.put("organization_id", AppsApiService.organization);
        msg.put("chat_id", chatId);
        msg.put("user_id", personId);
        msg.put("text_message", text);
        msg.put("event", null);
        msg.put("media", media);
        msg.put("replay_to", null);
        msg.put("reactions", new ArrayList<>());
        msg.put("mentions", mentions);
        msg.put("created_at", now());
        msg.put("updated_at", null);
        MESSAGES.computeIfAbsent(chatId, k -> new ArrayList<>()).add(msg);
        return msg;
    }

    private static String channel(String chatId) {
        return "livestreams".equals(TYPES.get(chatId)) ? "livestreams-chat-" + chatId : "private-chat-" + chatId;
    }

    private static boolean canUse(String chatId, String personId) {
        return "livestreams".equals(TYPES.get(chatId))
                || AppsApiService.GROUPS.containsKey(chatId) && Boolean.TRUE.equals(AppsApiService.GROUPS.get(chatId).get("group_chat"))
                && AppsApiService.isIn("members", chatId, personId);
    }

    private static Map<String, Object> chat(String chatId, String personId) {
        List<Map<String, Object>> messages = MESSAGES.getOrDefault(chatId, List.of());
        String read = READ.getOrDefault(chatId, Map.of()).get(personId);
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("chat_id", chatId);
        chat.put("chat_name", AppsApiService.GROUPS.containsKey(chatId) ? AppsApiService.GROUPS.get(chatId).get("name") : "Live chat");
        chat.put("chat_type", TYPES.getOrDefault(chatId, "groups"));
        chat.put("avatar_image", null);
        chat.put("last_message", messages.isEmpty() ? null : messages.get(messages.size() - 1));
        chat.put("last_message_read_at", read);
        chat.put("unread_message_count", (double) messages.stream().filter(m -> !personId.equals(m.get("user_id"))
                && (read == null || time(m.get("created_at")).isAfter(time(read)))).count());
        return chat;
    }

    private static ZonedDateTime time(Object text) {
        return ZonedDateTime.parse((String) text, TIME);
    }

    private static String data(Object data) {
        return "{\"data\":" + Json.write(data) + "}";
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void serve(StubServer.Exchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.path);
        if (m.matches() && m.group(1) != null && MEDIA.containsKey(m.group(1))) {
            ex.reply(200, (String) MEDIA.get(m.group(1))[0], (byte[]) MEDIA.get(m.group(1))[1]);
            return;
        }
        THubService.Account a = THubService.bearer(ex);
        if (!m.matches() || m.group(1) != null || !m.group(2).equals(AppsApiService.organization)) {
            ex.json(404, "{\"error\":\"Not found\",\"message\":\"No such organization or resource\"}");
            return;
        }
        if (a == null) {
            ex.json(401, "{\"error\":\"Unauthorized\",\"message\":\"Not signed in\"}");
            return;
        }
        String me = a.id, kind = m.group(3), chatId = m.group(4), part = m.group(5), messageId = m.group(6), action = m.group(7);
        Map<String, Object> person = AppsApiService.person(a);
        if (kind.endsWith("/auth")) {
            String channel = Json.str(ex.bodyText(), "channel_name"), socket = Json.str(ex.bodyText(), "socket_id");
            String channelData = "{\"user_id\":" + Json.quote(me) + ",\"user_info\":{\"name\":"
                    + Json.quote(person.get("first_name") + " " + person.get("last_name")) + "}}";
            if (kind.startsWith("presence") ? ("presence-" + AppsApiService.organization).equals(channel)
                    : channel != null && channel.startsWith("private-chat-") && canUse(channel.substring(13), me)) {
                String auth = PusherService.authorise(socket, channel, channelData);
                ex.reply(200, "application/json", kind.startsWith("presence") ? "{\"auth\":" + Json.quote(auth) + ",\"channel_data\":"
                        + Json.quote(channelData) + "}" : "{\"auth\":" + Json.quote(auth) + "}");
            } else ex.json(403, "{\"error\":\"Forbidden\",\"message\":\"You may not listen to this channel\"}");
            return;
        }
        if (kind.equals("messages")) {
            String search = ex.query.getOrDefault("search", "").toLowerCase();
            List<Map<String, Object>> found = new ArrayList<>();
            MESSAGES.forEach((id, list) -> list.stream().filter(msg -> canUse(id, me) && msg.get("text_message") != null
                    && ((String) msg.get("text_message")).toLowerCase().contains(search)).forEach(found::add));
            ex.json(200, data(found));
            return;
        }
        if (chatId == null) {
            List<Object> chats = new ArrayList<>();
            for (String id : AppsApiService.GROUPS.keySet()) if (canUse(id, me)) chats.add(chat(id, me));
            ex.json(200, data(chats));
            return;
        }
        if ("livestreams".equals(ex.header("client"))) TYPES.putIfAbsent(chatId, "livestreams");
        if (!canUse(chatId, me)) {
            ex.json(403, "{\"error\":\"Forbidden\",\"message\":\"You are not a member of this chat\"}");
            return;
        }
        List<Map<String, Object>> messages = MESSAGES.computeIfAbsent(chatId, k -> new ArrayList<>());
        Map<String, Object> msg = messageId == null ? null : messages.stream().filter(x -> messageId.equals(x.get("id"))).findFirst().orElse(null);
        String route = ex.method + " " + (part == null ? "chat" : part) + (messageId == null ? "" : " id") + (action == null ? "" : " " + action);
        if (messageId != null && msg == null) {
            ex.json(404, "{\"error\":\"Not found\",\"message\":\"No such message\"}");
            return;
        }
        switch (route) {
            case "GET chat" -> ex.json(200, data(chat(chatId, me)));
            case "GET messages" -> {
                String before = ex.query.get("before"), after = ex.query.get("after");
                List<Map<String, Object>> list = messages.stream().filter(x -> (before == null || time(x.get("created_at")).isBefore(time(before)))
                        && (after == null || time(x.get("created_at")).isAfter(time(after)))).toList();
                int limit = Integer.parseInt(ex.query.getOrDefault("limit", "100"));
                ex.json(200, data(list.subList(Math.max(0, list.size() - limit), list.size())));
            }
            case "POST messages" -> {
                Map<String, Object> content = (Map<String, Object>) ((Map<String, Object>) Json.parse(ex.bodyText())).get("data");
                String text = (String) content.get("text_message");
                List<Object> media = (List<Object>) content.get("media");
                if ((text == null || text.isBlank()) && (media == null || media.isEmpty())) {
                    ex.json(422, "{\"data\":null,\"error\":\"Invalid message\",\"message\":\"A message needs text or media.\"}");
                    return;
                }
                Map<String, Object> sent = addMessage(chatId, me, text, media, (List<Object>) content.get("mentions"));
                READ.computeIfAbsent(chatId, k -> new LinkedHashMap<>()).put(me, (String) sent.get("created_at"));
                PusherService.publish(channel(chatId), "new_message", Json.write(sent), null);
                ex.json(200, data(sent));
            }
            case "DELETE messages id" -> {
                if (!me.equals(msg.get("user_id")) && !AppsApiService.isIn("leaders", chatId, me)) {
                    ex.json(403, "{\"error\":\"Forbidden\",\"message\":\"You can only delete your own messages\"}");
                    return;
                }
                messages.remove(msg);
                PusherService.publish(channel(chatId), "deleted_message", "{\"chat_id\":" + Json.quote(chatId) + ",\"id\":" + Json.quote(messageId) + "}", null);
                ex.reply(204, null, new byte[0]);
            }
            case "POST messages id read" -> {
                READ.computeIfAbsent(chatId, k -> new LinkedHashMap<>()).put(me, (String) msg.get("created_at"));
                ex.json(200, "{\"result\":\"success\"}");
            }
            case "POST messages id reaction" -> {
                String emoji = Json.str(ex.bodyText(), "emoji");
                List<Map<String, Object>> reactions = (List<Map<String, Object>>) msg.get("reactions");
                Map<String, Object> reaction = reactions.stream().filter(r -> r.get("emoji").equals(emoji)).findFirst().orElseGet(() -> {
                    Map<String, Object> r = new LinkedHashMap<>(Map.of("emoji", emoji, "user_ids", new ArrayList<>(), "created_at", now()));
                    reactions.add(r);
                    return r;
                });
                List<Object> users = (List<Object>) reaction.get("user_ids");
                if (!users.remove(me)) users.add(me);
                if (users.isEmpty()) reactions.remove(reaction);
                msg.put("updated_at", now());
                PusherService.publish(channel(chatId), "message_reaction", Json.write(msg), null);
                ex.json(200, data(msg));
            }
            case "POST media" -> {
                String body = new String(ex.body, StandardCharsets.ISO_8859_1), boundary = "--" + ex.header("Content-Type").replaceFirst(".*boundary=", "");
                int start = body.indexOf("\r\n\r\n", body.indexOf(boundary)) + 4, end = body.indexOf("\r\n" + boundary, start);
                Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(body.substring(0, start));
                String mime = type.find() ? type.group(1).trim() : "application/octet-stream", id = UUID.randomUUID().toString();
                byte[] bytes = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
                MEDIA.put(id, new Object[] {mime, bytes});
                Map<String, Object> meta = new LinkedHashMap<>();
                var image = ImageIO.read(new ByteArrayInputStream(bytes));
                meta.put("width", image == null ? null : (double) image.getWidth());
                meta.put("height", image == null ? null : (double) image.getHeight());
                Map<String, Object> media = new LinkedHashMap<>();
                media.put("source", "uploaded");
                media.put("url", HOST + id);
                media.put("type", mime);
                media.put("thumbnail", mime.startsWith("image/") ? Map.of("url", HOST + id, "type", mime, "meta", meta) : null);
                media.put("meta", meta);
                ex.json(200, data(media));
            }
            default -> ex.json(404, "{\"error\":\"Not found\",\"message\":\"Not available on this server\"}");
        }
    }
}
