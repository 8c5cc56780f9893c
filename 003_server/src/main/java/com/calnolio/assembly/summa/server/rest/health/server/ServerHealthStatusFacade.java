/*
 * Computes the server metrics for the health report from sources the caller passes in: OSHI memory
 * and CPU objects and the DurationPredictionManager through suppliers, and a directory for
 * storage. Percentages use a 0 to 100 scale, and every call reads its source anew.
 */
package com.calnolio.assembly.summa.server.rest.health.server;

import com.calnolio.sarah.server.update.DurationPredictionManager;
import com.calnolio.sarah.server.update.DurationPredictionManager.PredictionSequence;

import java.io.File;
import java.util.EnumSet;
import java.util.function.Supplier;

import ln.base_util.exception.ExceptionIncidentRecorder;

import oshi.hardware.CentralProcessor;
import oshi.hardware.GlobalMemory;

public class ServerHealthStatusFacade
{
    /**
     * Sequences counted as an update in progress; a null sequence also reports false.
     */
    private static final EnumSet<PredictionSequence> updatingSequences = EnumSet.of(PredictionSequence.ONLINE_UPDATE, PredictionSequence.OFFLINE_UPDATE, PredictionSequence.AFTER_SERVER_RESTART_WITH_UPDATE);
    private static final int percentScale = 100;


    public ServerMemoryStatistics getServerMemoryStatistics(Supplier<GlobalMemory> memoryProvider)
    {
        GlobalMemory memory = memoryProvider.get();
        long totalMemory = memory.getTotal();
        long freeMemory = memory.getAvailable();
        long usedMemory = totalMemory - freeMemory;
        // Both shares are rounded separately: 16 GiB total with 4 GiB available gives 75 used and
        // 25 free.
        long freeMemoryPercentage = Math.round(((double) freeMemory / totalMemory) * percentScale);
        long usedMemoryPercentage = Math.round(((double) usedMemory / totalMemory) * percentScale);

        return new ServerMemoryStatistics(usedMemory, usedMemoryPercentage, freeMemory, freeMemoryPercentage);
    }

    public boolean isUpdating(Supplier<DurationPredictionManager> predictionManager)
    {
        PredictionSequence currentPredictionSequence = predictionManager.get().getCurrentPredictionSequence();
        if (currentPredictionSequence == null)
            return false;

        return updatingSequences.contains(currentPredictionSequence);
    }

    /**
     * @return 15 minute cpu load
     */
    public double getAverageCpuUsageInLast15MinutesPercentage(Supplier<CentralProcessor> cpuProvider)
    {
        // OSHI orders the load averages as 1, 5 and 15 minutes, so index 2 is the 15-minute value;
        // a load of 0.75 gives 75.0.
        return cpuProvider.get().getSystemLoadAverage(3)[2] * percentScale;
    }

    public int getExceptionsLoggedInLast24Hours()
    {
        return ExceptionIncidentRecorder.getInstance().getCloudManagerIncidentsQueueCount();
    }

    public double getFreeStorageSpacePercentage(File installationWorkingDir)
    {
        // 50 GB free of 200 GB gives 25.0, a whole number held in a double.
        return Math.round(((double) installationWorkingDir.getFreeSpace() / installationWorkingDir.getTotalSpace()) * percentScale);
    }
}
