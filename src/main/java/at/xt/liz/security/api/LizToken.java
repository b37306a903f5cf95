/*
 * Renews the OAuth token by posting a form-encoded refresh-token grant to the endpoint in
 * LIZ_TOKEN_URL, with the client id from LIZ_CLIENT_ID. The JSON reply is parsed into a Token with
 * the objectMapper shared through FileTokenUtil.
 */
package at.xt.liz.security.api;

import at.xt.liz.security.model.Token;
import at.xt.liz.security.persistence.FileTokenUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

public class LizToken {
    private static final String TOKEN_URL = System.getenv("LIZ_TOKEN_URL");
    /**
     * An unset variable becomes the empty string, so the form still carries an empty client_id; a
     * null here would make URLEncoder.encode throw instead.
     */
    private static final String CLIENT_ID = StringUtils.defaultString(System.getenv("LIZ_CLIENT_ID"));

    private static final HttpClient client = HttpClient.newHttpClient();

    /**
     * OAuth 2 refresh-token grant: trades the old token's refresh token for a new token.
     * Throws with the endpoint's error instead of returning it, so that no error is stored as the token.
     */
    public static Token getNewTokenFromApi(Token oldToken) throws IOException, InterruptedException {
        // Values are URL-encoded so that characters such as '+', '/' or '=' in a token survive
        // form decoding; for example, "a+b" is sent as "a%2Bb".
        String postData = "grant_type=refresh_token"
                + "&refresh_token=" + URLEncoder.encode(oldToken.refresh_token(), StandardCharsets.UTF_8)
                + "&client_id=" + URLEncoder.encode(CLIENT_ID, StandardCharsets.UTF_8);

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(TOKEN_URL))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(postData))
                .build();

        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        // The body is parsed before the status is checked, so that a refusal's error field reaches
        // the exception message; a body that is not JSON makes readValue throw instead.
        Token newToken = FileTokenUtil.objectMapper.readValue(response.body(), Token.class);
        if (response.statusCode() != 200 || newToken.error() != null) {
            throw new IllegalStateException(String.format("Token renewal refused with status %d: %s",
                    response.statusCode(), newToken.error()));
        }
        return newToken;
    }
}
