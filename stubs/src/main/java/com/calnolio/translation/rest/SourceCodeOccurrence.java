// Stand-in for the framework's translation request part: one string, where it occurs, and its known translations.
package com.calnolio.translation.rest;

import java.util.Map;

public class SourceCodeOccurrence {

    private String text;
    private String module;
    private String location;
    private Map<String, String> translations = Map.of();

    public String getText() {
        return text;
    }

    public String getModule() {
        return module;
    }

    public String getLocation() {
        return location;
    }

    public Map<String, String> getTranslations() {
        return translations;
    }
}
