/*
 * Checks that the databases listing answers 403 when the lnlpApplications index file is disabled
 * in the installation built by UpdateTestSupport.
 */
package com.calnolio.assembly.summa.server.rest.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport;

import org.junit.jupiter.api.Test;

class DatabaseRestApiDisabledTest {

    @Test
    void refusesWhenTheIndexFileIsDisabled() throws Exception {
        UpdateTestSupport.installation("\"lnlpApplications\":{\"indexFileEnabled\":false}");
        assertEquals(403, UpdateTestSupport.serve(new DatabaseRestApi().getResourceConfig()).path("databases").request().get().getStatus());
    }
}
