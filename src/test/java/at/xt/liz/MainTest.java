/*
 * Runs Main end to end against TestApi. It checks that the renewal sent the stored refresh token,
 * that the new token was saved to the file, and that exactly one booking went out with the new
 * access token.
 */
package at.xt.liz;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest {

    @Test
    void aRunRenewsTheTokenAndBooksTheDeskWithIt() throws Exception {
        TestApi.reset();
        // Today is written as a forced day. The assertion below expects the booking to start 20
        // days later, at that date followed by T00:00.
        TestApi.write("FORCE_BOOK_DAYS", LocalDate.now().toString());

        Main.main(new String[0]);

        String tokenRequest = TestApi.requests("/oauth/token").get(0).body();
        assertTrue(tokenRequest.contains("grant_type=refresh_token&refresh_token=old-refresh&client_id=test-client"), tokenRequest);
        String tokenFile = Files.readString(Path.of(System.getenv("OAUTH_JSON_PATH")));
        assertTrue(tokenFile.contains("\"refresh_token\":\"new-refresh\""), tokenFile);

        List<TestApi.Request> bookings = TestApi.requests("/graphql");
        assertEquals(1, bookings.size());
        // The file written by reset holds old-access, so this proves that the booking used the
        // renewed token.
        assertEquals("Bearer new-access", bookings.get(0).authorization());
        String booking = bookings.get(0).body();
        assertTrue(booking.contains("\"areaId\":5507") && booking.contains("\"deskId\":24554")
                && booking.contains(LocalDate.now().plusDays(20) + "T00:00"), booking);
    }
}
