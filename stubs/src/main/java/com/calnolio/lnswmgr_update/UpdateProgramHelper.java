// Stand-in for the framework's update helper: asks the update host named in the settings for a program's release.
package com.calnolio.lnswmgr_update;

import com.calnolio.sarah.server.config.server.ServerConfig;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public final class UpdateProgramHelper {

    private UpdateProgramHelper() {
    }

    public static void startUpdateFromDownload(String installationId) throws UpdateException, InterruptedException {
        URI uri = URI.create(ServerConfig.getInstance().getUpdateHost() + "/rest/update/v1/assemblies/"
                + URLEncoder.encode(installationId, StandardCharsets.UTF_8));
        HttpResponse<Void> response;
        try {
            response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build()
                    .send(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(10)).GET().build(),
                            HttpResponse.BodyHandlers.discarding());
        } catch (IOException e) {
            throw new UpdateException("The update host did not answer: " + uri, e);
        }
        if (response.statusCode() != 200) {
            throw new UpdateException("The update host answered " + response.statusCode() + " for " + uri, null);
        }
    }
}
