// Stand-in for the framework's text block value: a string of several lines.
package ln.base_data.text;

import ln.base_data.Data;

public record TextBlock(String stringValue) implements Data<TextBlock> {

    public static TextBlock valueOf(String value) {
        return new TextBlock(value);
    }

    public static TextBlock safeValueOf(String value) {
        return new TextBlock(value == null ? "" : value);
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
