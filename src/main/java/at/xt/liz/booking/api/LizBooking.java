/*
 * Books one desk for one whole day by posting a GraphQL createBooking mutation to the URL in
 * LIZ_API_URL. The mutation's variables are the desk's area and desk ids and the day's start and
 * end, and the request carries the given token's access token as a bearer header. The body is
 * written and the reply read with the objectMapper shared through FileTokenUtil. A non-200 status
 * or GraphQL errors are only logged, and the method then returns normally; any exception on the
 * way is rethrown wrapped in a RuntimeException.
 */
package at.xt.liz.booking.api;

import at.xt.liz.security.model.Desk;
import at.xt.liz.security.model.Token;
import at.xt.liz.security.persistence.FileTokenUtil;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class LizBooking {
    private static final String API_URL = System.getenv("LIZ_API_URL");
    /**
     * The success log at the end reads desk.label, start, end, area.name, floor.floorLabel and
     * floor.building.name from the reply, so those fields need to stay in this selection.
     */
    private static final String CREATE_BOOKING = """
            mutation createBooking($areaId: Int!, $deskId: Int!, $start: DateTime!, $end: DateTime!) {
              createBooking(areaId: $areaId, deskId: $deskId, start: $start, end: $end) {
                start end comment __typename
                area { areaType name __typename
                  floor { floorLabel floorNumber floorType __typename building { name __typename } } }
                desk { label numberOnFloor type __typename }
              }
            }""";

    private static final HttpClient client = HttpClient.newHttpClient();

    public static void bookDesk(Desk desk, LocalDate date, Token token) {
        try {
            // Times go out as local date-times without a zone: start is the date followed by
            // T00:00, because toString drops zero seconds, and end is the date followed by
            // T23:59:59.
            Map<String, Object> variables = Map.of(
                    "areaId", desk.getAreaId(),
                    "deskId", desk.getDeskId(),
                    "start", date.atStartOfDay().toString(),
                    "end", date.atTime(23, 59, 59).toString());
            String body = FileTokenUtil.objectMapper.writeValueAsString(Map.of("query", CREATE_BOOKING, "variables", variables));

            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(API_URL))
                    .header("Content-Type", "application/json")
                    .header("Authorization", "Bearer " + token.access_token())
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();

            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                log.error("Booking {} on {} failed with status {}: {}", desk, date, response.statusCode(), response.body());
                return;
            }

            BookingResult result = FileTokenUtil.objectMapper.readValue(response.body(), BookingResult.class);
            // A 200 reply can still carry GraphQL errors, so data is read only when there are
            // none.
            if (result.getErrors() != null && !result.getErrors().isEmpty()) {
                result.getErrors().forEach(e -> log.error("Booking {} on {} failed: {} ({})", desk, date, e.getMessage(), e.getCode()));
                return;
            }

            // Each link of this chain must be present in the reply; a missing one throws
            // NullPointerException, which the catch below wraps.
            BookingResult.Booking booking = result.getData().getCreateBooking();
            BookingResult.Floor floor = booking.getArea().getFloor();
            log.info("Booked desk {} from {} to {} in area {}, floor {}, building {}", booking.getDesk().getLabel(),
                    booking.getStart(), booking.getEnd(), booking.getArea().getName(), floor.getFloorLabel(),
                    floor.getBuilding().getName());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
