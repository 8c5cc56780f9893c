/*
 * Gives the admin client's stage log directory as the actor/stageless/admin subfolder of the
 * installation log directory.
 */
package com.calnolio.assembly.summa.admin.log;

import com.calnolio.lisa.application.installation.InstallationApplicationPathes;
import com.calnolio.sarah.shared.log.AbstractRootLogService;

import java.io.File;

public final class AdminClientRootLogService extends AbstractRootLogService
{
    @Override
    protected File getStageLogDirectory()
    {
        return new File(InstallationApplicationPathes.getInstance().getLogDir(), "actor/stageless/admin/");
    }
}
