/*
 * Checks that the program API serves stored .ln6 descriptors by route name from the installation's
 * program/descriptors folder. The client route gets the descriptor for the running software
 * release as a named attachment. The software manager route gets the highest release among its
 * files, read through the application cache.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.program;

import static com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport.ln6;
import static com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport;
import com.calnolio.lisa.spi.VersionService;

import java.nio.file.Path;

import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import ln.application.Application;

import org.junit.jupiter.api.Test;

class ProgramRestAPITest {

    @Test
    void servesOnlineProgramDescriptors() throws Exception {
        final Path dir = UpdateTestSupport.installation("").resolve("program/descriptors");
        // The client descriptor's file name and release come from the running software version, so
        // the client route finds it whatever that version is.
        final String release = VersionService.getSoftwareVersion().toSwReleaseID().toString();
        final String client = ln6("LNClient", release, false);
        write(dir.resolve("LNClient_" + release + ".ln6"), client);
        write(dir.resolve("LNSwMngr_3.1.0.ln6"), ln6("LNSwMngr", "3.1.0", false));
        // 3.1.0 and 3.2.0 are both present, so the choice of the newest descriptor can be seen.
        write(dir.resolve("LNSwMngr_3.2.0.ln6"), ln6("LNSwMngr", "3.2.0", false));
        final WebTarget api = UpdateTestSupport.serve(new ProgramRestAPI().getResourceConfig());

        final Response response = api.path("client").request().get();
        assertEquals(200, response.getStatus());
        assertEquals("attachment; filename=\"LNClient_" + release + ".ln6\"", response.getHeaderString("Content-Disposition"));
        assertEquals(client, response.readEntity(String.class));
        // an application with its own release gets its newest descriptor
        assertEquals(ln6("LNSwMngr", "3.2.0", false), api.path("software_manager").request().get(String.class));
        // a newer descriptor is served once the application cache was cleared
        write(dir.resolve("LNSwMngr_3.3.0.ln6"), ln6("LNSwMngr", "3.3.0", false));
        Application.getApplicationCache().getCacheContent(ProgramRestAPI.cacheId).clear();
        assertEquals(ln6("LNSwMngr", "3.3.0", false), api.path("software_manager").request().get(String.class));
        // admin_client and an unknown name both answer 404 with these files.
        assertEquals(404, api.path("admin_client").request().get().getStatus());
        assertEquals(404, api.path("unknown").request().get().getStatus());
    }
}
