/*
 * Serves an artifact by name over GET: it looks for the file in a fixed order of local directories
 * and streams the first match. When none matches, a hosting server whose license includes
 * CLOUD_ROUTER probes its peer servers with HEAD requests and answers with a 307 redirect to the
 * first peer that has the artifact; otherwise the answer is 404. Peer order comes from a list kept
 * in the application cache under this class's cache id and shared by all per-request instances; a
 * peer that had an artifact moves to the end of that list.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.artifacts;

import com.calnolio.file.DirectoryPath;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.http.HttpMethod;
import com.calnolio.http.HttpStatus;
import com.calnolio.http.client.ClientException;
import com.calnolio.http.client.Request;
import com.calnolio.lisa.license.LicenseModule;
import com.calnolio.lisa.util.development.DevelopmentService;
import com.calnolio.lisa.web.shared.HTTPHost;
import com.calnolio.program.ProgramPaths;
import com.calnolio.sarah.server.config.activation.ActivationServerConfig;
import com.calnolio.sarah.server.config.persistent.LNLPApplicationsConfig;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.calnolio.sarah.server.license.LicenseController;
import com.calnolio.sarah.servlet.rest.RequestUtil;
import com.calnolio.sarah.servlet.rest.ResponseUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import ln.application.Application;
import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;
import ln.application.cache.CollectionBasedCacheContent;
import ln.base_data.text.VarChar;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Artifacts REST resource.
 * <p>
 * Provides access to artifacts, like program descriptors and resources.
 */
@Path("")
public class ArtifactsRestResource implements CacheOwner<CollectionBasedCacheContent<List<HTTPHost>>> {

    /**
     * Static, so every per-request instance locks on and looks up the same cache entry.
     */
    private static final CacheID cacheId = new CacheID(ArtifactsRestResource.class);

    @GET
    @Path("/{name}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public @NotNull Response getArtifact(@Context HttpServletRequest request,
                                         @PathParam("name") @NotNull String name) {
        // The directory order from collectDirectories sets precedence: the first directory
        // containing the name wins.
        for (DirectoryPath directory : collectDirectories()) {
            FilePath artifactFile = RequestUtil.safeReadFile(directory, name);
            try {
                if (artifactFile.exists())
                    return ResponseUtil.createFileStreamResponse(
                            JdkFileBridge.toJdkPath(artifactFile),
                            MediaType.APPLICATION_OCTET_STREAM_TYPE).build();
            } catch (IOException e) {
                // A failure on one directory is logged, and the search continues with the next
                // one.
                Logger.fatal(VarChar.valueOf("Could not handle " + artifactFile), e);
            }
        }

        // After the warning is logged, NotFoundException makes JAX-RS answer 404.
        return findRedirectResponse(request, name).orElseThrow(() -> {
            Logger.warning(VarChar.valueOf("Could not locate artifact " + name));
            return new NotFoundException(String.format("The artifact '%s' was not found", name));
        });
    }

    @Override
    public CacheID getCacheID() {
        return cacheId;
    }

    @Override
    public CollectionBasedCacheContent<List<HTTPHost>> getCacheContent() {
        // Each request has its own instance, so the lock is the shared cache id.
        synchronized (cacheId) {
            CollectionBasedCacheContent<List<HTTPHost>> content = CacheOwner.super.getCacheContent();
            // The first request creates and registers an empty list, so later requests and threads
            // share the same list.
            if (content == null) {
                content = new CollectionBasedCacheContent<>(new ArrayList<>());
                Application.getApplicationCache().addCacheContent(cacheId, content);
            }
            return content;
        }
    }

    private List<DirectoryPath> collectDirectories() {
        List<DirectoryPath> result = new ArrayList<>();

        result.add(ProgramPaths.get().programDirectory.resourceDirectory);
        result.add(ProgramPaths.get().programDataDirectory.resourceDirectory);

        // Update-server directories are added only when a license is loaded, it marks this server
        // as an update server, and the update root directory is configured.
        if (LicenseController.isLicenseAvailable() && LicenseController.getInstance().getLicense().isUpdateServer()) {
            Optional<DirectoryPath> rootDir = ServerConfig.getInstance().getDirectoriesConfig().getServerUpdateRootDirPath();
            if (rootDir.isPresent()) {
                result.add(rootDir.get().directoryPathOf(ActivationServerConfig.PROGRAM_FILES_DIR_NAME));
                result.add(rootDir.get().directoryPathOf(ActivationServerConfig.PROGRAM_DESCRIPTORS_DIR_NAME));
            }
        }

        // Prototype build resources from the development service come last, so they never shadow
        // installed or update-server files of the same name.
        DevelopmentService.get().ifPresent(devService -> result.addAll(devService.getPrototypeBuildProgramResources()));

        return result;
    }

    private Optional<Response> findRedirectResponse(HttpServletRequest request, String artifactName) {
        LNLPApplicationsConfig lnlpApplicationsConfig = ServerConfig.getInstance().getLNLPApplicationsConfig();
        // Peers are only probed on a hosting server whose license includes CLOUD_ROUTER; otherwise
        // the caller gets 404.
        if (!lnlpApplicationsConfig.isHostingServer() ||
                !LicenseController.getInstance().getLicense().getLicenseModules().contains(LicenseModule.CLOUD_ROUTER))
            return Optional.empty();
        List<HTTPHost> cacheList = getCacheContent().getCollection();
        List<HTTPHost> serverGroup = new ArrayList<>(Arrays.asList(lnlpApplicationsConfig.getServerGroup()));
        synchronized (cacheList) {
            // Hosts missing from the cache get index -1 and sort first, and the stable sort keeps
            // their configured order; with cache [A, B] and group [A, B, C] the probe order is C,
            // A, B.
            serverGroup.sort(Comparator.comparingInt(cacheList::indexOf));
        }
        for (HTTPHost host : serverGroup) {
            if (isArtifactAvailable(host, artifactName)) {
                // The host that has the artifact moves to the end, so it is tried last next time:
                // with cache [A, B], a hit on A leaves [B, A].
                synchronized (cacheList) {
                    cacheList.remove(host);
                    cacheList.add(host);
                }
                // A 307 keeps the request method; the location is the peer's base URL plus this
                // request's path, without the query string.
                return Optional.of(Response.status(Response.Status.TEMPORARY_REDIRECT).
                        header("location", host.getURL() + request.getRequestURI()).build());
            }
        }
        return Optional.empty();
    }

    /**
     * As an example of the encoding, the name 'my file' becomes 'my+file' from URLEncoder and then
     * 'my%20file'.
     */
    private static boolean isArtifactAvailable(HTTPHost host, String name) {
        try {
            // Only an HTTP 200 to a HEAD request counts as available. The name is percent-encoded
            // again for the peer's path. Bad URIs and client errors are logged and treated as
            // unavailable.
            URI uri = new URI(host.getURL() + "/rest/artifacts/v1/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            // try-with-resources closes the peer response once its status has been read.
            try (com.calnolio.http.client.Response response = Request.create(uri, HttpMethod.HEAD, null).sendAndWait()) {
                return response.status() == HttpStatus.OK;
            }
        } catch (URISyntaxException | ClientException e) {
            Logger.fatal(e);
        }
        return false;
    }
}
