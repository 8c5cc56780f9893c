// Stand-in for the framework's development service: found by ServiceLoader only in a development setup.
package com.calnolio.lisa.util.development;

import com.calnolio.file.DirectoryPath;

import java.util.List;
import java.util.Optional;
import java.util.ServiceLoader;

public interface DevelopmentService {

    static Optional<DevelopmentService> get() {
        return ServiceLoader.load(DevelopmentService.class).findFirst();
    }

    void initProgramPaths();

    void initDevelopmentEnvironment();

    void beforeApplicationRun();

    List<DirectoryPath> getPrototypeBuildProgramResources();
}
