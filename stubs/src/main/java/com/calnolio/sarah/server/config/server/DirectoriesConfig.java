// Stand-in for the framework's directories config: database, backup and update root folders.
package com.calnolio.sarah.server.config.server;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.JdkFileBridge;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Path;
import java.util.Optional;

public class DirectoriesConfig {

    private final Path root;
    private final JsonNode node;

    public DirectoriesConfig(Path root, JsonNode node) {
        this.root = root;
        this.node = node;
    }

    public File getUserSelectedDatabaseDir() {
        return node.hasNonNull("userSelectedDatabaseDir") ? root.resolve(node.get("userSelectedDatabaseDir").asText()).toFile() : null;
    }

    public File getStandardBackupDir() {
        return root.resolve(node.path("backupDir").asText("backup")).toFile();
    }

    public Optional<DirectoryPath> getServerUpdateRootDirPath() {
        return Optional.ofNullable(node.get("updateRootDir")).map(dir -> JdkFileBridge.toYdkDirectoryPath(root.resolve(dir.asText()).toUri()));
    }
}
