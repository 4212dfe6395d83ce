package stubserver;

import java.io.IOException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the notifications hub (notifications.platform.example/v1): signed-in users register their device
 * tokens, and each device keeps one subscription per channel, with the time window it is valid in, as sent.
 */
public final class NotificationsHubService implements StubServer.Service {
    private static final Pattern PATH = Pattern.compile("/v1/apps/([^/]+)/devices/(register|[^/]+)(?:/(unregister|subscriptions))?(?:/([^/]+))?");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ssxxx");

    /** Device ids by "app/token"; subscriptions by id. */
    private final Map<String, String> devices = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> subscriptions = new LinkedHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void serve(StubServer.Exchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.path);
        if (THubService.bearer(ex) == null) {
            ex.json(401, "{\"error\":\"Unauthorized\",\"message\":\"Not signed in\"}");
            return;
        }
        if (!m.matches()) {
            ex.json(404, "{\"error\":\"Not found\",\"message\":\"Not available on this server\"}");
            return;
        }
        String app = m.group(1), device = m.group(2), part = m.group(3), id = m.group(4);
        if (device.equals("register")) {
            String token = Json.str(ex.bodyText(), "device_token");
            String deviceId = devices.computeIfAbsent(app + "/" + token, k -> UUID.randomUUID().toString());
            ex.json(200, "{\"data\":{\"device_id\":" + Json.quote(deviceId) + "}}");
        } else if ("unregister".equals(part)) {
            devices.values().remove(device);
            subscriptions.values().removeIf(s -> device.equals(s.get("device_id")));
            ex.json(200, "{\"result\":\"success\"}");
        } else if (!devices.containsValue(device) || part == null) {
            ex.json(404, "{\"error\":\"Unknown device\",\"message\":\"Register the device first\"}");
        } else if (ex.method.equals("GET")) {
            String prefix = ex.query.getOrDefault("prefix", "");
            ex.json(200, "{\"data\":" + Json.write(subscriptions.values().stream().filter(s -> device.equals(s.get("device_id"))
                    && ((String) s.get("channel")).startsWith(prefix)).toList()) + "}");
        } else if (ex.method.equals("DELETE")) {
            subscriptions.remove(id);
            ex.json(200, "{\"result\":\"success\"}");
        } else {
            Map<String, Object> sent = (Map<String, Object>) ((Map<String, Object>) Json.parse(ex.bodyText())).get("data");
            String now = ZonedDateTime.now(ZoneOffset.UTC).format(TIME);
            Map<String, Object> s = subscriptions.values().stream().filter(x -> device.equals(x.get("device_id"))
                    && x.get("channel").equals(sent.get("channel"))).findFirst().orElseGet(() -> {
                        Map<String, Object> n = new LinkedHashMap<>();
                        n.put("id", UUID.randomUUID().toString());
                        n.put("app_id", app);
                        n.put("channel", sent.get("channel"));
                        n.put("device_id", device);
                        n.put("created_at", now);
                        subscriptions.put((String) n.get("id"), n);
                        return n;
                    });
            s.put("valid_from", sent.get("valid_from"));
            s.put("valid_until", sent.get("valid_until"));
            s.put("updated_at", now);
            ex.json(200, "{\"data\":" + Json.write(s) + "}");
        }
    }
}
