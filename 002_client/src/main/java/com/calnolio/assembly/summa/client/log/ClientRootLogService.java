/*
 * Supplies the stage log directory to the inherited root log service as a fixed client subfolder
 * of the installation's log directory.
 */
package com.calnolio.assembly.summa.client.log;

import com.calnolio.lisa.application.installation.InstallationApplicationPathes;
import com.calnolio.sarah.shared.log.AbstractRootLogService;

import java.io.File;

public class ClientRootLogService extends AbstractRootLogService {
	
	@Override
	protected File getStageLogDirectory() {
		// Each call builds a new File, so the directory is not cached.
		return new File(InstallationApplicationPathes.getInstance().getLogDir(), "actor/stageless/client/");
	}
}
