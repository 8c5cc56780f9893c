// Stand-in for the framework's translation request: the releases of a bundle.
package com.calnolio.translation.rest;

import java.util.List;

public class FetchAllReleaseSourceCodeStringsRestRequest {

    private List<String> releases = List.of();

    public List<String> getReleases() {
        return releases;
    }
}
