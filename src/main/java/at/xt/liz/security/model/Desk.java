/*
 * Fixed set of desks, each pairing an area id with a desk id, plus a lookup that resolves a desk
 * from its constant name regardless of case.
 */
package at.xt.liz.security.model;

import java.util.Arrays;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

@Getter
public enum Desk {
    OFFICE1_DESK1(5507, 24554),
    OFFICE1_DESK2(5507, 24555),
    OFFICE2_DESK1(5508, 24558),
    OFFICE3_DESK1(5509, 24562),
    OFFICE4_DESK23(5510, 24594);

    private final int areaId;
    private final int deskId;

    Desk(int areaId, int deskId) {
        this.areaId = areaId;
        this.deskId = deskId;
    }

    public static Desk fromString(String name) {
        if (StringUtils.isBlank(name)) {
            throw new IllegalArgumentException("Desk name cannot be null");
        }
        // Null or blank names are rejected before the search. Otherwise the first constant whose
        // name matches ignoring case wins, so "office1_desk2" gives area 5507, desk 24555, and an
        // unmatched name throws.
        return Arrays.stream(values())
                     .filter(d -> d.name().equalsIgnoreCase(name))
                     .findFirst()
                     .orElseThrow(() -> new IllegalArgumentException("Unknown desk: " + name));
    }
}
