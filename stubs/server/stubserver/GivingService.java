package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the giving server (api.giving.example, giving.example), a billing service that takes no payment here:
 * it lists the gifts that data/giving/history/{e-mail}.json holds for the signed-in user and a church location's
 * funds from data/giving/church-{id}.json.
 */
public final class GivingService implements StubServer.Service {
    private final File dir;

    public GivingService(File data) {
        dir = new File(data, "giving");
    }

    @Override
    public void serve(StubServer.Exchange ex) throws IOException {
        if (ex.path.equals("/api/v1/giving/history")) {
            THubService.Account a = THubService.bearer(ex);
            if (a == null) {
                ex.json(401, "{\"success\":false,\"message\":\"Not signed in\"}");
                return;
            }
            File f = new File(dir, "history/" + a.email.toLowerCase() + ".json");
            String gifts = a.email.matches("[\\w.+@-]+") && f.isFile() ? Files.readString(f.toPath(), StandardCharsets.UTF_8) : "{\"data\":[]}";
            ex.json(200, "{\"success\":true,\"data\":" + Json.quote(gifts) + "}");
            return;
        }
        String id = String.valueOf(ex.query.get("id"));
        File f = new File(dir, "church-" + id + ".json");
        if (ex.path.equals("/api/church-by-id") && id.matches("\\d+") && f.isFile()) ex.reply(200, "application/json", Files.readAllBytes(f.toPath()));
        else ex.json(404, "{\"success\":false,\"message\":\"Not found\"}");
    }
}
