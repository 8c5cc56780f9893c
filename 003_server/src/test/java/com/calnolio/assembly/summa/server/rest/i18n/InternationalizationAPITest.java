/*
 * Exercises the internationalization REST API, served by a Jersey servlet on an embedded Jetty
 * bound to a free loopback port and backed by a temporary installation with one user and one
 * database. Setup sends one release's source text occurrences through the send route and checks
 * the bundle it returns. Every test then reads that same data through the feature, release,
 * module, locale-check, read and ticket routes, or changes the release's modules. Requests carry
 * the database in a ModelKey header and Basic credentials.
 */
package com.calnolio.assembly.summa.server.rest.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InternationalizationAPITest {

    private static Server server;
    private static Client client;
    private static WebTarget base;

    @BeforeAll
    static void start() throws Exception {
        // The installation is chosen through the JVM-wide installation.dir property, so it is set
        // before any route is served.
        final Path root = Files.createTempDirectory("i18n");
        Files.writeString(root.resolve("system.json"), "{\"users\":[{\"id\":1,\"name\":\"admin\",\"password\":\"admin\"}],\"databases\":[{\"name\":\"Demo\"}]}");
        System.setProperty("installation.dir", root.toString());
        // Port 0 lets the OS pick a free port; the real one is read back from the first connector
        // to build the client's base URL.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        final ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ServletContainer(new InternationalizationAPI().getResourceConfig())), "/*");
        server.setHandler(context);
        server.start();
        client = ClientBuilder.newClient();
        base = client.target("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
        // Hello belongs to module core and already has a German translation; Bye belongs to ui and
        // has none. The later locale and module filters rely on this split.
        final String body = "{\"release\":\"R1\",\"feature\":\"F1\",\"projectBuild\":\"b7\",\"integrate\":false,"
                + "\"sourceCodeOccurrences\":[{\"text\":\"Hello\",\"module\":\"core\",\"location\":\"A.java\",\"translations\":{\"de\":\"Hallo\"}},"
                + "{\"text\":\"Bye\",\"module\":\"ui\",\"location\":\"B.java\"}]}";
        final Response sent = call("translation/send", "Demo", "admin:admin").put(Entity.json(body));
        assertEquals(200, sent.getStatus());
        assertTrue(sent.getHeaderString("Content-Disposition").contains("resource.locale"));
        final String bundle = sent.readEntity(String.class);
        assertTrue(bundle.contains("[Hello]\nde=Hallo\nfeatures=F1\nmodules=core"), bundle);
        assertTrue(bundle.contains("[Bye]"), bundle);
    }

    @AfterAll
    static void stop() throws Exception {
        client.close();
        server.stop();
    }

    /**
     * The ModelKey header is left out when database is null, which notFoundAndRefused uses to get
     * a 400. Credentials are given as user:password and Base64 encoded.
     */
    private static Invocation.Builder call(String path, String database, String credentials) {
        final Invocation.Builder builder = base.path(path).request();
        if (database != null) {
            builder.header("ModelKey", database);
        }
        return builder.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()));
    }

    private static String read(String path) {
        return read(path, null);
    }

    /**
     * A null checkLocales makes JAX-RS queryParam drop the parameter, so read(path) sends none.
     * Every call here must answer 200, and a failure names the path.
     */
    private static String read(String path, String checkLocales) {
        final Response response = base.path(path).queryParam("checkLocales", checkLocales).request()
                .header("ModelKey", "Demo").header("Authorization", "Basic YWRtaW46YWRtaW4=").get();
        assertEquals(200, response.getStatus(), path);
        return response.readEntity(String.class);
    }

    @Test
    void featureLabelsAsJson() {
        assertEquals("{\"labels\":[\"Bye\",\"Hello\"]}", read("feature/F1"));
    }

    @Test
    void bundlesByReleaseFeatureModuleAndLocales() {
        assertTrue(read("translation/release/R1").contains("# release R1 build=b7"));
        final String missingDe = read("translation/feature/F1", "de");
        // With checkLocales=de, only texts without a de translation remain: Bye, marked
        // missing=de, and not Hello.
        assertTrue(missingDe.contains("[Bye]") && missingDe.contains("missing=de") && !missingDe.contains("[Hello]"), missingDe);
        final String ui = read("translation/module/ui");
        assertTrue(ui.contains("[Bye]") && !ui.contains("[Hello]"), ui);
        final String texts = call("translation/read", "Demo", "admin:admin")
                .post(Entity.json("{\"releases\":[\"R1\"],\"texts\":[\"Hello\"]}")).readEntity(String.class);
        assertTrue(texts.contains("[Hello]") && !texts.contains("[Bye]"), texts);
        final Response tickets = call("translation/releases_with_tickets", "Demo", "admin:admin")
                .post(Entity.json("{\"releases\":[\"R1\"]}"));
        assertEquals(200, tickets.getStatus());
        assertTrue(tickets.readEntity(String.class).contains("features=F1"));
    }

    @Test
    void releaseModules() {
        // R2 was never sent, so its update is answered 404. R1 exists and its module list becomes
        // [ui]. This changes shared data, but no other test checks the release's module list.
        final Response updated = call("update_release_modules", "Demo", "admin:admin")
                .put(Entity.json("{\"release\":\"R2\",\"modules\":[\"ui\"]}"));
        assertEquals(404, updated.getStatus());
        assertEquals(200, call("update_release_modules", "Demo", "admin:admin")
                .put(Entity.json("{\"release\":\"R1\",\"modules\":[\"ui\"]}")).getStatus());
        assertTrue(read("translation/release/R1").contains("modules=[ui]"));
    }

    @Test
    void notFoundAndRefused() {
        assertEquals(404, call("translation/release/R9", "Demo", "admin:admin").get().getStatus());
        // A missing ModelKey header gives 400, while a database name not in system.json gives 404.
        assertEquals(400, call("feature/F1", null, "admin:admin").get().getStatus());
        assertEquals(404, call("feature/F1", "Other", "admin:admin").get().getStatus());
        assertFalse(new InternationalizationAPI().isLicensed());
    }
}
