// Stand-in for the framework's variable-length character value.
package ln.base_data.text;

import ln.base_data.Data;

public record VarChar(String stringValue) implements Data<VarChar> {

    public static VarChar valueOf(String value) {
        return new VarChar(value);
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
