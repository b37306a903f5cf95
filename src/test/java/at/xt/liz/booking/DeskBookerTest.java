package at.xt.liz.booking;

import at.xt.liz.TestApi;
import at.xt.liz.security.model.Desk;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DeskBookerTest {
    private static final LocalDate today = LocalDate.now();
    /**
     * next() is strictly after today, so both days lie in the future and may fall in different
     * weeks. On a Sunday, monday is tomorrow and saturday is six days on.
     */
    private static final LocalDate monday = today.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
    private static final LocalDate saturday = today.with(TemporalAdjusters.next(DayOfWeek.SATURDAY));

    @BeforeEach
    void reset() throws Exception {
        TestApi.reset();
    }

    private static List<String> bookings() {
        return TestApi.requests("/graphql").stream().map(TestApi.Request::body).toList();
    }

    @Test
    void aWeekdayToBookIsBookedWithTheDesksIds() {
        DeskBooker.book(Desk.OFFICE2_DESK1, monday);

        assertEquals(1, bookings().size());
        String booking = bookings().get(0);
        assertTrue(booking.contains("\"areaId\":5508") && booking.contains("\"deskId\":24558")
                && booking.contains("\"start\":\"" + monday + "T00:00\""), booking);
        // No renewal runs here, so the token from reset's file is sent.
        assertEquals("Bearer old-access", TestApi.requests("/graphql").get(0).authorization());
    }

    @Test
    void aDayNotToBookIsSkippedWithANotification() {
        DeskBooker.book(Desk.OFFICE1_DESK1, saturday);

        // An unforced Saturday is not booked, and a notification is sent instead.
        assertEquals(List.of(), bookings());
        String notification = TestApi.requests("/1/messages.json").get(0).body();
        // The message arrives form-encoded: spaces become "+" and the comma becomes "%2C".
        assertTrue(notification.contains("user=test-user-key") && notification.contains("message=Skip+booking%2C+because+" + saturday),
                notification);
    }

    @Test
    void aWeekdayOnTheIgnoreListIsSkipped() throws Exception {
        TestApi.write("IGNORE_BOOK_DAYS", monday.toString());

        DeskBooker.book(Desk.OFFICE1_DESK1, monday);

        // An ignored weekday sends nothing at all, not even a notification.
        assertEquals(List.of(), TestApi.requests);
    }

    @Test
    void aWeekendDayOnTheForceListIsBooked() throws Exception {
        TestApi.write("FORCE_BOOK_DAYS", saturday.toString());

        DeskBooker.book(Desk.OFFICE1_DESK1, saturday);

        assertEquals(1, bookings().size());
        assertTrue(bookings().get(0).contains(saturday.toString()));
    }

    @Test
    void aDayOnBothListsSetsTheListsAsideForTheWeekdayRule() throws Exception {
        TestApi.write("FORCE_BOOK_DAYS", saturday.toString());
        TestApi.write("IGNORE_BOOK_DAYS", saturday + "\n" + monday);

        DeskBooker.book(Desk.OFFICE1_DESK1, monday);
        DeskBooker.book(Desk.OFFICE1_DESK1, saturday);

        // Monday is booked despite the ignore list, and Saturday is not booked despite the force
        // list, since Saturday sits on both lists.
        assertEquals(1, bookings().size());
        assertTrue(bookings().get(0).contains(monday.toString()));
    }
}
