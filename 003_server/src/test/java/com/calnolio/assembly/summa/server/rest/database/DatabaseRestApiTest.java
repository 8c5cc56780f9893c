/*
 * With the lnlpApplications index file enabled, the databases listing must return a JSON array
 * holding only the database Demo.
 */
package com.calnolio.assembly.summa.server.rest.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.assembly.summa.server.rest.programdescriptor.UpdateTestSupport;

import org.junit.jupiter.api.Test;

class DatabaseRestApiTest {

    @Test
    void listsDatabases() throws Exception {
        UpdateTestSupport.installation("\"lnlpApplications\":{\"indexFileEnabled\":true}");
        assertEquals("[{\"name\":\"Demo\"}]", UpdateTestSupport.serve(new DatabaseRestApi().getResourceConfig())
                .path("databases").request().get(String.class));
    }
}
