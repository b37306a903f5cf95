// Stand-in for Pushover's message API, not the real service: prints the messages that it is sent.
// JDK only: java stubs/PushoverServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushoverServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/1/messages.json", PushoverServer::messages);
        server.start();
        System.out.println("Pushover stand-in listening on http://localhost:" + args[0]);
    }

    static void messages(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        List<String> errors = new ArrayList<>();
        for (String field : List.of("token", "user", "message")) {
            // Only blank fields are refused here. Pushover also refuses an application token or
            // user key that it does not recognize, which this stub accepts.
            if (form.getOrDefault(field, "").isBlank()) {
                errors.add("\"" + field + " is missing\"");
            }
        }
        String json;
        int status;
        if (errors.isEmpty()) {
            System.out.println("Message for " + form.get("user") + ": " + form.get("message"));
            status = 200;
            json = "{\"status\":1,\"request\":\"" + UUID.randomUUID() + "\"}";
        } else {
            status = 400;
            json = "{\"status\":0,\"errors\":" + errors + "}";
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
