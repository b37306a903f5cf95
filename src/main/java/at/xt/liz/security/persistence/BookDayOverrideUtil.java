/*
 * Supplies two sets of dates, days to force booking and days to ignore, each read from a text file
 * whose path comes from an environment variable or a default under /mnt/config. Both getters share
 * one parser that rereads the file on every call, so edits apply without a restart. A missing or
 * unreadable file gives an empty set and a warning with permission details.
 */
package at.xt.liz.security.persistence;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import static at.xt.liz.security.persistence.PermissionUtil.getPermissions;
import static org.apache.commons.lang3.StringUtils.defaultIfBlank;

@Slf4j
public class BookDayOverrideUtil {
    /**
     * Paths are fixed once when the class loads; an unset or blank variable falls back to the
     * default.
     */
    private static final String forceBookDaysTxt = defaultIfBlank(System.getenv("FORCE_BOOK_DAYS"), "/mnt/config/force_book_days.txt");
    private static final Path forceBookDaysPath = Paths.get(forceBookDaysTxt);
    private static final String ignoreBookDaysTxt = defaultIfBlank(System.getenv("IGNORE_BOOK_DAYS"), "/mnt/config/ignore_book_days.txt");
    private static final Path ignoreBookDaysPath = Paths.get(ignoreBookDaysTxt);

    public static Set<LocalDate> getForceBookDays() {
        return parseDateFile(forceBookDaysPath);
    }

    public static Set<LocalDate> getIgnoreBookDays() {
        return parseDateFile(ignoreBookDaysPath);
    }

    private static Set<LocalDate> parseDateFile(Path pathToDateFile) {
        return getDaysFromPath(pathToDateFile);
    }

    private static Set<LocalDate> getDaysFromPath(Path pathToFile) {
        try {
            // A line is skipped if it is blank or its first character is #; any other line is one
            // ISO date such as 2024-03-05 or a range start/end. Dates repeated across lines
            // collapse in the set. A malformed date throws DateTimeParseException out of the
            // getter, since only IOException is caught.
            return Files.readAllLines(pathToFile)
                        .stream()
                        .filter(line -> !line.trim()
                                             .isEmpty() && !line.startsWith("#"))
                        .flatMap(line -> {
                            if (line.contains("/")) {
                                // Parse date range
                                String[] rangeStr = line.split("/");
                                // Only the first two parts of the split are used, each trimmed of
                                // surrounding spaces.
                                LocalDate start = LocalDate.parse(rangeStr[0].trim(), DateTimeFormatter.ISO_LOCAL_DATE);
                                LocalDate end = LocalDate.parse(rangeStr[1].trim(), DateTimeFormatter.ISO_LOCAL_DATE);

                                // Ensure start is not after end
                                if (end.isBefore(start)) {
                                    // Reversed ranges are swapped rather than rejected, so
                                    // 2024-03-07/2024-03-05 still yields the three days 5, 6 and
                                    // 7.
                                    LocalDate tmp = start;
                                    start = end;
                                    end = tmp;
                                }

                                // Generate all days in range inclusive
                                return start.datesUntil(end.plusDays(1));
                            } else {
                                // Single date
                                return Stream.of(LocalDate.parse(line.trim(), DateTimeFormatter.ISO_LOCAL_DATE));
                            }
                        })
                        .collect(Collectors.toSet());
        } catch (IOException e) {
            // IOException covers a missing file and other read errors alike; the message lists
            // parent and file permissions to help diagnose mount problems.
            log.warn(String.format("Did not find date file:%nPath: %s%nParent Permissions: %s%nFile Permissions: %s%nOperation: %s",
                    pathToFile, getPermissions(pathToFile.getParent()), getPermissions(pathToFile), "reading force/ignore date list"));
            return Set.of();
        }
    }
}
