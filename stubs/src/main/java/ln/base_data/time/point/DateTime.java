// Stand-in for the framework's date-time value: a local date and time of the server's zone, or NIL.
package ln.base_data.time.point;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import ln.base_data.Data;

public record DateTime(LocalDateTime value) implements Data<DateTime> {

    public static final DateTime NIL = new DateTime(null);
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    public static DateTime now() {
        return new DateTime(LocalDateTime.now());
    }

    public static DateTime ofEpochMilli(long millis) {
        return new DateTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    public boolean isNIL() {
        return value == null;
    }

    public long toEpochMilli() {
        return value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public DateTime add(Duration duration) {
        return isNIL() ? NIL : new DateTime(value.plus(duration));
    }

    @Override
    public String stringValue() {
        return isNIL() ? "" : FORMAT.format(value);
    }

    @Override
    public String toString() {
        return stringValue();
    }
}
