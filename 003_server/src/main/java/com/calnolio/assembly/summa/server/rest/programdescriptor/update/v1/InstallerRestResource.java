/*
 * Serves two JSON GET routes under "installer" that list the installers found by
 * InstallerRestResourceUtil, split into online and offline arrays. versions/latest keeps only the
 * newest installer per OS and CPU pair in each list, while versions returns every installer
 * together with its release id fields. Both routes first check the update server license, then
 * build their response through createResponse.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.v1;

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
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;

@Path("installer")
public class InstallerRestResource {

    @GET
    @Path("versions/latest")
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response getLatestVersion() throws IOException {

        // Runs before the directory is read, so a server that is not an update server gets an
        // IllegalStateException instead of a list.
        InstallerRestResourceUtil.checkIfIsUpdateServerThrowException();

        final Map<OperatingSystemImplementation, Installer> operatingSystemToInstallerOnline = new HashMap<>();
        final Map<OperatingSystemImplementation, Installer> operatingSystemToInstallerOffline = new HashMap<>();
        InstallerRestResourceUtil.getInstallers()
                .forEach((Installer installer) -> {
                    // Online and offline installers are ranked in separate maps, so a platform can
                    // have one latest installer of each kind.
                    InstallerRestResourceUtil.addIfLatestSwReleaseIdForOS(installer.isOnline() ? operatingSystemToInstallerOnline : operatingSystemToInstallerOffline, installer);
                });

        // includeSwmgr is false, so each entry carries only os, cpuArchitecture and filename.
        return createResponse(operatingSystemToInstallerOnline.values(), operatingSystemToInstallerOffline.values(), false);
    }

    @GET
    @Path("versions")
    @Produces(MediaType.APPLICATION_JSON)
    @NotNull
    public Response getVersions() throws IOException {

        InstallerRestResourceUtil.checkIfIsUpdateServerThrowException();

        final List<Installer> installersOnline = new ArrayList<>();
        final List<Installer> installersOffline = new ArrayList<>();

        InstallerRestResourceUtil.getInstallers()
                .forEach((Installer installer) -> (installer.isOnline() ? installersOnline : installersOffline).add(installer));

        return createResponse(installersOnline, installersOffline, true);
    }

    @NotNull
    private static Response createResponse(@NotNull final Collection<Installer> installersOnline,
                                           @NotNull final Collection<Installer> installersOffline,
                                           final boolean includeSwmgr) {

        final ObjectNode response = new ObjectMapper().createObjectNode();

        response.set("online", InstallerRestResourceUtil.createJsonArrayForInstallers(installersOnline, includeSwmgr, false));
        // LTS data is requested only for the offline array, because the flag is used only for
        // offline installers.
        response.set("offline", InstallerRestResourceUtil.createJsonArrayForInstallers(installersOffline, includeSwmgr, true));

        return ResponseUtil.createJsonResponse(response);
    }
}
