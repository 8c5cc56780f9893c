/*
 * Assembles a ServerHealthStatus snapshot from the memory, CPU, update and storage values of
 * ServerHealthStatusFacade and the RDBMS job flag from JobHealthStatusFacade. Each call creates a
 * new OSHI hardware layer and reads every source again, so nothing is cached between requests.
 */
package com.calnolio.assembly.summa.server.rest.health.server;

import com.calnolio.assembly.summa.server.rest.health.job.JobHealthStatusFacade;
import com.calnolio.lisa.application.installation.InstallationApplicationPathes;
import com.calnolio.sarah.server.jobsystem.JobSystemControl;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;
import com.calnolio.sarah.server.update.DurationPredictionManager;

import oshi.SystemInfo;
import oshi.hardware.HardwareAbstractionLayer;

public class ServerHealthStatusProvider
{

    private final ServerHealthStatusFacade facade;
    private final JobHealthStatusFacade jobFacade;

    public ServerHealthStatusProvider(ServerHealthStatusFacade facade, JobHealthStatusFacade jobFacade)
    {
        this.facade = facade;
        this.jobFacade = jobFacade;
    }

    public ServerHealthStatus provideHealthStatus()
    {
        // One hardware layer backs both the memory supplier and the CPU supplier below.
        HardwareAbstractionLayer hardwareLayer = createHardwareLayer();

        // Memory is read once, so the four memory fields describe the same reading and used plus
        // free bytes equals that reading's total.
        ServerMemoryStatistics serverMemoryStatistics = facade.getServerMemoryStatistics(hardwareLayer::getMemory);

        return new ServerHealthStatus.Builder()
                .setIsUpdating(facade.isUpdating(DurationPredictionManager::getInstance))
                .setUsedMemoryBytes(serverMemoryStatistics.getUsedMemoryBytes())
                .setUsedMemoryPercentage(serverMemoryStatistics.getUsedMemoryPercentage())
                .setFreeMemoryBytes(serverMemoryStatistics.getFreeMemoryBytes())
                .setFreeMemoryPercentage(serverMemoryStatistics.getFreeMemoryPercentage())
                .setRdbmsRunning(jobFacade.isRDBMSJobRunning(TaskManagementConfig.getInstance(), JobSystemControl.getInstance()))
                .setAverageCpuUsageInLast15MinutesPercentage(facade.getAverageCpuUsageInLast15MinutesPercentage(hardwareLayer::getProcessor))
                .setLoggedExceptionsInLast24Hours(facade.getExceptionsLoggedInLast24Hours())
                .setFreeStorageSpacePercentage(facade.getFreeStorageSpacePercentage(InstallationApplicationPathes.getInstance().getWorkingDir()))
                .createServerHealthStatus();
    }

    private HardwareAbstractionLayer createHardwareLayer()
    {
        return new SystemInfo().getHardware();
    }
}
