package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the apps API's social sign-in redirect pages (apps.platform.example/v1/auth/redirect/social/{facebook|google}):
 * the provider returns here with state "{package}-{random}" once its user has signed in there, and the page passes an
 * access token on to the app's callback scheme as exampleapp-{package}://{provider}-oauth?access_token=..&sync={random}.
 * No provider answers here, so the page issues that token itself, for the provider's account in data/apps/social.json
 * (the person signed in to that provider on this device), and remembers it per provider: the sign-in stand-in
 * (THubService) accepts no other token.
 */
public final class SocialRedirectService implements StubServer.Service {
    /** The account signed in to each provider (email, first_name, last_name); the provider of each token issued here. */
    private static Map<String, Object> accounts;
    private static final Map<String, String> ISSUED = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    SocialRedirectService(File data) throws IOException {
        accounts = (Map<String, Object>) Json.parse(Files.readString(new File(data, "apps/social.json").toPath()));
    }

    /** The account that a token issued here for provider stands for, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> account(String provider, String token) {
        return provider.equals(ISSUED.get(token)) ? (Map<String, Object>) accounts.get(provider) : null;
    }

    @Override
    public void serve(StubServer.Exchange ex) throws IOException {
        String provider = ex.path.substring(ex.path.lastIndexOf('/') + 1), state = ex.query.get("state"), token = UUID.randomUUID().toString();
        int i = state == null ? -1 : state.lastIndexOf('-');
        if (!accounts.containsKey(provider) || i < 0) {
            ex.json(400, "{\"error\":\"invalid_request\"}");
            return;
        }
        ISSUED.put(token, provider);
        ex.redirect("exampleapp-" + state.substring(0, i) + "://" + provider + "-oauth?access_token="
                + URLEncoder.encode(token, StandardCharsets.UTF_8) + "&sync=" + URLEncoder.encode(state.substring(i + 1), StandardCharsets.UTF_8));
    }
}
