// Stand-in for the framework's log-root service: names the directory a program's stage logs go to.
package com.calnolio.log;

import java.io.File;
import java.util.ServiceLoader;

public interface RootLogDirectoryService
{
    File getRootLogDirectory();

    static RootLogDirectoryService get()
    {
        return ServiceLoader.load(RootLogDirectoryService.class).findFirst().orElseThrow();
    }
}
