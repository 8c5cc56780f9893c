// Stand-in for the framework's base log-root service: the stage log directory a subclass names.
package com.calnolio.sarah.shared.log;

import com.calnolio.log.RootLogDirectoryService;

import java.io.File;

public abstract class AbstractRootLogService implements RootLogDirectoryService
{
    protected abstract File getStageLogDirectory();

    @Override
    public File getRootLogDirectory()
    {
        return getStageLogDirectory();
    }
}
