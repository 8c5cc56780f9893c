// Stand-in for the framework's database manager: the installation's databases from system.json and the server block.
package com.calnolio.sarah.server.modelaccess;

import com.calnolio.program.ProgramEnvironment;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import ln.application.ApplicationComponent;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.Data;
import ln.base_data.text.Name;
import ln.imdb.DatabaseException;
import ln.imdb.DatabaseStates.DatabaseBlockState;
import ln.imdb.ModuleIMDB;
import ln.imdb.string.ModelKey;
import ln.imdb.string.WrongCharacterException;

import calnolio.plaf.jre.service.imdb.threading.ImdbThreadPool;

public final class IMDBManager implements ApplicationComponent {

    private static IMDBManager instance;

    private final Map<ModelKey, ModuleIMDB> databases = new LinkedHashMap<>();
    private final Set<ModelKey> reorganizing = ConcurrentHashMap.newKeySet();
    private volatile Data<?> blockReason;

    private IMDBManager() {
        try {
            final JsonNode root = new ObjectMapper().readTree(ProgramEnvironment.installationRoot().resolve("system.json").toFile());
            for (final JsonNode db : root.path("databases")) {
                final ModelKey key = new ModelKey(Name.valueOf(db.path("name").asText()));
                databases.put(key, new ModuleIMDB(key,
                        DatabaseBlockState.valueOf(db.path("blockState").asText("BLOCK_NOTHING")), db.path("loaded").asBoolean(true)));
                if (db.path("reorganizing").asBoolean(false)) {
                    reorganizing.add(key);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (WrongCharacterException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized IMDBManager instance() {
        if (instance == null) {
            instance = new IMDBManager();
        }
        return instance;
    }

    public static ApplicationComponentBuilder<IMDBManager> createApplicationComponentBuilder(
            Supplier<ImdbThreadPool> threadPoolSupplier, SarahDatabaseVersionChecker versionChecker) {
        return new DefaultApplicationComponentBuilder<>("IMDBManager", false, IMDBManager::instance);
    }

    public List<ModelKey> getModelKeys() {
        return new ArrayList<>(databases.keySet());
    }

    public List<ModuleIMDB> getAllDatabases() {
        return new ArrayList<>(databases.values());
    }

    public boolean existsDatabase(ModelKey modelKey) {
        return databases.containsKey(modelKey);
    }

    public ModuleIMDB getBaseIMDB(ModelKey modelKey) throws DatabaseException {
        final ModuleIMDB imdb = databases.get(modelKey);
        if (imdb == null) {
            throw new DatabaseException("Database " + modelKey + " does not exist.");
        }
        return imdb;
    }

    public boolean isDatabaseReorganizing(ModelKey modelKey) {
        return reorganizing.contains(modelKey);
    }

    public void blockServer(Data<?> reason) {
        blockReason = reason;
    }

    public void unblockServer() {
        blockReason = null;
    }

    public boolean isBlocked() {
        return blockReason != null;
    }
}
