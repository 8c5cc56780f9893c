// Stand-in for the framework's translation request: the filters of a bundle.
package com.calnolio.translation.rest;

import java.util.List;

public class FetchSourceCodeStringsRestRequest {

    private List<String> releases = List.of();
    private List<String> features = List.of();
    private List<String> modules = List.of();
    private List<String> texts = List.of();
    private List<String> localesToCheck = List.of();

    public List<String> getReleases() {
        return releases;
    }

    public List<String> getFeatures() {
        return features;
    }

    public List<String> getModules() {
        return modules;
    }

    public List<String> getTexts() {
        return texts;
    }

    public List<String> getLocalesToCheck() {
        return localesToCheck;
    }
}
