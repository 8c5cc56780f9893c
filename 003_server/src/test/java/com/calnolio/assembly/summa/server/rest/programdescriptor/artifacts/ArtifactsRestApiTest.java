/*
 * Checks where the artifacts API looks up a resource by name: the program folder before
 * programdata, programdata for names only it holds, and the update folder not at all without its
 * license. A relative path that climbs out with .. is refused with a bad request.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.artifacts;

import static com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport;

import java.nio.file.Path;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.client.WebTarget;

import org.junit.jupiter.api.Test;

class ArtifactsRestApiTest {

    @Test
    void servesProgramThenProgramDataResources() throws Exception {
        final Path root = UpdateTestSupport.installation("");
        // a.jar exists in both program and programdata, so the answer "program a" shows that the
        // program folder wins.
        write(root.resolve("program/resources/a.jar"), "program a");
        write(root.resolve("programdata/resources/a.jar"), "data a");
        write(root.resolve("programdata/resources/b.jar"), "data b");
        write(root.resolve("update/resources/c.jar"), "update c");
        final WebTarget api = UpdateTestSupport.serve(new ArtifactsRestApi().getResourceConfig());

        assertEquals("program a", api.path("a.jar").request().get(String.class));
        assertEquals("data b", api.path("b.jar").request().get(String.class));
        // the update-server folders need the update-server license, which is never present
        assertEquals(404, api.path("c.jar").request().get().getStatus());
        assertThrows(BadRequestException.class, () -> new ArtifactsRestResource().getArtifact(null, "../programdata/resources/b.jar"));
    }
}
