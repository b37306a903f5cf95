// Stand-in for LIZ's servers (its OAuth token endpoint and its GraphQL booking API), not the real service.
// JDK only: java stubs/LizServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LizServer {
    static final Set<String> spentRefreshTokens = ConcurrentHashMap.newKeySet();
    static final Set<String> issuedAccessTokens = ConcurrentHashMap.newKeySet();
    static final Set<String> bookedDeskDays = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/oauth/token", LizServer::token);
        server.createContext("/graphql", LizServer::graphql);
        server.start();
        System.out.println("LIZ stand-in listening on http://localhost:" + args[0]);
    }

    static void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String refreshToken = form.getOrDefault("refresh_token", "");
        // Any non-blank refresh token not seen before is accepted, even one this server never
        // issued, and each one works only once. A real OAuth 2 server also refuses a refresh token
        // that it did not issue.
        if (!"refresh_token".equals(form.get("grant_type")) || form.getOrDefault("client_id", "").isBlank()
                || refreshToken.isBlank() || !spentRefreshTokens.add(refreshToken)) {
            answer(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String accessToken = UUID.randomUUID().toString();
        issuedAccessTokens.add(accessToken);
        answer(exchange, 200, String.format("{\"access_token\":\"%s\",\"refresh_token\":\"%s\",\"id_token\":\"%s\","
                + "\"scope\":\"openid\",\"expires_in\":300,\"token_type\":\"Bearer\"}",
                accessToken, UUID.randomUUID(), UUID.randomUUID()));
    }

    static void graphql(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!authorization.startsWith("Bearer ") || !issuedAccessTokens.contains(authorization.substring(7))) {
            answer(exchange, 200, error("Not authenticated", "UNAUTHENTICATED"));
            return;
        }
        String areaId = variable(body, "areaId"), deskId = variable(body, "deskId");
        String start = variable(body, "start"), end = variable(body, "end");
        String day = start.substring(0, 10);
        if (!bookedDeskDays.add(deskId + "@" + day)) {
            answer(exchange, 200, error("Desk " + deskId + " is already booked on " + day, "CONFLICT"));
            return;
        }
        System.out.println("Booked desk " + deskId + " in area " + areaId + " from " + start + " to " + end);
        answer(exchange, 200, String.format("{\"data\":{\"createBooking\":{\"start\":\"%s\",\"end\":\"%s\",\"comment\":null,"
                + "\"__typename\":\"Booking\",\"area\":{\"areaType\":\"DESK\",\"name\":\"Area %s\",\"__typename\":\"Area\","
                + "\"floor\":{\"floorLabel\":\"Floor of area %s\",\"floorNumber\":0,\"floorType\":\"OFFICE\",\"__typename\":\"Floor\","
                + "\"building\":{\"name\":\"LIZ stand-in\",\"__typename\":\"Building\"}}},"
                + "\"desk\":{\"label\":\"Desk %s\",\"numberOnFloor\":0,\"type\":\"DESK\",\"__typename\":\"Desk\"}}}}",
                start, end, areaId, areaId, deskId));
    }

    // a variable of the request's JSON: "name": 123 or "name": "text"
    static String variable(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    static String error(String message, String code) {
        return String.format("{\"errors\":[{\"message\":\"%s\",\"code\":\"%s\",\"path\":[\"createBooking\"]}],\"data\":null}", message, code);
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
