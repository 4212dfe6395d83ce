package stubserver;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in server (thub.platform.example): keeps the accounts that sign-up creates, checks
 * their passwords, and issues random tokens only to someone it has just signed in.
 */
public final class THubService implements StubServer.Service {

    static final class Account {
        final String id = UUID.randomUUID().toString(), email, password, firstName, lastName;

        Account(String email, String password, String firstName, String lastName) {
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
        }

        String json() {
            return "{\"id\":" + Json.quote(id) + ",\"email\":" + Json.quote(email) + ",\"firstName\":" + Json.quote(firstName)
                    + ",\"lastName\":" + Json.quote(lastName) + ",\"organizations\":[]}";
        }
    }

    /** Accounts by e-mail address; tokens (login, session, access) to the account they were issued for. */
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>(), LOGINS = new ConcurrentHashMap<>(),
            SESSIONS = new ConcurrentHashMap<>(), ACCESS = new ConcurrentHashMap<>();

    static boolean addAccount(String email, String password, String firstName, String lastName) {
        return ACCOUNTS.putIfAbsent(email.toLowerCase(), new Account(email, password, firstName, lastName)) == null;
    }

    /** The account whose access token the request carries as "Authorization: Bearer ...", or null. */
    static Account bearer(StubServer.Exchange ex) {
        String h = String.valueOf(ex.header("Authorization"));
        return h.startsWith("Bearer ") ? ACCESS.get(h.substring(7)) : null;
    }

    private static String issue(Map<String, Account> tokens, Account a) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, a);
        return t;
    }

    @Override
    public void serve(StubServer.Exchange ex) throws IOException {
        String body = ex.bodyText();
        String path = ex.method + " " + ex.path;
        Account a;
        if (path.equals("POST /v1/login")) {
            a = ACCOUNTS.get(String.valueOf(Json.str(body, "username")).toLowerCase());
            if (a == null || !a.password.equals(Json.str(body, "password"))) {
                ex.json(401, "{\"message\":\"Invalid e-mail or password\"}");
            } else {
                ex.json(200, "{\"token\":" + Json.quote(issue(LOGINS, a)) + "}");
            }
        } else if (path.equals("POST /v1/donor-token") || path.equals("POST /v1/auth")) {
            boolean login = path.endsWith("donor-token");
            String t = String.valueOf(Json.str(body, login ? "token" : "session_token"));
            a = login ? LOGINS.remove(t) : SESSIONS.get(t);
            if (a == null) ex.json(401, "{\"message\":\"Not signed in\"}");
            else ex.json(200, "{\"token\":" + Json.quote(login ? issue(SESSIONS, a) : t) + ",\"user\":" + a.json() + "}");
        } else if (path.equals("POST /v1/access-token")) {
            a = SESSIONS.get(String.valueOf(Json.str(body, "session_token")));
            if (a == null) ex.json(401, "{\"error\":\"invalid_session\",\"hint\":\"Sign in again\"}");
            else ex.json(200, "{\"token\":" + Json.quote(issue(ACCESS, a)) + "}");
        } else if (path.equals("GET /v1/me")) {
            a = bearer(ex);
            if (a == null) ex.json(401, "{\"message\":\"Not signed in\"}");
            else ex.json(200, "{\"data\":" + a.json() + "}");
        } else if (path.equals("DELETE /v1/account")) {
            a = SESSIONS.get(String.valueOf(Json.str(body, "session_token")));
            if (a == null || !a.password.equals(Json.str(body, "password"))) {
                ex.json(401, "{\"error\":{\"message\":\"Wrong password\"}}");
            } else {
                ACCOUNTS.remove(a.email.toLowerCase());
                for (Map<String, Account> m : java.util.List.of(LOGINS, SESSIONS, ACCESS)) m.values().removeIf(x -> x == a);
                ex.json(200, "{}");
            }
        } else if (path.equals("POST /v1/password-reset")) {
            ex.json(200, "{}");
        } else {
            ex.json(404, "{\"message\":\"Not available on this server\"}");
        }
    }
}
