package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, run in its own JVM: the content server (plain HTTP on 127.0.0.1, the port
 * the app's settings name) and, on 127.0.0.1:443 over HTTPS, the hosts that the code writes as constants
 * (stubs/server/hosts.txt), each answered by the service registered for it below; and Pusher's stand-in, a
 * WebSocket server on 127.0.0.1 at HTTP_PORT + 1.
 * Usage: java -cp ... stubserver.StubServer CERT_DIR DATA_DIR [HTTP_PORT [HTTPS_PORT]]
 * Prints "READY" when both listen.
 */
public final class StubServer {

    /** One request, with what a service needs to read it and answer it. */
    public static final class Exchange {
        public final String method, path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final byte[] body;
        private final HttpExchange ex;

        Exchange(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            query.putAll(parseForm(ex.getRequestURI().getRawQuery()));
            body = ex.getRequestBody().readAllBytes();
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public void reply(int status, String contentType, byte[] data) throws IOException {
            if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }

        public void reply(int status, String contentType, String text) throws IOException {
            reply(status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public void json(int status, String json) throws IOException {
            reply(status, "application/json", json);
        }

        public void redirect(String location) throws IOException {
            ex.getResponseHeaders().set("Location", location);
            reply(302, null, new byte[0]);
        }
    }

    public interface Service {
        void serve(Exchange ex) throws IOException;
    }

    /** Services by the host name they answer (HTTPS); the content server answers the plain HTTP port. */
    static final Map<String, Service> HOSTS = new LinkedHashMap<>();

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static void dispatch(HttpExchange hx, Service fixed) throws IOException {
        Exchange ex = new Exchange(hx);
        Service s = fixed;
        if (s == null) {
            String host = String.valueOf(hx.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            s = HOSTS.get(host.toLowerCase());
        }
        try {
            if (s == null) ex.reply(404, "text/plain", "no stub for this host");
            else s.serve(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.reply(500, "text/plain", String.valueOf(e));
        } finally {
            hx.close();
        }
    }

    public static void main(String[] args) throws Exception {
        File certDir = new File(args[0]);
        File data = new File(args[1]);
        int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 8370;
        int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});

        Service content = new ContentService(data);
        HOSTS.put("127.0.0.1", content);
        HOSTS.put("thub.platform.example", new THubService());
        HOSTS.put("apps.acmeapps.example", new UserDataService());
        HOSTS.put("people.platform.example", new PeopleProfileService());
        HOSTS.put("pay.production.example", new PayService());
        HOSTS.put("giving.production.example", new PayService());
        HOSTS.put("4.dbt.io", new BibleService(data));
        HOSTS.put("storage.example", new StorageService(data));
        Service giving = new GivingService(data);
        HOSTS.put("api.giving.example", giving);
        HOSTS.put("giving.example", giving);

        Service apps = new AppsApiService(data);
        HOSTS.put("apps.platform.example", apps);
        HOSTS.put("apps.acme.example", apps);
        HOSTS.put("chat.platform.example", new ChatsApiService());
        HOSTS.put("notifications.platform.example", new NotificationsHubService());
        PusherService.start(lo, httpPort + 1);

        HttpServer http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        Service plain = content;
        http.createContext("/", hx -> dispatch(hx, plain));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(certDir, "server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", hx -> dispatch(hx, null));
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        System.out.println("READY http=" + httpPort + " https=" + httpsPort);
        System.out.flush();
    }
}
