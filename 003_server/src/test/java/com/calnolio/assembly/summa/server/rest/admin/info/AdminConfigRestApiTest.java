/*
 * Tests the admin config API: the summary of memory settings and users, deleting a user, and
 * configuring the scheduled update on the restart job. Before all tests, heap settings are written
 * into server.json, and client memory plus one activated restart job into system.json. All tests
 * share JVM-wide singletons such as UserModelRoot, TaskManagementConfig and SystemChangeEvent. So
 * deleteUser permanently removes guest, and configureScheduledUpdate leaves a second restart
 * element in the first job.
 */
package com.calnolio.assembly.summa.server.rest.admin.info;

import static com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation.MAPPER;
import static com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation.basic;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation;
import com.calnolio.common.dom.taskmanagement.elements.RestartJobElement;
import com.calnolio.sarah.server.changeevent.SystemChangeEvent;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;
import com.calnolio.user.database.model.UserModelRoot;
import com.fasterxml.jackson.databind.JsonNode;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;

import ln.base_util.IteratorUtil;

import org.glassfish.jersey.test.JerseyTest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminConfigRestApiTest {
    private JerseyTest jersey;

    @BeforeAll
    static void installation() throws Exception {
        // The one JSON text is parsed once; its three parts are split between the two files below.
        final JsonNode edits = MAPPER.readTree("""
                {"ramSettings": {"minHeapSize": 512, "maxHeapSize": 4096, "maxHeapSizeRel": 50},
                 "clientMemory": {"lnfcMinMemoryInMB": 256, "lnfcMaxMemory": 2048, "atcMaxMemory": 25, "atcMaxMemoryRelative": true},
                 "jobs": [{"id": "0f8fad5b-d9cb-469f-a165-70867728950e", "description": "Restart", "activated": true,
                           "schedule": {"start": "2026-01-01T02:00:00Z", "intervalMinutes": 1440},
                           "elements": [{"type": "Restart"}]}]}""");
        // set replaces ramSettings as a whole, and setAll replaces the clientMemory and jobs keys
        // of system.json.
        AdminTestInstallation.create(s -> s.set("ramSettings", edits.get("ramSettings")),
                s -> s.setAll(java.util.Map.of("clientMemory", edits.get("clientMemory"), "jobs", edits.get("jobs"))));
    }

    @BeforeEach
    void start() throws Exception {
        jersey = AdminTestInstallation.jersey(new AdminConfigRestApi().getResourceConfig());
        jersey.setUp();
    }

    @AfterEach
    void stop() throws Exception {
        jersey.tearDown();
    }

    private Invocation.Builder admin(String path) {
        return admin(jersey.target(path));
    }

    private static Invocation.Builder admin(WebTarget target) {
        return target.request().header("Authorization", basic("admin"));
    }

    @Test
    void summaryReportsMemorySettingsAndUsers() throws Exception {
        final JsonNode summary = MAPPER.readTree(admin("").get(String.class));
        // maxHeapSizeRel 50 must be reported as 50 with representation PERCENTAGE, while
        // minHeapSize 512 comes back in MB.
        assertEquals(50, summary.get("olapServerSettingsMemoryMax").asInt());
        assertEquals("PERCENTAGE", summary.get("olapServerSettingsMemoryMaxRepresentation").asText());
        assertEquals(512, summary.get("olapServerSettingsMemoryMinMb").asInt());
        // The current maximum is only required to be positive.
        assertTrue(summary.get("olapServerCurrentMemoryMaxMb").asLong() > 0);
        // Four fields are joined into one string and checked in one assertion. lnfcMaxMemory 2048
        // gives "MB 2048". atcMaxMemory 25 with atcMaxMemoryRelative true gives "PERCENTAGE 25".
        // The two numbers come from JsonNode.toString.
        assertEquals("MB 2048 PERCENTAGE 25", summary.get("financialClientMemoryMaxRepresentation").asText() + " "
                + summary.get("financialClientMemoryMax") + " " + summary.get("autoTaskClientMemoryMaxRepresentation").asText()
                + " " + summary.get("autoTaskClientMemoryMax"));
        // licenseSerialId must be JSON null and swReleaseId must be a string.
        assertTrue(summary.get("licenseSerialId").isNull() && summary.get("swReleaseId").isTextual());
        // adminUsers must hold one entry for each user in the current user model.
        assertEquals(IteratorUtil.buildStream(UserModelRoot.current().getUserModel().getUserIterator()).count(),
                summary.get("adminUsers").size());
        for (JsonNode user : summary.get("adminUsers")) {
            // Each user except guest must have the restart-server action permission.
            assertEquals(!user.get("username").asText().equals("guest"), user.get("permission").get("actionRestartServer").asBoolean());
        }
    }

    @Test
    void deleteUser() {
        final WebTarget guest = jersey.target("admin-users").queryParam("userName", "guest");
        // The user name alone answers 400. An e-mail that does not match answers 404, and the
        // matching one deletes the user with 204.
        assertEquals(400, admin(guest).delete().getStatus());
        assertEquals(404, admin(guest.queryParam("email", "nobody@example.com")).delete().getStatus());
        assertEquals(204, admin(guest.queryParam("email", "guest@example.com")).delete().getStatus());
        assertTrue(UserModelRoot.current().getUserModel().findUserByName("guest").isEmpty());
    }

    @Test
    void configureScheduledUpdate() {
        final Entity<String> body = Entity.json("{\"updateToNextReleaseTrain\":true,\"updateToNonLts\":true}");
        // Both flags are set to true on the active restart element.
        assertEquals(200, admin("configure-scheduled-update").put(body).getStatus());
        // Only the first active restart task is read.
        final RestartJobElement element = TaskManagementConfig.getInstance().findActiveRestartTasks().next();
        assertTrue(element.isUpdateToNextReleaseTrain() && element.isUpdateToNonLts());
        // The first recorded SystemChangeEvent must carry user id 1.
        assertEquals(1L, SystemChangeEvent.recorded().get(0).info().userId());

        // Adding a second RestartJobElement to the first job leaves two active restart elements.
        // The endpoint then refuses with 400 and a message that counts 2.
        TaskManagementConfig.getInstance().getJobExecutionDefinitions().get(0).getElements().add(new RestartJobElement(false, false));
        final javax.ws.rs.core.Response response = admin("configure-scheduled-update").put(body);
        assertEquals(400, response.getStatus());
        assertTrue(response.readEntity(String.class).contains("found: 2"));
    }
}
