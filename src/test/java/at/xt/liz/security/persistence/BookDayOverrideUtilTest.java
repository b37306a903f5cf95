/*
 * Checks how BookDayOverrideUtil reads the day files named by FORCE_BOOK_DAYS and
 * IGNORE_BOOK_DAYS. A missing file gives an empty set.
 */
package at.xt.liz.security.persistence;

import at.xt.liz.TestApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BookDayOverrideUtilTest {

    @Test
    void readsDatesAndRangesWrittenEndFirstAndSkipsCommentsAndBlankLines() throws Exception {
        // The comment line and the blank line must be skipped, and the range written end first
        // must still give the 1st, 2nd and 3rd, plus the single day.
        TestApi.write("FORCE_BOOK_DAYS", "# holidays\n\n2027-01-03/2027-01-01\n2027-02-01\n");

        assertEquals(Set.of(LocalDate.of(2027, 1, 1), LocalDate.of(2027, 1, 2), LocalDate.of(2027, 1, 3),
                LocalDate.of(2027, 2, 1)), BookDayOverrideUtil.getForceBookDays());
    }

    @Test
    void aMissingFileHasNoDays() throws Exception {
        Files.deleteIfExists(Path.of(System.getenv("IGNORE_BOOK_DAYS")));

        assertEquals(Set.of(), BookDayOverrideUtil.getIgnoreBookDays());
    }
}
