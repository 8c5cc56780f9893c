// Stand-in for the framework's encodings: a data value as "<type>:<string>" text in XML and back.
package ln.base_encode;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.VarChar;

public final class Encodings {

    private Encodings() {}

    public static String encodeToXML(Data<?> data) {
        return data.getClass().getSimpleName() + ":" + data.stringValue();
    }

    public static Data<?> decodeFromXML(String encoded) {
        int colon = encoded.indexOf(':');
        String type = colon < 0 ? "" : encoded.substring(0, colon);
        String value = encoded.substring(colon + 1);
        return switch (type) {
            case "TextBlock" -> TextBlock.valueOf(value);
            case "UIText" -> UIText.DE(value);
            case "UITextBlock" -> UITextBlock.GLOBAL(value);
            case "Name" -> Name.valueOf(value);
            case "VarChar" -> VarChar.valueOf(value);
            default -> Text.valueOf(value);
        };
    }
}
