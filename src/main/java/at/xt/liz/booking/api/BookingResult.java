/*
 * Binds the JSON body of a GraphQL createBooking response with Jackson: an errors list beside a
 * data object that nests booking, area, floor, building and desk. Lombok supplies accessors and
 * constructors, and the no-argument constructor lets Jackson create each object before setting
 * fields.
 */
package at.xt.liz.booking.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BookingResult {
    /**
     * Errors and data are separate fields, so callers should check both.
     */
    private List<GraphQLError> errors;
    private DataResponse data;


    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    static class GraphQLError {
        private String message;
        private String code;
        private List<Location> locations;
        private List<String> path;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    static class Location {
        private int line;
        private int column;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    static class DataResponse {
        /**
         * The field name must equal the response key, since no JsonProperty renames it.
         */
        private Booking createBooking;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    static class Booking {
        private String start;
        private String end;
        private Area area;
        private Desk desk;
        private String comment;
        /**
         * Maps GraphQL's __typename meta field, which the Java field name cannot match.
         */
        @JsonProperty("__typename")
        private String typename;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    static class Area {
        private String areaType;
        private Floor floor;
        private String name;
        @JsonProperty("__typename")
        private String typename;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    static class Floor {
        private String floorLabel;
        /**
         * Primitive, so a missing key leaves 0.
         */
        private int floorNumber;
        private String floorType;
        private Building building;
        @JsonProperty("__typename")
        private String typename;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    static class Building {
        private String name;
        @JsonProperty("__typename")
        private String typename;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    static class Desk {
        private String label;
        private int numberOnFloor;
        private String type;
        @JsonProperty("__typename")
        private String typename;
    }
}
