package com.calnolio.assembly.summa.server.rest.programdescriptor.update.v2;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calnolio.assembly.summa.server.rest.programdescriptor.update.common.Installer;
import com.calnolio.assembly.summa.server.rest.programdescriptor.update.common.InstallerRestResourceUtil;
import com.calnolio.assembly.summa.server.rest.programdescriptor.update.common.OperatingSystemImplementation;
import com.calnolio.sarah.servlet.rest.ResponseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;

/**
 * v2 of Installer update REST resource.
 *
 */
@Path("installer")
@SuppressWarnings("CdiManagedBeanInconsistencyInspection")
public class InstallerRestResource {

    /**
     * Query for latest installer versions.
     *
     * @return JSON response with the latest online installers and the LTS offline installers.
     */
    @Path("versions/latest")
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @NotNull
    public Response getLatestVersion() throws IOException {
        // Runs before any installer is read, so the server check comes ahead of all grouping and
        // JSON work.
        InstallerRestResourceUtil.checkIfIsUpdateServerThrowException();
        // Create needed data structures.
        // Online installers are directly added to this map, offline installers are first added to temporary map below.
        Map<OperatingSystemImplementation, Installer> latestOnlineInstallers = new HashMap<>();
        // Filled only after the loop, by flattening the per-feature-release maps. Online
        // installers share one map across all feature releases, while offline installers compete
        // only within their own feature release.
        List<Installer> latestOfflineInstallers = new ArrayList<>();

        // Temporary map for storing the latest offline installers for each feature release, accessed by feature release id.
        Map<Integer, Map<OperatingSystemImplementation, Installer>> offlineInstallersByFeatureRelease = new HashMap<>();
        // Add all installers to data structures.
        InstallerRestResourceUtil.getInstallers().forEach(i ->
                InstallerRestResourceUtil.addIfLatestSwReleaseIdForOS(i.isOnline() ? latestOnlineInstallers : offlineInstallersByFeatureRelease.computeIfAbsent(i.swReleaseIDFOS.featureReleaseId, k -> new HashMap<>()), i));

        // Add all offline installers out of temporary map to list.
        offlineInstallersByFeatureRelease.values().forEach(featureRelease -> latestOfflineInstallers.addAll(featureRelease.values()));

        // Offline entries are filtered again down to LTS installers that have a program
        // descriptor, so a latest offline installer that is not LTS does not appear.
        return createInstallersResponse(latestOnlineInstallers.values(), latestOfflineInstallers);
    }

    /**
     * Query for all installer versions.
     *
     * @return JSON response with all online installers and the LTS offline installers.
     */
    @Path("versions")
    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @NotNull
    public Response getVersions() throws IOException {
        InstallerRestResourceUtil.checkIfIsUpdateServerThrowException();
        List<Installer> onlineInstallers = new LinkedList<>();
        List<Installer> offlineInstallers = new LinkedList<>();

        // Every installer lands in exactly one list, chosen by isOnline; unlike versions/latest,
        // no latest-version selection is made.
        InstallerRestResourceUtil.getInstallers().forEach(i -> (i.isOnline() ? onlineInstallers : offlineInstallers).add(i));
        return createInstallersResponse(onlineInstallers, offlineInstallers);
    }

    /**
     * Creates the response for a query of installers.
     *
     * @param onlineInstallers  Online installers for which to query.
     * @param offlineInstallers Offline installers for which to query.
     * @return {@link Response} for a query of installers.
     */
    @NotNull
    private Response createInstallersResponse(@NotNull Collection<Installer> onlineInstallers, @NotNull Collection<Installer> offlineInstallers) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode results = mapper.createObjectNode();
        // Add online installers.
        results.set("LNSwMngr", InstallerRestResourceUtil.createJsonArrayForInstallers(onlineInstallers, true, false));

        // Add offline installers.
        ObjectNode ltsInstallers = mapper.createObjectNode();
        // Collect all LTS installers for each FOS feature release in map.
        Map<String, Collection<Installer>> installersByFeatureRelease = new HashMap<>();
        // The null filter must come before the ltsRelease filter, which dereferences
        // programDescriptor. Keys are the feature release id as text, so 7 becomes "7"; a feature
        // release with no LTS installer gets no key.
        offlineInstallers.stream()
                .filter(i -> Objects.nonNull(i.programDescriptor))
                .filter(i -> i.programDescriptor.swReleaseInfo.ltsRelease)
                .forEach(ltsInstaller -> installersByFeatureRelease
                        .computeIfAbsent("" + ltsInstaller.programDescriptor.swReleaseInfo.swReleaseId.featureReleaseId, featureRelease -> new ArrayList<>()).add(ltsInstaller));
        // Create array with LTS installers for each feature release.
        installersByFeatureRelease.forEach((featureRelease, installers) -> ltsInstallers
                .set(featureRelease, InstallerRestResourceUtil.createJsonArrayForInstallers(installers, true, false)));
        // Always set, as an empty object when no LTS installer exists.
        results.set("FOS-LTS", ltsInstallers);
        return ResponseUtil.createJsonResponse(results);
    }

}
