// Stand-in for the framework's update-server settings: retention and rolling-update stages (kept in memory).
package com.calnolio.sarah.server.config.activation;

import com.calnolio.file.JdkFileBridge;
import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.server.config.server.DirectoriesConfig;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import ln.base_data.time.point.UTC;

public class ActivationServerConfig {

    public static final String PROGRAM_DESCRIPTORS_DIR_NAME = "descriptors";
    public static final String PROGRAM_FILES_DIR_NAME = "resources";
    public static final String UPDATE_SERVER_BUILD_LOG_CATEGORY = "UpdateServerBuild";

    private final DirectoriesConfig directories;
    private final int numberOfNonRollingUpdatesToKeep;
    private final int rollingUpdateSlots;
    private final Duration rollingUpdateLifetime;
    private final Map<SwReleaseId, RollingUpdateStage> rollingUpdates = new HashMap<>();
    private UTC rollingUpdateLastChanged = UTC.FIRST;

    public ActivationServerConfig(JsonNode node, DirectoriesConfig directories) {
        this.directories = directories;
        numberOfNonRollingUpdatesToKeep = node.path("numberOfNonRollingUpdatesToKeep").asInt(3);
        rollingUpdateSlots = node.path("rollingUpdateSlots").asInt(100);
        rollingUpdateLifetime = Duration.ofHours(node.path("rollingUpdateLifetimeHours").asLong(168));
    }

    public int getNumberOfNonRollingUpdatesToKeep() {
        return numberOfNonRollingUpdatesToKeep;
    }

    public synchronized void addRollingUpdate(SwReleaseId swReleaseId, String descriptorFileName, UTC now) {
        rollingUpdates.put(swReleaseId, new RollingUpdateStage(descriptorFileName, rollingUpdateSlots, now.plus(rollingUpdateLifetime)));
        rollingUpdateLastChanged = now;
    }

    public synchronized UTC getRollingUpdateLastChanged() {
        return rollingUpdateLastChanged;
    }

    /** The stages still within their lifetime whose descriptor is still in the update root. */
    public synchronized Map<SwReleaseId, RollingUpdateStage> getAllValidatedRollingUpdates(UTC asOf) {
        final Map<SwReleaseId, RollingUpdateStage> result = new HashMap<>();
        rollingUpdates.forEach((id, stage) -> {
            if (asOf.isBefore(stage.getLifetimeEnd()) && descriptorExists(stage.descriptorFileName)) {
                result.put(id, stage);
            }
        });
        return result;
    }

    public boolean isRollingUpdate(SwReleaseId swReleaseId, UTC asOf) {
        return getAllValidatedRollingUpdates(asOf).containsKey(swReleaseId);
    }

    public UpdateSlotAllocationResult tryToAllocateRollingUpdateStageSlot(SwReleaseId swReleaseId, UTC asOf, String serialId) {
        final RollingUpdateStage stage = getAllValidatedRollingUpdates(asOf).get(swReleaseId);
        if (stage == null) {
            return UpdateSlotAllocationResult.NOT_RESTRICTED;
        }
        return stage.allocate(serialId) ? UpdateSlotAllocationResult.ALLOCATED : UpdateSlotAllocationResult.NO_SLOTS_AVAILABLE;
    }

    private boolean descriptorExists(String descriptorFileName) {
        return directories.getServerUpdateRootDirPath()
                .map(root -> Files.isRegularFile(JdkFileBridge.toJdkPath(root.directoryPathOf(PROGRAM_DESCRIPTORS_DIR_NAME).filePathOf(descriptorFileName))))
                .orElse(false);
    }
}
