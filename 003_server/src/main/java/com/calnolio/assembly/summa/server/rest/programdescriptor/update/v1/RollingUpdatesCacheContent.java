/*
 * Caches, per software release, whether its rolling update stage is full, and decides slot
 * allocation for a client serial id. Lookups call ensureLoaded, which reloads from the activation
 * server config once the earliest stage lifetime end has passed or the config's last rolling
 * update change is later than the last load. A read-write lock guards the map and timestamps:
 * reads share the read lock, while reload and clear take the write lock. tryAllocate returns
 * NOT_RESTRICTED for releases not in the map and NO_SLOTS_AVAILABLE for full ones. Otherwise it
 * asks the config and forces a reload when allocation fails.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.v1;

import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.server.config.SystemDatabase;
import com.calnolio.sarah.server.config.activation.RollingUpdateStage;
import com.calnolio.sarah.server.config.activation.UpdateSlotAllocationResult;
import com.calnolio.sarah.server.config.server.ServerConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import ln.application.Application;
import ln.application.cache.CacheContent;
import ln.application.cache.CacheID;
import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;

public final class RollingUpdatesCacheContent implements CacheContent {

    private final ReentrantReadWriteLock.ReadLock readLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;

    private final Map<SwReleaseId, Boolean> releaseAvailability = new HashMap<>();

    /**
     * Starting at UTC.FIRST means the content is expired from the start, so the first lookup
     * loads.
     */
    private UTC loadedAt = UTC.FIRST;
    private UTC expiresAt = UTC.FIRST;

    RollingUpdatesCacheContent() {
        final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();
    }

    @NotNull
    static RollingUpdatesCacheContent fromCache(@NotNull final CacheID cacheId) {
        // If nothing is registered under the id, this throws a NullPointerException naming the id.
        return Objects.requireNonNull((RollingUpdatesCacheContent) Application.getApplicationCache().getCacheContent(cacheId), "No registered cache for: " + cacheId);
    }

    @Override
    public int size() {

        readLock.lock();

        try {
            return releaseAvailability.size();
        }
        finally {
            readLock.unlock();
        }
    }

    @Override
    public void clear() {

        writeLock.lock();

        try {
            releaseAvailability.clear();
            // Expired, so the next lookup loads again rather than finding every release unrestricted.
            expiresAt = UTC.FIRST;
        }
        finally {
            writeLock.unlock();
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    boolean contains(@NotNull final SwReleaseId swReleaseId, @NotNull final UTC asOf) {
        // Loads before taking the read lock, because reload needs the write lock and a read lock
        // holder cannot upgrade to it.
        ensureLoaded(asOf);

        readLock.lock();

        try {
            return releaseAvailability.containsKey(swReleaseId);
        }
        finally {
            readLock.unlock();
        }
    }

    @NotNull
    Set<SwReleaseId> releaseIds(@NotNull final UTC asOf) {

        ensureLoaded(asOf);

        readLock.lock();

        try {
            // A copy taken under the lock, so later reloads of the map do not change it.
            return Set.copyOf(releaseAvailability.keySet());
        }
        finally {
            readLock.unlock();
        }
    }

    @NotNull
    UpdateSlotAllocationResult tryAllocate(@NotNull final SwReleaseId swReleaseId, @NotNull final UTC asOf, @NotNull final String serialId) {

        // contains and isFull lock separately, so a reload can run between them.
        if (!contains(swReleaseId, asOf)) return UpdateSlotAllocationResult.NOT_RESTRICTED;
        if (isFull(swReleaseId)) return UpdateSlotAllocationResult.NO_SLOTS_AVAILABLE;

        // The config makes the final decision. The cached full flag only saves this call when the
        // stage is already known to be full.
        final UpdateSlotAllocationResult result = ServerConfig.getInstance().getActivationServerConfig().tryToAllocateRollingUpdateStageSlot(swReleaseId, asOf, serialId);

        if (!result.equals(UpdateSlotAllocationResult.ALLOCATED)) {
            // testExpired false forces the reload even though the cache looks current, so later
            // requests see the new full flag.
            reload(asOf, false); // We now know we have conflict
        }

        return result;
    }

    private boolean isFull(SwReleaseId swReleaseId) {
        readLock.lock();

        try {
            // A release dropped by a reload in the meantime counts as not full.
            return Boolean.TRUE.equals(releaseAvailability.get(swReleaseId));
        }
        finally {
            readLock.unlock();
        }
    }

    private void ensureLoaded(@NotNull final UTC asOf) {
        if (isUpToDate(asOf)) return;
        reload(asOf, true);
    }

    private boolean isUpToDate(@NotNull final UTC asOf) {

        readLock.lock();

        try {
            // Current only if asOf is not past expiresAt and the load is no older than the last
            // config change. For example, expiresAt 12:00 is still current at 12:00 but not at
            // 12:01.
            return expiresAt.compareTo(asOf) >= 0 && loadedAt.compareTo(ServerConfig.getInstance().getActivationServerConfig().getRollingUpdateLastChanged()) >= 0;
        }
        finally {
            readLock.unlock();
        }
    }

    private void reload(@NotNull final UTC asOf, boolean testExpired) {

        // isUpToDate takes the read lock while this thread holds the write lock, which
        // ReentrantReadWriteLock allows.
        writeLock.lock();

        try {

            // Check if somebody else already updated the records in the meantime after obtaining the exclusive permission
            if (testExpired && isUpToDate(asOf)) return;

            releaseAvailability.clear();
            // Expired until the load below completes, so a failed load is retried on the next lookup.
            expiresAt = UTC.FIRST;
            // asOf becomes the load time that isUpToDate compares with the config's last change.
            loadedAt = asOf;


            // The query runs while the write lock is held, so every other lookup waits for it to
            // finish.
            final List<RollingUpdateEntry> rollingUpdateEntries = SystemDatabase.ensureWriteAccessOnSystemIMDB(() -> {

                return ServerConfig.getInstance().getActivationServerConfig()
                        .getAllValidatedRollingUpdates(asOf)
                        .entrySet()
                        .stream()
                        .map(RollingUpdateEntry::new)
                        .collect(Collectors.toList());

            });


            // Starting at UTC.LAST means that with no rolling updates nothing expires by time, and
            // only a config change triggers a reload. With lifetime ends of 10:00 and 09:00,
            // expiresAt becomes 09:00.
            UTC earliestLifetimeEnd = UTC.LAST;
            for (final RollingUpdateEntry entry : rollingUpdateEntries) {

                // The value is the full flag: a key mapped to false marks a restricted release
                // that still has free slots.
                releaseAvailability.put(entry.releaseId, entry.full);

                if (entry.lifetimeEnd.isBefore(earliestLifetimeEnd)) {
                    earliestLifetimeEnd = entry.lifetimeEnd;
                }
            }


            expiresAt = earliestLifetimeEnd;
        }
        finally {
            writeLock.unlock();
        }
    }

    private static final class RollingUpdateEntry {

        private final SwReleaseId releaseId;
        private final boolean full;
        private final UTC lifetimeEnd;

        RollingUpdateEntry(Map.Entry<SwReleaseId, RollingUpdateStage> entry) {
            releaseId = entry.getKey();
            full = entry.getValue().isFull();
            lifetimeEnd = entry.getValue().getLifetimeEnd();
        }
    }
}
