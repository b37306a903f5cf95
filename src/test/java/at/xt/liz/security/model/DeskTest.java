/*
 * Checks that Desk.fromString ignores letter case and throws IllegalArgumentException for a blank
 * or unknown name.
 */
package at.xt.liz.security.model;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DeskTest {

    @Test
    void fromStringTakesAnyLetterCaseAndRefusesBlankOrUnknownNames() {
        assertEquals(Desk.OFFICE4_DESK23, Desk.fromString("office4_Desk23"));
        assertThrows(IllegalArgumentException.class, () -> Desk.fromString(" "));
        assertThrows(IllegalArgumentException.class, () -> Desk.fromString("OFFICE9_DESK9"));
    }
}
