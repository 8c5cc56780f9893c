// Stand-in for the framework's model root: per database, the root of the access running now.
package com.calnolio.summa.database.model;

import com.calnolio.adam.database.model.translation.SourceCodeStringManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ln.imdb.DatabaseAccess;
import ln.imdb.string.ModelKey;

public class SummaRoot {

    private static final Map<ModelKey, SummaRoot> roots = new ConcurrentHashMap<>();

    private final SourceCodeStringManager sourceCodeStringManager = new SourceCodeStringManager();

    public static SummaRoot current() {
        return roots.computeIfAbsent(DatabaseAccess.current().getModelKey(), key -> new SummaRoot());
    }

    public SourceCodeStringManager getSourceCodeStringManager() {
        return sourceCodeStringManager;
    }
}
