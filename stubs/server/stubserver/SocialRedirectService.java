package stubserver;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the apps API's social sign-in redirect pages (apps.platform.example/v1/auth/redirect/social/{facebook|google}):
 * the provider returns here with state "{package}-{random}" and its access_token, which are passed on to the
 * app's callback scheme as exampleapp-{package}://{provider}-oauth?access_token=..&sync={random}.
 */
public final class SocialRedirectService implements StubServer.Service {
    @Override
    public void serve(StubServer.Exchange ex) throws IOException {
        String provider = ex.path.substring(ex.path.lastIndexOf('/') + 1), state = ex.query.get("state"), token = ex.query.get("access_token");
        int i = state == null ? -1 : state.lastIndexOf('-');
        if (!provider.matches("facebook|google") || i < 0 || token == null) {
            ex.json(400, "{\"error\":\"invalid_request\"}");
            return;
        }
        ex.redirect("exampleapp-" + state.substring(0, i) + "://" + provider + "-oauth?access_token="
                + URLEncoder.encode(token, StandardCharsets.UTF_8) + "&sync=" + URLEncoder.encode(state.substring(i + 1), StandardCharsets.UTF_8));
    }
}
