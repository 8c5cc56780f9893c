/*
 * Supplies the AutoTask client's log directory to the inherited root log service, placing its logs
 * in a fixed subfolder of the installation's log directory.
 */
package com.calnolio.assembly.summa.autotaskclient.log;

import com.calnolio.lisa.application.installation.InstallationApplicationPathes;
import com.calnolio.sarah.shared.log.AbstractRootLogService;

import java.io.File;

/**
 * LISA specific AutoTask.Client log service
 */
public class AutoTaskClientRootLogService extends AbstractRootLogService {

	@Override
	protected File getStageLogDirectory() {
		// The relative path is resolved under the installation log directory; java.io.File drops
		// the trailing slash when it normalizes the path.
		return new File(InstallationApplicationPathes.getInstance().getLogDir(), "actor/stageless/autotaskclient/");
	}

	
}
