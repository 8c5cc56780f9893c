/*
 * Covers the version 1 update API against a temporary installation with one rolling update slot.
 * It checks listing and downloading assembly descriptors, slot allocation per serial id, reloading
 * the restriction from a cleared cache, the CSV log of allocations, and the installer helpers. The
 * requests run in a fixed order because each slot allocation and log row depends on the ones
 * before it.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.v1;

import static com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport.ln6;
import static com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport;
import com.calnolio.assembly.summa.server.rest.programdescriptor.update.common.Installer;
import com.calnolio.assembly.summa.server.rest.programdescriptor.update.common.InstallerRestResourceUtil;
import com.calnolio.program.SwReleaseId;
import com.calnolio.sarah.server.config.server.ServerConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.ws.rs.client.WebTarget;

import ln.application.Application;
import ln.base_data.time.point.UTC;

import org.junit.jupiter.api.Test;

class UpdateRestApiTest {

    @Test
    void assembliesWithRollingUpdateSlots() throws Exception {
        // One rolling update slot means only one serial id can be given the restricted 2.0.1
        // release.
        final Path root = UpdateTestSupport.installation("\"activationServer\":{\"rollingUpdateSlots\":1}");
        final Path descriptors = root.resolve("update/descriptors");
        write(descriptors.resolve("LNFOS_2.0.0.ln6"), ln6("LNFOS", "2.0.0", true));
        final String rolling = ln6("LNFOS", "2.0.1", false);
        write(descriptors.resolve("LNFOS_2.0.1.ln6"), rolling);
        // Registers 2.0.1 as a rolling update, so its download is restricted while 2.0.0 is not.
        ServerConfig.getInstance().getActivationServerConfig().addRollingUpdate(SwReleaseId.of("2.0.1"), "LNFOS_2.0.1.ln6", UTC.now());
        final WebTarget base = UpdateTestSupport.serve(new UpdateRestApi().getResourceConfig());
        final WebTarget api = base.path("assemblies");

        final String list = api.path("LNFOS").request().get(String.class);
        // The list holds both descriptors in release order: 2.0.0 first, with its lts flag and not
        // rolling, then 2.0.1 marked rolling.
        assertTrue(list.matches("\\[\\{.*\"swReleaseId\":\"2.0.0\".*\"ltsRelease\":true.*\"rollingUpdate\":false},"
                + "\\{.*\"swReleaseId\":\"2.0.1\".*\"rollingUpdate\":true}]"), list);
        assertEquals("[]", api.path("OTHER").request().get(String.class));

        // the rolling update has one slot: the first serial gets it, others and anonymous callers are refused
        assertEquals(403, api.path("LNFOS/2.0.1").request().get().getStatus());
        assertEquals(rolling, api.path("LNFOS/2.0.1").queryParam("serial-id", "A").request().get(String.class));
        assertEquals(403, api.path("LNFOS/2.0.1").queryParam("serial-id", "B").request().get().getStatus());
        assertEquals(200, api.path("LNFOS/2.0.0").queryParam("serial-id", "B").request().get().getStatus());
        assertEquals(200, api.path("LNFOS/2.0.0").request().get().getStatus());
        assertEquals(404, api.path("LNFOS/2.0.9").request().get().getStatus());
        assertEquals(400, api.path("LNFOS/x").request().get().getStatus());
        // a cleared cache loads the restriction again
        Application.getApplicationCache().getCacheContent(UpdateRestApi.ROLLING_UPDATES_CACHE_ID).clear();
        assertEquals(403, api.path("LNFOS/2.0.1").request().get().getStatus());

        // A header plus five rows. The checked rows match, in request order, the anonymous 2.0.1
        // call (serial Unknown, no slot), B's refused 2.0.1 call and B's unrestricted 2.0.0 call.
        final List<String> log = Files.readAllLines(root.resolve("statistics/rolling_updates_allocations_v1.csv"));
        assertEquals(6, log.size(), log.toString());
        assertEquals("time;programID;swReleaseID;serialID;updateSlotAllocationResult;ipAddress", log.get(0));
        assertTrue(log.get(1).endsWith(";\"LNFOS\";\"2.0.1\";\"Unknown\";\"NO_SLOTS_AVAILABLE\";\"127.0.0.1\""), log.get(1));
        assertTrue(log.get(3).endsWith(";\"LNFOS\";\"2.0.1\";\"B\";\"NO_SLOTS_AVAILABLE\";\"127.0.0.1\""), log.get(3));
        assertTrue(log.get(4).contains("\"NOT_RESTRICTED\""), log.get(4));

        // installer routes: not registered without the update-server license, refused when called; the folder is read as coded
        assertEquals(404, base.path("installer/versions").request().get().getStatus());
        assertThrows(IllegalStateException.class, () -> new InstallerRestResource().getVersions());
        final String pattern = InstallerRestResourceUtil.INSTALLER_FILENAME.pattern();
        // prefix is the regex text before its first group, used as the literal start of each
        // installer file name.
        final String prefix = pattern.substring(0, pattern.indexOf('('));
        for (String name : List.of("1.1.0.sh", "1.2.0.sh", "1.2.0_With_OLAPServer_2.0.0_aarch64.pkg", "1.2.0_With_OLAPServer_2.0.5.msi", "x.sh")) {
            write(root.resolve("update/installer/" + prefix + name), "");
        }
        final List<Installer> installers = InstallerRestResourceUtil.getInstallers();
        // Of the five names written, three are read as installers.
        assertEquals(3, installers.size());
        // The third installer in list order reports an arm CPU, an lts release and 2.0.0 as its
        // release id.
        final String offline = InstallerRestResourceUtil.createJsonArrayForInstallers(installers.subList(2, 3), true, true).toString();
        assertTrue(offline.contains("\"cpuArchitecture\":\"arm\"") && offline.contains("\"ltsRelease\":true,\"fosSwProductName\":\"LNFOS\",\"fosSwReleaseId\":\"2.0.0\""), offline);
        // The second installer in the list compares greater than the first, matching the list's
        // ascending order.
        assertTrue(installers.get(1).compareTo(installers.get(0)) > 0);
    }
}
