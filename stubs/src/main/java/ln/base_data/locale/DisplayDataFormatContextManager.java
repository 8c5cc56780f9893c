// Stand-in for the framework's display formatting: the display string of a data value and its measures.
package ln.base_data.locale;

import ln.base_data.Data;
import ln.base_locale.BaseLocaleManager;

public final class DisplayDataFormatContextManager {

    private DisplayDataFormatContextManager() {}

    public static DisplayDataFormatContext getDisplayDataFormatContext(DataFormatContext context) {
        return new DisplayDataFormatContext(context);
    }

    public static String toDisplayString(Data<?> data) {
        return toDisplayString(data, BaseLocaleManager.getDataFormatContext());
    }

    public static String toDisplayString(Data<?> data, DataFormatContext context) {
        return data == null ? "" : data.stringValue();
    }

    public static int length(Data<?> data) {
        return toDisplayString(data).length();
    }

    public static int length(Data<?> data, DataFormatContext context) {
        return toDisplayString(data, context).length();
    }

    public static boolean startsWith(Data<?> data, String prefix, DisplayDataFormatContext context) {
        return toDisplayString(data, context.dataFormatContext()).startsWith(prefix);
    }

    public static boolean equalDisplayStrings(Data<?> first, Data<?> second, DisplayDataFormatContext context) {
        return toDisplayString(first, context.dataFormatContext()).equals(toDisplayString(second, context.dataFormatContext()));
    }
}
