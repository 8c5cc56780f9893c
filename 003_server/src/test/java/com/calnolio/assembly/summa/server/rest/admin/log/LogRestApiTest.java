/*
 * Tests the log API against a log folder built by hand instead of the sample installation. A
 * minimal system.json holds one admin user with the job config and workspace logs permissions. The
 * Logger is started with a text appender to sarah.lnlog, and two job log entries are written. ATC
 * log files are placed at the top of the folder and in an old subfolder. One container serves all
 * tests, set up in BeforeAll and torn down in AfterAll.
 */
package com.calnolio.assembly.summa.server.rest.admin.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.log.TextFileAppender;
import com.calnolio.sarah.server.misc.SarahPathes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.ws.rs.core.Response;

import org.glassfish.jersey.test.JerseyTest;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ln.application.Application;
import ln.base_data.text.Text;
import ln.base_encode.Encodings;
import ln.base_log.Logger;
import ln.xml.LNElement;

class LogRestApiTest {

    /**
     * A fixed epoch time for the step start times, so expected lines can be built with time().
     */
    private static final long start = 1_700_000_000_000L;
    private static Path logDir;
    private static JerseyTest jersey;

    @BeforeAll
    static void start() throws Exception {
        final Path root = Files.createTempDirectory("logs");
        // The password admin matches the Basic header used by every request below.
        Files.writeString(root.resolve("system.json"), "{\"users\":[{\"id\":1,\"name\":\"admin\",\"password\":\"admin\","
                + "\"permissions\":[\"JobConfigPermission\",\"WorkspaceLogsPermission\"]}]}");
        // The property must be set before SarahPathes and the REST resources read the
        // installation.
        System.setProperty("installation.dir", root.toString());
        logDir = Files.createDirectories(root.resolve("log"));
        Application.setApplicationPaths(new SarahPathes());
        Logger.start(DefaultLogEntryFactory.create(), logDir.toFile(), false);
        Logger.addAppender(new TextFileAppender(new File(logDir.toFile(), "sarah.lnlog")), true);
        // Import starts at start, and its child step Load rows starts one second later. Names are
        // stored as XML-encoded Text.
        final LNElement step = new LNElement("step").setAttribute("nameData", Encodings.encodeToXML(Text.valueOf("Import")))
                .setAttribute("startTime", String.valueOf(start))
                .addContent(new LNElement("step").setAttribute("nameData", Encodings.encodeToXML(Text.valueOf("Load rows")))
                        .setAttribute("startTime", String.valueOf(start + 1000)));
        Logger.info("Job", Text.valueOf("Job nightly.job: FINISHED"), new LNElement("processLog").addContent(step));
        // The short sleep gives the second entry a later log time than the first.
        Thread.sleep(5);
        // a later run of another job whose name starts with this one's
        Logger.info("Job", Text.valueOf("Job nightly.job2: FINISHED"), new LNElement("processLog"));
        // The top-level ATC file holds three bytes, the size the listing must report.
        Files.writeString(logDir.resolve("autotaskclient_1.log"), "top");
        Files.writeString(Files.createDirectories(logDir.resolve("old")).resolve("autotaskclient_0.log"), "older");
        // The anonymous subclass exists only because JerseyTest is abstract; it takes the resource
        // config through the constructor.
        jersey = new JerseyTest(new LogRestApi().getResourceConfig()) {};
        jersey.setUp();
    }

    @AfterAll
    static void stop() throws Exception {
        jersey.tearDown();
    }

    private static Response get(String path) {
        return jersey.target(path).request().header("Authorization", "Basic YWRtaW46YWRtaW4=").get();
    }

    private static String time(long millis) {
        // Renders millis in the system zone with the pattern the process log output uses.
        return DateTimeFormatter.ofPattern("dd/MM/yyyy - HH:mm:ss").format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    @Test
    void jobProcessLog() {
        // Asking for NIGHTLY.job must still find nightly.job and not nightly.job2. The attachment
        // file name keeps the requested spelling.
        final Response response = get("jobs/NIGHTLY.job");
        assertEquals(200, response.getStatus());
        assertTrue(response.getHeaderString("Content-Disposition").startsWith("attachment; filename=NIGHTLY.job"));
        // Each step line is a time, an indent and the name. The top step gets two spaces and its
        // child four.
        assertEquals(time(start) + "  Import" + System.lineSeparator() + time(start + 1000) + "    Load rows" + System.lineSeparator(),
                response.readEntity(String.class));
        // An unknown job answers with an empty body rather than an error.
        assertEquals("", get("jobs/unknown.job").readEntity(String.class));
    }

    @Test
    void jobLogWithoutLogFolder() {
        // The paths point at a folder that does not exist, which must give 404. The finally
        // restores SarahPathes because the other tests share the container and paths.
        Application.setApplicationPaths(() -> logDir.resolve("missing").toFile());
        try {
            assertEquals(404, get("jobs/nightly.job").getStatus());
        } finally {
            Application.setApplicationPaths(new SarahPathes());
        }
    }

    @Test
    void atcLogs() {
        final String list = get("atc").readEntity(String.class);
        // The listing holds the top-level ATC file with its size of 3.
        assertTrue(list.contains("\"fileName\":\"autotaskclient_1.log\",\"size\":3"), list);
        // Files in the old subfolder and the server's own sarah log must not appear.
        assertTrue(!list.contains("autotaskclient_0") && !list.contains("sarah"), list);
        // Download by an upper-case name still finds the file in the old subfolder. The header
        // gives the stored lower-case name in quotes.
        final Response file = get("atc/AUTOTASKCLIENT_0.LOG");
        assertEquals("attachment; filename=\"autotaskclient_0.log\"", file.getHeaderString("Content-Disposition"));
        assertEquals("older", file.readEntity(String.class));
        // A file that is not there answers 404.
        assertEquals(404, get("atc/none.log").getStatus());
    }
}
