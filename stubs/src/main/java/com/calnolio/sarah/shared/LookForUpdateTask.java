// Stand-in for the framework's update search: asks the update host over HTTP which releases it offers.
package com.calnolio.sarah.shared;

import com.calnolio.lisa.io.SocketIOException;
import com.calnolio.lisa.license.InstallationInfo;
import com.calnolio.lisa.license.License;
import com.calnolio.lisa.update.UpdateInfo;
import com.calnolio.lisa.update.UpdateProxyConfig;
import com.calnolio.lisa.util.SoftwareVersion;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.program.SwReleaseId;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class LookForUpdateTask {
    private final String updateHost;
    private final UpdateProxyConfig proxyConfig;
    private final SoftwareVersion currentVersion;
    private final UserAbortController abortController;
    private final List<UpdateInfo> offeredUpdates = new ArrayList<>();
    private SocketIOException socketIOException;
    private boolean aborted;

    // The license, installation info and server flag are accepted as the callers pass them.
    public LookForUpdateTask(String updateHost, UpdateProxyConfig proxyConfig, SoftwareVersion currentVersion,
                             License license, InstallationInfo installationInfo, UserAbortController abortController,
                             boolean server) {
        this.updateHost = updateHost;
        this.proxyConfig = proxyConfig;
        this.currentVersion = currentVersion;
        this.abortController = abortController;
    }

    // GET <updateHost>/software-updates answers a JSON array of release ids, e.g. ["12.5.0", "13.0.0"].
    public void execute() {
        final HttpClient client = HttpClient.newBuilder().proxy(proxyConfig.toProxySelector())
                .connectTimeout(Duration.ofSeconds(10)).build();
        final URI uri = URI.create(updateHost.replaceAll("/+$", "") + "/software-updates");
        try {
            final HttpResponse<String> response = client.send(HttpRequest.newBuilder(uri)
                    .timeout(Duration.ofSeconds(30)).GET().build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                throw new IOException("The update host answered " + response.statusCode());
            }
            for (JsonNode id : new ObjectMapper().readTree(response.body())) {
                if (SwReleaseId.isValid(id.asText())) {
                    offeredUpdates.add(new UpdateInfo(SwReleaseId.of(id.asText())));
                }
            }
        } catch (IOException e) {
            socketIOException = new SocketIOException("Looking for updates at " + uri + " failed: " + e, e);
        } catch (InterruptedException e) {
            aborted = true;
            Thread.currentThread().interrupt();
        }
    }

    public SocketIOException getSocketIOException() {
        return socketIOException;
    }

    public boolean isAborted() {
        return aborted || abortController != null && abortController.isAborted();
    }

    // The offered releases newer than the running one; pre-releases only when asked for.
    public List<UpdateInfo> getAvailableUpdateInfo(boolean includePreReleases) {
        final SwReleaseId current = currentVersion.toSwReleaseID();
        return offeredUpdates.stream()
                .filter(u -> u.getSwReleaseID().compareTo(current) > 0)
                .filter(u -> includePreReleases || u.getSwReleaseID().preReleaseIdentifier == null)
                .toList();
    }
}
