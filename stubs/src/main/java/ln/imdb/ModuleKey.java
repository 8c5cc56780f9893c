// Stand-in for the framework's module key: names the base module of a database.
package ln.imdb;

import ln.imdb.string.ModelKey;

public final class ModuleKey {

    private final ModelKey modelKey;

    public ModuleKey(ModelKey modelKey) {
        this.modelKey = modelKey;
    }

    public ModelKey getModelKey() {
        return modelKey;
    }
}
