// Stand-in for the framework's data format context: the locale data values are formatted for.
package ln.base_data.locale;

import java.util.Locale;

public record DataFormatContext(Locale locale) {
}
