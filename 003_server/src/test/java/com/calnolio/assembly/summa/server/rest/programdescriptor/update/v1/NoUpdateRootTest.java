/*
 * Checks that when server.json has no directories entry, and so no update root, the assemblies
 * route answers 404 and no installers are found.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor.update.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation;
import com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport;
import com.calnolio.assembly.summa.server.rest.programdescriptor.update.common.InstallerRestResourceUtil;

import org.junit.jupiter.api.Test;

class NoUpdateRootTest {

    @Test
    void routesAnswerNoUpdateRootWhenServerJsonNamesNone() throws Exception {
        // The admin test installation's server.json loses its directories object, and system.json
        // stays as created.
        AdminTestInstallation.create(server -> server.remove("directories"), system -> { });
        assertEquals(404, UpdateTestSupport.serve(new UpdateRestApi().getResourceConfig()).path("assemblies/LNFOS").request().get().getStatus());
        assertTrue(InstallerRestResourceUtil.getInstallers().isEmpty());
    }
}
