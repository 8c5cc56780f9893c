// Stand-in for the framework's model key: the checked name of a database.
package ln.imdb.string;

import ln.base_data.text.Name;

public final class ModelKey {

    private final Name name;

    public ModelKey(Name name) throws WrongCharacterException {
        final String s = name.stringValue();
        if (s.isBlank() || !s.matches("[\\p{L}\\p{N} _.-]+")) {
            throw new WrongCharacterException("Invalid database name: " + s);
        }
        this.name = name;
    }

    public Name getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelKey && ((ModelKey) o).name.stringValue().equals(name.stringValue());
    }

    @Override
    public int hashCode() {
        return name.stringValue().hashCode();
    }

    @Override
    public String toString() {
        return name.stringValue();
    }
}
