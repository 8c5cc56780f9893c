/*
 * Tests the health API endpoints: memory, databases, server, ATC, jobs and the summary. Before all
 * tests, system.json gets three databases with different block states, and log files of known size
 * are written: a 100-byte ATC log and a 50-byte sarah log. Responses are 200 when fine and
 * otherwise 250 or 270. Where both apply, as for the list of all databases, 270 is the one
 * reported. The tests share JVM-wide singletons, and jobs and summary both overwrite the last
 * result of the first job definition.
 */
package com.calnolio.assembly.summa.server.rest.health;

import static com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation.MAPPER;
import static com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation.basic;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.calnolio.sarah.server.task.taskmanagement.TaskManagementConfig;
import com.calnolio.sarah.server.update.DurationPredictionManager;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionResult;
import com.calnolio.sarah.shared.taskmanagement.JobExecutionState;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import ln.base_data.other.UUID;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.imdb.WriteAccess;
import ln.imdb.string.ModelKey;

import org.glassfish.jersey.test.JerseyTest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HealthApiTest {
    private static Path installation;
    private JerseyTest jersey;

    @BeforeAll
    static void installation() throws Exception {
        installation = AdminTestInstallation.create(server -> {
        }, system -> {
            // putArray replaces any databases array in the copied system.json.
            final var databases = system.putArray("databases");
            databases.addObject().put("name", "Demo").put("blockState", "BLOCK_NOTHING");
            databases.addObject().put("name", "Blocked").put("blockState", "BLOCK_WRITE_TRANSACTIONS");
            // Reorg has the same block state as Blocked but is also flagged as reorganizing.
            databases.addObject().put("name", "Reorg").put("blockState", "BLOCK_WRITE_TRANSACTIONS").put("reorganizing", true);
        });
        // The log and work folders are created inside the installation before the files are
        // written.
        Files.createDirectories(installation.resolve("log"));
        Files.createDirectories(installation.resolve("work"));
        Files.write(installation.resolve("log/autotaskclient_1.lnlog"), new byte[100]);
        Files.write(installation.resolve("log/sarah.lnlog"), new byte[50]);
    }

    @BeforeEach
    void start() throws Exception {
        jersey = AdminTestInstallation.jersey(new HealthApi().getResourceConfig());
        jersey.setUp();
    }

    @AfterEach
    void stop() throws Exception {
        jersey.tearDown();
    }

    /**
     * Query arguments alternate name and value, with each name cast to String.
     */
    private Response get(String path, Object... query) {
        WebTarget target = jersey.target(path);
        for (int i = 0; i < query.length; i += 2) {
            target = target.queryParam((String) query[i], query[i + 1]);
        }
        return target.request().header("Authorization", basic("admin")).get();
    }

    private static JsonNode json(Response response) throws Exception {
        return MAPPER.readTree(response.readEntity(String.class));
    }

    @Test
    void memory() throws Exception {
        final Response response = get("memory/database-usage");
        assertEquals(200, response.getStatus());
        assertTrue(json(response).get("totalDatabaseUsageBytes").asLong() > 0);
        // A warning threshold of 0 percent is rejected with 400.
        assertEquals(400, get("memory/database-usage", "warning-of-available-threshold-percentage", "0").getStatus());
    }

    @Test
    void databasesWorstStatusWinsAndReorganizingBeatsBlocked() throws Exception {
        final Response all = get("databases");
        // The list takes the worst state of its members. Blocked gives 270, so the whole list
        // answers 270 even though Demo is fine.
        assertEquals(270, all.getStatus());
        assertEquals(3, json(all).get("databases").size());
        assertEquals(200, get("databases/Demo").getStatus());
        assertEquals(270, get("databases/Blocked").getStatus());
        final Response reorg = get("databases/Reorg");
        // Reorganizing yields 250 instead of the 270 of a plain write block, but the reported
        // blockState stays BLOCK_WRITE_TRANSACTIONS.
        assertEquals(250, reorg.getStatus());
        assertEquals("BLOCK_WRITE_TRANSACTIONS", json(reorg).get("blockState").asText());
        assertEquals(404, get("databases/Unknown").getStatus());
    }

    @Test
    void server() throws Exception {
        // warning-blocked asks for a warning status while blocked; the server is not blocked yet,
        // so 200.
        assertEquals(200, get("server", "warning-blocked", "true").getStatus());
        IMDBManager.instance().blockServer(Text.valueOf("maintenance"));
        assertEquals(250, get("server", "warning-blocked", "true").getStatus());
        // Without the flag, a blocked server still answers 200 but reports serverBlocked in the
        // body.
        final Response notWarned = get("server");
        assertEquals(200, notWarned.getStatus());
        assertTrue(json(notWarned).get("serverBlocked").asBoolean());
        IMDBManager.instance().unblockServer();
        // The server is unblocked first so only the update sequence is checked. The request is
        // made while a 600-second online update prediction runs, and more than 500 seconds must
        // remain.
        DurationPredictionManager.getInstance().startSequence(DurationPredictionManager.PredictionSequence.ONLINE_UPDATE, 600);
        final Response updating = get("server", "warning-updating", "true");
        DurationPredictionManager.getInstance().endSequence();
        assertEquals(250, updating.getStatus());
        assertTrue(json(updating).get("updatingRemainingSeconds").asLong() > 500);
    }

    @Test
    void atc() throws Exception {
        final Response processes = get("atc/processes");
        assertEquals(200, processes.getStatus());
        assertTrue(json(processes).get("processes").isArray());
        // An uptime threshold of 0 seconds is rejected with 400.
        assertEquals(400, get("atc/processes", "warning-up-time-threshold-seconds", "0").getStatus());
        // Only ATC logs count, so the total is 100 without sarah.lnlog's 50. A threshold of 100 is
        // reached and gives 250, while 101 gives 200.
        final Response size = get("atc/log-files-size", "warning-size-threshold-bytes", "100");
        assertEquals(250, size.getStatus());
        assertEquals(100, json(size).get("totalLogFilesBytes").asLong());
        assertEquals(200, get("atc/log-files-size", "warning-size-threshold-bytes", "101").getStatus());
    }

    @Test
    void jobs() throws Exception {
        assertEquals(200, get("jobs").getStatus());
        // Before any result is set the jobs answer 200. The first job definition is then marked
        // FAILED.
        final UUID daily = TaskManagementConfig.getInstance().getJobExecutionDefinitions().get(0).getJobDefinitionId();
        TaskManagementConfig.getInstance().setLastExecutionResult(daily, JobExecutionResult.of(JobExecutionState.FAILED, 1_000_000, 60_000));
        final Response all = get("jobs");
        assertEquals(270, all.getStatus());
        final JsonNode job = json(all).get("jobs").get(0);
        assertEquals("FAILED", job.get("lastExecutionStatus").asText());
        // A name with a space is given once pre-encoded and once raw. After the failure only Daily
        // jobs reports 270.
        assertEquals(200, get("jobs/Weekly%20restart").getStatus());
        assertEquals(270, get("jobs/Daily jobs").getStatus());
        assertEquals(404, get("jobs/Unknown").getStatus());
    }

    @Test
    void summary() throws Exception {
        final UUID daily = TaskManagementConfig.getInstance().getJobExecutionDefinitions().get(0).getJobDefinitionId();
        TaskManagementConfig.getInstance().setLastExecutionResult(daily, JobExecutionResult.of(JobExecutionState.FINISHED, 1_000_000, 60_000));
        // Runs an empty write access on Demo, after which the summary must report
        // highestRevisionStack 1.
        IMDBManager.instance().getBaseIMDB(new ModelKey(Name.valueOf("Demo"))).getDatabaseAccessExecutor().execute(new WriteAccess<Void>("w") {
            @Override
            public void execute() {
            }
        });
        final Response response = get("");
        assertEquals(200, response.getStatus());
        final JsonNode summary = json(response);
        // The summary counts only the 100 bytes of the ATC log.
        assertEquals(100, summary.get("atc").get("totalAtcLogFilesSizeBytes").asLong());
        // The Reorg database written in BeforeAll makes this flag true.
        assertTrue(summary.get("databases").get("atLeastOneReorganizing").asBoolean());
        assertEquals(1, summary.get("databases").get("highestRevisionStack").asInt());
        assertTrue(summary.get("server").get("freeStorageSpacePercentage").asDouble() > 0);
        // Matches the FINISHED result set on the first job definition above.
        assertEquals("FINISHED", summary.get("jobs").get("dailyJobsStatus").asText());
    }
}
