package stubserver;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the pay and giving servers (pay.production.example, giving.production.example): a store with
 * nothing for sale, no donor record, and orders that are kept but never paid (no payment is ever asked for).
 */
public final class PayService implements StubServer.Service {
    private static final Pattern PATH = Pattern.compile("/v1/organizations/([^/]+)/(categories|products|locations|orders)(?:/([^/]+))?");
    private final Map<String, String> orders = new ConcurrentHashMap<>();

    @Override
    public void serve(StubServer.Exchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.path);
        if (ex.path.equals("/v1/donors")) {
            ex.json(200, "{\"data\":null}");
        } else if (!m.matches()) {
            ex.json(404, "{\"message\":\"Not found\"}");
        } else if (!m.group(2).equals("orders")) {
            ex.json(200, "{\"data\":[]}");
        } else if (ex.method.equals("POST")) {
            String id = UUID.randomUUID().toString(), body = ex.bodyText();
            String order = "{\"id\":" + Json.quote(id) + ",\"status\":\"unpaid\"," + body.substring(body.indexOf('{', 1) + 1, body.lastIndexOf('}'));
            orders.put(m.group(1) + "/" + id, order);
            ex.json(200, "{\"data\":" + order + "}");
        } else if (m.group(3) != null) {
            String order = orders.get(m.group(1) + "/" + m.group(3));
            if (order == null) ex.json(404, "{\"message\":\"No such order\"}");
            else ex.json(200, "{\"data\":" + order + "}");
        } else {
            StringBuilder list = new StringBuilder();
            orders.forEach((k, v) -> {
                if (k.startsWith(m.group(1) + "/")) list.append(list.length() == 0 ? "" : ",").append(v);
            });
            ex.json(200, "{\"data\":[" + list + "]}");
        }
    }
}
