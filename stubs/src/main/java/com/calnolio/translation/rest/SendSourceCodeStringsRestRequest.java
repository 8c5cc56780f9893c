// Stand-in for the framework's translation request: the strings found in a build of a release and feature.
package com.calnolio.translation.rest;

import java.util.List;

public class SendSourceCodeStringsRestRequest {

    private String release;
    private String feature;
    private String projectBuild;
    private List<SourceCodeOccurrence> sourceCodeOccurrences = List.of();
    private boolean integrate;

    public String getRelease() {
        return release;
    }

    public String getFeature() {
        return feature;
    }

    public String getProjectBuild() {
        return projectBuild;
    }

    public List<SourceCodeOccurrence> getSourceCodeOccurrences() {
        return sourceCodeOccurrences;
    }

    public boolean isIntegrate() {
        return integrate;
    }
}
