package stubserver;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the user-data server (apps.acmeapps.example): sign-up creates the sign-in account; each signed-in
 * user's app data is stored as sent and returned as a JSON string.
 */
public final class UserDataService implements StubServer.Service {
    private final Map<String, String> appData = new ConcurrentHashMap<>();

    @Override
    public void serve(StubServer.Exchange ex) throws IOException {
        String body = ex.bodyText();
        if (ex.method.equals("POST") && ex.path.equals("/api/v1/accounts")) {
            String email = Json.str(body, "email"), password = Json.str(body, "password");
            if (email == null || !email.contains("@") || password == null || password.isEmpty()) {
                ex.json(422, "{\"success\":false,\"message\":\"An e-mail address and a password are required\"}");
            } else if (!THubService.addAccount(email, password, Json.str(body, "first_name"), Json.str(body, "last_name"))) {
                ex.json(409, "{\"success\":false,\"message\":\"An account with this e-mail address already exists\"}");
            } else {
                ex.json(200, "{\"success\":true,\"data\":" + Json.quote("{\"status\":\"success\"}") + ",\"message\":\"Account created\"}");
            }
            return;
        }
        if (!ex.path.equals("/api/v1/user-data")) {
            ex.json(404, "{\"error\":{\"reason\":\"Not found\"}}");
            return;
        }
        THubService.Account a = THubService.bearer(ex);
        if (a == null) {
            ex.json(401, "{\"error\":{\"reason\":\"Authorization Error\",\"message\":\"Not signed in\"}}");
            return;
        }
        if (ex.method.equals("PUT")) appData.put(a.id, body);
        String data = appData.get(a.id);
        if (data == null) ex.json(404, "{\"error\":{\"reason\":\"Not found\",\"message\":\"No app data saved yet\"}}");
        else ex.json(200, "{\"data\":{\"appData\":" + Json.quote(data) + "}}");
    }
}
