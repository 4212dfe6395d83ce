package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in server (thub.platform.example): keeps the accounts that sign-up creates, checks
 * their passwords, and issues random tokens only to someone it has just signed in (by password, by the code of
 * an e-mail challenge, or by a token of the social redirect page, whose account it makes on a first sign-in). The
 * e-mails it would send (password reset, magic link) are kept in an outbox instead.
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
            SESSIONS = new ConcurrentHashMap<>(), ACCESS = new ConcurrentHashMap<>(), CHALLENGES = new ConcurrentHashMap<>(),
            MAGIC = new ConcurrentHashMap<>();
    /** The code sent with each e-mail challenge token; the last message "sent" to each address (GET /v1/outbox?email=). */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>(), OUTBOX = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static boolean addAccount(String email, String password, String firstName, String lastName) {
        return ACCOUNTS.putIfAbsent(email.toLowerCase(), new Account(email, password, firstName, lastName)) == null;
    }

    static Account account(String email) {
        return ACCOUNTS.get(email.toLowerCase());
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
        } else if (path.equals("POST /v1/login/facebook") || path.equals("POST /v1/login/google")) {
            // only a token that the social redirect page issued for this provider; its account signs in, made on its first sign-in
            Map<String, Object> p = SocialRedirectService.account(path.substring(path.lastIndexOf('/') + 1), String.valueOf(Json.str(body, "token")));
            if (p == null) {
                ex.json(401, "{\"message\":\"Invalid sign-in token\"}");
            } else {
                addAccount((String) p.get("email"), UUID.randomUUID().toString(), (String) p.get("first_name"), (String) p.get("last_name"));
                ex.json(200, "{\"token\":" + Json.quote(issue(LOGINS, account((String) p.get("email")))) + "}");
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
            else {
                // a new access token replaces the account's earlier ones, which then get 401
                ACCESS.values().removeIf(x -> x == a);
                ex.json(200, "{\"token\":" + Json.quote(issue(ACCESS, a)) + "}");
            }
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
                for (Map<String, Account> m : java.util.List.of(LOGINS, SESSIONS, ACCESS, CHALLENGES, MAGIC)) m.values().removeIf(x -> x == a);
                ex.json(200, "{}");
            }
        } else if (path.equals("POST /v1/password-reset")) {
            a = ACCOUNTS.get(String.valueOf(Json.str(body, "email")).toLowerCase());
            if (a != null) OUTBOX.put(a.email.toLowerCase(), "password-reset " + Json.str(body, "return_url"));
            ex.json(200, "{}");
        } else if (path.equals("POST /v1/email-challenge")) {
            a = ACCOUNTS.get(String.valueOf(Json.str(body, "email")).toLowerCase());
            if (a != null) {
                String token = issue(CHALLENGES, a), code = String.valueOf(100000 + RANDOM.nextInt(900000)), url = String.valueOf(Json.str(body, "redirect_url"));
                CODES.put(token, code);
                // the e-mail's link, as the redirect page would pass it on to the app
                int i = url.indexOf("redirect_url=");
                if (i >= 0) url = URLDecoder.decode(url.substring(i + 13), StandardCharsets.UTF_8);
                OUTBOX.put(a.email.toLowerCase(), url.replace("{token}", token).replace("{code}", code));
            }
            ex.json(200, "{\"success\":true}");
        } else if (path.equals("POST /v1/email-challenge/verify")) {
            String token = String.valueOf(Json.str(body, "token"));
            a = String.valueOf(Json.str(body, "code")).equals(CODES.remove(token)) ? CHALLENGES.remove(token) : null;
            if (a == null) ex.json(401, "{\"success\":false}");
            else ex.json(200, "{\"success\":true,\"magic_link\":" + Json.quote(issue(MAGIC, a)) + "}");
        } else if (path.equals("POST /v1/magic-link")) {
            a = MAGIC.remove(String.valueOf(Json.str(body, "magic_link")));
            if (a == null) ex.json(401, "{\"message\":\"Invalid or expired link\"}");
            else ex.json(200, "{\"token\":" + Json.quote(issue(SESSIONS, a)) + ",\"user\":" + a.json() + "}");
        } else if (path.equals("GET /v1/outbox")) {
            ex.json(200, "{\"last\":" + Json.quote(OUTBOX.get(String.valueOf(ex.query.get("email")).toLowerCase())) + "}");
        } else {
            ex.json(404, "{\"message\":\"Not available on this server\"}");
        }
    }
}
