// Stand-in for the framework's name value: the name of a database, user or other object.
package ln.base_data.text;

import ln.base_data.Data;

public record Name(String stringValue) implements Data<Name> {

    public static Name valueOf(String value) {
        return new Name(value);
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
