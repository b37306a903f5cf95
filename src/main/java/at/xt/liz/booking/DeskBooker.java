package at.xt.liz.booking;

import at.xt.liz.booking.api.LizBooking;
import at.xt.liz.security.model.Desk;
import at.xt.liz.security.model.Token;
import at.xt.liz.security.persistence.BookDayOverrideUtil;
import at.xt.liz.security.persistence.FileTokenUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

@Slf4j
public class DeskBooker {

    private static final int daysAhead = NumberUtils.toInt(System.getenv("DAYS_AHEAD"), 20);
    private static final String deskName = StringUtils.defaultIfBlank(System.getenv("DESK_NAME"), "OFFICE1_DESK1");
    private static final List<String> daysToBook = Arrays.asList(StringUtils.defaultIfBlank(System.getenv("DAYS_TO_BOOK"), "MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY").split(","));
    private static final DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static void book() {
        LocalDate date = LocalDate.now().plusDays(daysAhead);
        Desk desk = Desk.fromString(deskName);

        book(desk, date);
    }

    public static void book(final Desk desk, final LocalDate date) {
        log.info("Booking configuration - Days ahead: {}, Desk: {}, Days to book: {}", daysAhead, deskName, daysToBook);

        Token token = FileTokenUtil.getToken();

        Set<LocalDate> forceBook = BookDayOverrideUtil.getForceBookDays();
        Set<LocalDate> ignoreBook = BookDayOverrideUtil.getIgnoreBookDays();

        boolean isDayForced = forceBook.contains(date);
        boolean isDayIgnored = ignoreBook.contains(date);

        if (forceBook.stream().anyMatch(ignoreBook::contains)) {
            isDayForced = false;
            isDayIgnored = false;
            log.warn("Ignoring force and ignore lists, because: The set of forced days contains elements that are also " +
                    "supposed to be ignored. Please fix the force and ignore lists.");
        }

        if(isDayForced) {
            String message = String.format("Book, because %s is within the list of forced days.", dtf.format(date));
            log.info(message);
            LizBooking.bookDesk(desk, date, token);
        } else if(isDayIgnored) {
            String message = String.format("Skip booking, because %s is on the ignore list.", dtf.format(date));
            log.info(message);
        } else if (daysToBook.contains(date.getDayOfWeek().toString())) {
            LizBooking.bookDesk(desk, date, token);
        } else { // day of week is not in list of days that should be booked
            String message = String.format("Skip booking, because %s is a %s and not in %s", dtf.format(date), date.getDayOfWeek(), daysToBook);
            log.info(message);
            Notifier.INSTANCE.notify(message);
        }
    }
}
