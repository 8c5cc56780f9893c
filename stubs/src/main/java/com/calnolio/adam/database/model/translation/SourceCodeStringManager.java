// Stand-in for the framework's source-code-string manager: releases, features and strings of one database, written as bundles.
package com.calnolio.adam.database.model.translation;

import com.calnolio.program.ProgramEnvironment;
import com.calnolio.translation.rest.SourceCodeOccurrence;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class SourceCodeStringManager {

    private final Map<String, Set<String>> releaseModules = new TreeMap<>();
    private final Map<String, String> releaseBuilds = new HashMap<>();
    private final Set<String> features = new TreeSet<>();
    private final Map<String, SourceCodeString> strings = new LinkedHashMap<>();

    private static final class SourceCodeString {
        final Set<List<String>> uses = new HashSet<>();
        final Set<String> modules = new TreeSet<>();
        final Set<String> locations = new TreeSet<>();
        final Map<String, String> translations = new TreeMap<>();
    }

    public synchronized void updateReleaseModules(String release, List<String> modules) throws ReleaseNotFoundException {
        checkReleases(List.of(release));
        releaseModules.put(release, new TreeSet<>(modules));
    }

    public synchronized void updateSourceCodeStrings(String release, String feature, String projectBuild,
            List<SourceCodeOccurrence> occurrences, boolean integrate) {
        if (release != null) {
            releaseModules.putIfAbsent(release, new TreeSet<>());
            releaseBuilds.put(release, projectBuild);
        }
        if (feature != null) {
            features.add(feature);
        }
        final List<String> use = Arrays.asList(release, feature);
        if (!integrate) {
            strings.values().forEach(s -> s.uses.remove(use));
            strings.values().removeIf(s -> s.uses.isEmpty());
        }
        for (SourceCodeOccurrence occurrence : occurrences) {
            final SourceCodeString s = strings.computeIfAbsent(occurrence.getText(), t -> new SourceCodeString());
            s.uses.add(use);
            if (occurrence.getModule() != null) {
                s.modules.add(occurrence.getModule());
            }
            if (occurrence.getLocation() != null) {
                s.locations.add(occurrence.getLocation());
            }
            s.translations.putAll(occurrence.getTranslations());
        }
    }

    public synchronized Set<String> getFeatureLabels(Collection<String> featureNames) throws FeatureNotFoundException {
        checkFeatures(featureNames);
        return strings.entrySet().stream()
                .filter(e -> e.getValue().uses.stream().anyMatch(use -> featureNames.contains(use.get(1))))
                .map(Map.Entry::getKey)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    public synchronized File createResourceBundleFile(Collection<String> releases) throws IOException, ReleaseNotFoundException {
        checkReleases(releases);
        return writeBundle(releases, List.of(), List.of(), List.of(), List.of());
    }

    public synchronized File createResourceBundleFile(Collection<String> releases, Collection<String> featureNames,
            Collection<String> modules, Collection<String> texts, Collection<String> localesToCheck)
            throws IOException, ReleaseNotFoundException, FeatureNotFoundException {
        checkReleases(releases);
        checkFeatures(featureNames);
        return writeBundle(releases, featureNames, modules, texts, localesToCheck);
    }

    private void checkReleases(Collection<String> releases) throws ReleaseNotFoundException {
        for (String release : releases) {
            if (!releaseModules.containsKey(release)) {
                throw new ReleaseNotFoundException(release);
            }
        }
    }

    private void checkFeatures(Collection<String> featureNames) throws FeatureNotFoundException {
        for (String feature : featureNames) {
            if (!features.contains(feature)) {
                throw new FeatureNotFoundException(feature);
            }
        }
    }

    private boolean inRelease(SourceCodeString s, Collection<String> releases) {
        return releases.isEmpty()
                || s.uses.stream().anyMatch(use -> releases.contains(use.get(0)))
                || releases.stream().anyMatch(r -> s.modules.stream().anyMatch(releaseModules.get(r)::contains));
    }

    private File writeBundle(Collection<String> releases, Collection<String> featureNames, Collection<String> modules,
            Collection<String> texts, Collection<String> localesToCheck) throws IOException {
        final List<String> lines = new ArrayList<>();
        lines.add("# releases=" + releases + " features=" + featureNames + " modules=" + modules
                + " texts=" + texts + " localesToCheck=" + localesToCheck);
        for (String release : releases) {
            lines.add("# release " + release + " build=" + releaseBuilds.get(release) + " modules=" + releaseModules.get(release));
        }
        strings.forEach((text, s) -> {
            final List<String> missing = localesToCheck.stream().filter(l -> !s.translations.containsKey(l)).collect(Collectors.toList());
            if (!inRelease(s, releases)
                    || !featureNames.isEmpty() && s.uses.stream().noneMatch(use -> featureNames.contains(use.get(1)))
                    || !modules.isEmpty() && s.modules.stream().noneMatch(modules::contains)
                    || !texts.isEmpty() && !texts.contains(text)
                    || !localesToCheck.isEmpty() && missing.isEmpty()) {
                return;
            }
            lines.add("[" + text + "]");
            s.translations.forEach((locale, translation) -> lines.add(locale + "=" + translation));
            lines.add("features=" + s.uses.stream().map(use -> use.get(1)).filter(f -> f != null).sorted().distinct().collect(Collectors.joining(",")));
            lines.add("modules=" + String.join(",", s.modules));
            lines.add("locations=" + String.join(",", s.locations));
            if (!missing.isEmpty()) {
                lines.add("missing=" + String.join(",", missing));
            }
        });
        final Path dir = Files.createDirectories(ProgramEnvironment.installationRoot().resolve("temp"));
        final Path file = Files.createTempFile(dir, "resource", ".locale");
        file.toFile().deleteOnExit();
        return Files.write(file, lines).toFile();
    }
}
