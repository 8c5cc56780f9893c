// Stand-in for the framework's base locale manager: the data format context of the running program.
package ln.base_locale;

import java.util.Locale;

import ln.base_data.locale.DataFormatContext;

public final class BaseLocaleManager {

    private static final DataFormatContext dataFormatContext = new DataFormatContext(Locale.getDefault());

    private BaseLocaleManager() {}

    public static DataFormatContext getDataFormatContext() {
        return dataFormatContext;
    }
}
