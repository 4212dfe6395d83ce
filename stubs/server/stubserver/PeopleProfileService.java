package stubserver;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the people-profile server (people.platform.example): each signed-in user's profile, per
 * organization, is stored as sent and returned; an uploaded image comes back as the avatar.
 */
public final class PeopleProfileService implements StubServer.Service {
    private static final Pattern PATH = Pattern.compile("/v1/organizations/([^/]+)/profile/me(/profile-image)?");
    private final Map<String, String> profiles = new ConcurrentHashMap<>();

    @Override
    public void serve(StubServer.Exchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.path);
        THubService.Account a = THubService.bearer(ex);
        if (!m.matches()) {
            ex.json(404, "{\"error\":{\"reason\":\"Not found\"}}");
        } else if (a == null) {
            ex.json(401, "{\"error\":{\"reason\":\"Unauthorized\",\"message\":\"Not signed in\"}}");
        } else if (m.group(2) != null) {
            ex.json(200, "{\"data\":{\"id\":" + Json.quote(a.id) + ",\"avatar_image\":" + Json.quote(Json.str(ex.bodyText(), "file")) + "}}");
        } else {
            String key = m.group(1) + "/" + a.id;
            if (ex.method.equals("PUT")) profiles.put(key, ex.bodyText());
            ex.json(200, profiles.getOrDefault(key, "{\"data\":{\"id\":" + Json.quote(a.id) + ",\"first_name\":" + Json.quote(a.firstName)
                    + ",\"last_name\":" + Json.quote(a.lastName) + ",\"email_address\":" + Json.quote(a.email) + "}}"));
        }
    }
}
