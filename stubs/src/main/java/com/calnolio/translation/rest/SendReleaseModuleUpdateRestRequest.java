// Stand-in for the framework's translation request: the modules of a release.
package com.calnolio.translation.rest;

import java.util.List;

public class SendReleaseModuleUpdateRestRequest {

    private String release;
    private List<String> modules = List.of();

    public String getRelease() {
        return release;
    }

    public List<String> getModules() {
        return modules;
    }
}
