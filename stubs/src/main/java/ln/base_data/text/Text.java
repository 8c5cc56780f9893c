// Stand-in for the framework's text value: a plain string.
package ln.base_data.text;

import ln.base_data.Data;
import ln.base_data.DataType;

public record Text(String stringValue) implements Data<Text> {

    public static final Text EMPTY = new Text("");
    public static final DataType<Text> TYPE = data -> data == null ? EMPTY : valueOf(data.stringValue());

    public static Text valueOf(String value) {
        return new Text(value);
    }

    public static Text safeValueOf(String value) {
        return value == null ? EMPTY : new Text(value);
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
