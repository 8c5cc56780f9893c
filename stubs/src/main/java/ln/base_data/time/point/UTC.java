// Stand-in for the framework's UTC time point: an instant on the UTC time line.
package ln.base_data.time.point;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;

public record UTC(Instant instant) implements Data<UTC>, Comparable<UTC> {

    public static final UTC FIRST = new UTC(Instant.MIN);
    public static final UTC LAST = new UTC(Instant.MAX);

    public static UTC now() {
        return new UTC(Instant.now());
    }

    public UTC plus(Duration duration) {
        return new UTC(instant.plus(duration));
    }

    public String format(DataFormatContext context) {
        return DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withLocale(context.locale()).withZone(ZoneOffset.UTC).format(instant);
    }

    public boolean isBefore(UTC other) {
        return instant.isBefore(other.instant);
    }

    @Override
    public int compareTo(UTC other) {
        return instant.compareTo(other.instant);
    }

    @Override
    public String stringValue() {
        return instant.toString();
    }

    @Override
    public String toString() {
        return stringValue();
    }
}
