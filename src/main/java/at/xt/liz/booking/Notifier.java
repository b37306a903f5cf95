package at.xt.liz.booking;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public enum Notifier {
    INSTANCE;

    private static final String PUSHOVER_API_URL = StringUtils.defaultIfBlank(
            System.getenv("PUSHOVER_API_URL"),
            "https://api.pushover.net/1/messages.json"
    );
    private static final String APP_TOKEN = StringUtils.defaultIfBlank(
            System.getenv("PUSHOVER_APP_TOKEN"),
            "YOUR_PUSHOVER_APP_TOKEN" // default token if not provided
    );
    private static final String USER_KEY = System.getenv("PUSHOVER_USER_KEY");

    private static final HttpClient client = HttpClient.newHttpClient();

    public void notify(String message) {
        if(StringUtils.isEmpty(USER_KEY) || USER_KEY.length() < 10) { // keys shorter than 10 chars are treated as invalid
            log.info("PUSHOVER_USER_KEY is empty or invalid - skipping PUSHOVER Notification");
            return;
        }

        notifyInternal(message);
    }

    private void notifyInternal(String message) {
        try {
            // Prepare the POST data
            String postData = "token=" + URLEncoder.encode(APP_TOKEN, StandardCharsets.UTF_8)
                    + "&user=" + URLEncoder.encode(USER_KEY, StandardCharsets.UTF_8)
                    + "&message=" + URLEncoder.encode(message, StandardCharsets.UTF_8);

            // Build the request
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(PUSHOVER_API_URL))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(postData))
                    .build();

            // Send the request and get the response
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

            if (response.statusCode() == 200) {
                log.debug("Response: {}", response.statusCode());
                log.debug("Successfully sent message to pushover API");
            } else {
                log.error("Error sending message to pushover API");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
