package at.xt.liz;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A test endpoint in the place of LIZ and Pushover, on the port of the pom's test environment: it records each
 * request and answers each path with the "status body" in {@link #answers}.
 */
public final class TestApi {
    public record Request(String path, String authorization, String body) {
    }

    /**
     * Concurrent collections, because the server's threads add requests while the test thread
     * reads them.
     */
    public static final List<Request> requests = new CopyOnWriteArrayList<>();
    public static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** Forgets the requests, answers each endpoint with success, writes the old token and empty day lists. */
    public static synchronized void reset() throws IOException {
        // One server per JVM, kept across resets. Its port comes from LIZ_API_URL, so every
        // endpoint URL in the test environment must use that port.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", URI.create(System.getenv("LIZ_API_URL")).getPort()), 0);
            // The root context catches every path, and each answer is looked up by the exact path.
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                requests.add(new Request(path, exchange.getRequestHeaders().getFirst("Authorization"),
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                // Every path the code calls needs an entry in answers. An entry splits at the
                // first space, so "400 {...}" gives status 400 and the JSON as body.
                String[] answer = answers.get(path).split(" ", 2);
                byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }
        requests.clear();
        answers.put("/oauth/token", "200 {\"access_token\":\"new-access\",\"refresh_token\":\"new-refresh\"}");
        answers.put("/graphql", "200 {\"data\":{\"createBooking\":{\"desk\":{\"label\":\"D\"},"
                + "\"area\":{\"name\":\"A\",\"floor\":{\"floorLabel\":\"F\",\"building\":{\"name\":\"B\"}}}}}}");
        answers.put("/1/messages.json", "200 {\"status\":1}");
        // Rewritten on every reset, because a renewal replaces this file. Each test therefore
        // starts from old-refresh.
        write("OAUTH_JSON_PATH", "{\"access_token\":\"old-access\",\"refresh_token\":\"old-refresh\"}");
        // Emptied so that one test's override days never carry into the next.
        write("FORCE_BOOK_DAYS", "");
        write("IGNORE_BOOK_DAYS", "");
    }

    /** Writes the file that the environment variable names. */
    public static void write(String variable, String content) throws IOException {
        // An unset variable makes Path.of throw a NullPointerException.
        Files.writeString(Path.of(System.getenv(variable)), content);
    }

    public static List<Request> requests(String path) {
        return requests.stream().filter(r -> r.path().equals(path)).toList();
    }
}
