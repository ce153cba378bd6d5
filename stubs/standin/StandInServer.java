// Stand-in for the app's servers (the game SDK's, the ad exchange's, the app's own config and
// update servers): one plain JDK HTTP server on loopback, on a port the system picks. The code's
// URLs stay as the code builds them; the JVM's http proxy settings point them here, so each
// request arrives with its full URL and is routed by its path (a route may look at the host).
// Each part of the app registers the paths it calls in its own routes class; answers are
// computed from the request and from what a test or run put into those classes.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final URI url;
        public final String host;
        public final byte[] body;
        private final Headers headers;

        Request(String method, URI url, String host, byte[] body, Headers headers) {
            this.method = method;
            this.url = url;
            this.host = host;
            this.body = body;
            this.headers = headers;
        }

        /** The first value of a request header, or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }

        public String path() {
            return url.getPath();
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The value of one query parameter, decoded, or null. */
        public String query(String name) {
            return Forms.parse(url.getRawQuery()).get(name);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer status(int status) {
            return new Answer(status, "text/plain", new byte[0]);
        }
    }

    /** Answers the requests for one path. */
    public interface Route {
        Answer answer(Request request) throws Exception;
    }

    private static StandInServer server;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Request> requests = new ArrayList<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server once and points the JVM's http and https proxies at it; returns the
     * running server.
     */
    public static synchronized StandInServer start() {
        if (server == null) {
            try {
                server = new StandInServer();
                Routes.registerAll(server);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            // https cannot be answered here (no TLS), but its tunnel request comes here too, and
            // fails, so that nothing is looked up or sent off this machine.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Sets the route for one path; a later call for the same path replaces it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The requests seen so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI url = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host");
        Request request = new Request(exchange.getRequestMethod(), url, host, readAll(exchange.getRequestBody()),
                exchange.getRequestHeaders());
        synchronized (requests) {
            requests.add(request);
        }
        // Routes are keyed by path alone, so the same path sent to different hosts reaches one
        // route, and any path with no route gets a 404 with an empty body.
        Route route = routes.get(url.getPath());
        Answer answer;
        try {
            answer = route == null ? Answer.status(404) : route.answer(request);
        } catch (Exception e) {
            // A route that throws gives a 500 whose body is the exception's string form.
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        // With an empty body, -1 tells the JDK server to send no body, so the empty write below
        // adds nothing.
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
