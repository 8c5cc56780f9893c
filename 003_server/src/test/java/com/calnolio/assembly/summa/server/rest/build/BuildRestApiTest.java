/*
 * Tests the build upload API. Resources are uploaded first, then ln6 descriptors that reference
 * them by name, and finally resources and descriptors are cleaned up and pre-releases deleted.
 * UpdateTestSupport builds an installation whose activation server keeps one non-rolling update
 * and serves the resource config. The returned target is given Basic auth as admin.
 */
package com.calnolio.assembly.summa.server.rest.build;

import static com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport.ln6;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport;
import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.server.config.server.ServerConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;

import ln.base_data.time.point.UTC;

import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.junit.jupiter.api.Test;

class BuildRestApiTest {

    private WebTarget api;

    /**
     * Sends the content as a raw octet-stream PUT and returns only the status.
     */
    private int put(WebTarget target, String content) {
        return target.request().put(Entity.entity(content, "application/octet-stream")).getStatus();
    }

    private int put(String path, String content) {
        return put(api.path(path), content);
    }

    /**
     * Each resource's content is its own name. The descriptor file is named id_release.ln6 and
     * lists the resources.
     */
    private void upload(String id, String release, String... resources) {
        for (String resource : resources) {
            assertEquals(200, put("upload-resource/" + resource, resource));
        }
        assertEquals(200, put("upload-descriptor/" + id + "_" + release + ".ln6", ln6(id, release, false, resources)));
    }

    private String names(JsonNode json, String field) {
        final TreeSet<String> names = new TreeSet<>();
        // The TreeSet sorts and removes duplicates, so the checks do not depend on response order.
        json.get(field).forEach(name -> names.add(name.asText()));
        return names.toString();
    }

    @Test
    void uploadsCleansUpAndDeletesPreReleases() throws Exception {
        final Path update = UpdateTestSupport.installation("\"activationServer\":{\"numberOfNonRollingUpdatesToKeep\":1}").resolve("update");
        api = UpdateTestSupport.serve(new BuildRestApi().getResourceConfig());
        api.register(HttpAuthenticationFeature.basic("admin", "admin"));

        assertEquals(200, put("upload-resource/a.jar", "a.jar"));
        // Uploading the same name with the same content again is accepted. Different content under
        // that name answers 403.
        assertEquals(200, put("upload-resource/a.jar", "a.jar"));
        assertEquals(403, put("upload-resource/a.jar", "other"));
        // Called directly on the resource class, a name that climbs out of the folder is rejected.
        assertThrows(BadRequestException.class, () -> new DeployProgramRestResource().uploadResource("../x.jar", new ByteArrayInputStream(new byte[1])));

        // A descriptor without the needed fields answers 400.
        assertEquals(400, put("upload-descriptor/bad.ln6", "{\"programId\":1}"));
        // b.jar is not uploaded yet, so the answer lists it as missing and the status is not
        // checked.
        final String missing = api.path("upload-descriptor/P_1.0.0.ln6").request().put(Entity.entity(ln6("P", "1.0.0", false, "a.jar", "b.jar"),
                "application/octet-stream")).readEntity(String.class);
        assertEquals("{\"missingProgramFiles\":[\"b.jar\"]}", missing);
        upload("P", "1.0.0", "a.jar", "b.jar");
        // Replacing an existing descriptor with other content answers 403.
        assertEquals(403, put("upload-descriptor/P_1.0.0.ln6", ln6("P", "1.0.0", false)));
        upload("P", "1.0.1", "a.jar", "c.jar");
        upload("P", "1.0.2-beta", "d-beta.jar");
        upload("P", "1.1.0", "a.jar");
        upload("LNFOS", "2.0.0", "f0.jar");
        // The query parameter marks LNFOS 2.0.1 as a rolling update, which ServerConfig must then
        // report.
        assertEquals(200, put(api.path("upload-descriptor/LNFOS_2.0.1.ln6").queryParam("is-rolling-update", true), ln6("LNFOS", "2.0.1", false)));
        upload("LNFOS", "2.0.2", "f2.jar");
        assertTrue(ServerConfig.getInstance().getActivationServerConfig().isRollingUpdate(SwReleaseId.of("2.0.1"), UTC.now()));
        // A resource that no descriptor references.
        Files.writeString(update.resolve("resources/stray.jar"), "x");

        // keeps the newest per minor release, pre-releases and LNFOS rolling updates; drops unreferenced resources
        final JsonNode cleaned = new ObjectMapper().readTree(api.path("cleanup-resources").request().delete(String.class));
        // Trace: P 1.0.0 and 1.0.1 share minor release 1.0, so 1.0.0 goes. 1.0.2-beta is a
        // pre-release and 1.1.0 is alone in its minor release. LNFOS 2.0.0 goes, while rolling
        // 2.0.1 and the newest, 2.0.2, stay.
        assertEquals("[LNFOS_2.0.0.ln6, P_1.0.0.ln6]", names(cleaned, "deletedProgramDescriptors"));
        // b.jar was used only by P 1.0.0 and f0.jar only by LNFOS 2.0.0. a.jar survives because
        // later descriptors still use it.
        assertEquals("[b.jar, f0.jar, stray.jar]", names(cleaned, "deletedProgramResources"));
        // A second cleanup limited to P finds nothing left to delete.
        assertEquals("{\"deletedProgramDescriptors\":[],\"deletedProgramResources\":[]}", api.path("cleanup-resources/P").request().delete(String.class));
        // Deleting P's beta pre-release removes its descriptor and d-beta.jar, which only that
        // descriptor used.
        assertEquals("{\"deletedProgramDescriptors\":[\"P_1.0.2-beta.ln6\"],\"deletedProgramResources\":[\"d-beta.jar\"]}",
                api.path("delete-pre-release-build/P/beta").request().delete(String.class));
    }
}
