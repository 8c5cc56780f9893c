// Stand-in for the framework's UUID value, with NIL for none.
package ln.base_data.other;

import ln.base_data.Data;

public record UUID(java.util.UUID value) implements Data<UUID> {

    public static final UUID NIL = new UUID(new java.util.UUID(0L, 0L));

    public static UUID valueOf(String text) {
        return new UUID(java.util.UUID.fromString(text.trim()));
    }

    public boolean isNIL() {
        return equals(NIL);
    }

    @Override
    public String stringValue() {
        return value.toString();
    }

    @Override
    public String toString() {
        return stringValue();
    }
}
