/*
 * Builds an AtcHealthStatus by measuring the ATC logs in the installation's log directory and
 * converting the longest ATC uptime to seconds.
 */
package com.calnolio.assembly.summa.server.rest.health.atc;

import com.calnolio.lisa.application.installation.InstallationApplicationPathes;

import java.io.IOException;

import lombok.val;

public class AtcHealthStatusProvider {

    private static final long millisPerSecond = 1000L;
    private final AtcHealthStatusFacade facade;

    public AtcHealthStatusProvider(final AtcHealthStatusFacade atcHealthStatusFacade) {
        this.facade = atcHealthStatusFacade;
    }

    public AtcHealthStatus getAtcResult() throws IOException {
        val totalAtcLogFilesSizeBytes = this.facade
                .calculateTotalAtcLogFilesBytes(InstallationApplicationPathes.getInstance().getLogDir().toPath());
        // Integer division truncates, e.g. 90,500 ms becomes 90 s; with no ATC process the
        // fallback of 0 gives 0.
        val longestAtcProcessUptimeSeconds = this.facade.getMaxUpTimeOrElse(0L) / millisPerSecond;
        return new AtcHealthStatus(totalAtcLogFilesSizeBytes,
                longestAtcProcessUptimeSeconds);
    }
}
