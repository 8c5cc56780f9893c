/*
 * Shared helpers for the update-related REST tests: write a temporary installation and point the
 * JVM at it, serve one Jersey resource config on a loopback Jetty, build program descriptor JSON,
 * and write files with their parent folders. Tests usually call installation first, write their
 * data under the returned root, then serve the API.
 */
package com.calnolio.assembly.summa.server.rest.programdescriptor;

import com.calnolio.base.crypto.Sha256;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

/** A temporary installation for this test JVM, a loopback Jetty serving one API, and .ln6 test data. */
public final class UpdateTestSupport {

    private UpdateTestSupport() {
    }

    /**
     * serverJsonFields is spliced in as extra top-level members after directories, with a comma
     * only when it is non-empty; for example "\"a\":1" yields
     * {"directories":{"updateRootDir":"update"},"a":1}.
     */
    public static Path installation(String serverJsonFields) throws IOException {
        final Path root = Files.createTempDirectory("update-test");
        Files.writeString(root.resolve("server.json"), "{\"directories\":{\"updateRootDir\":\"update\"}"
                + (serverJsonFields.isEmpty() ? "" : ",") + serverJsonFields + "}");
        Files.writeString(root.resolve("system.json"),
                "{\"users\":[{\"id\":1,\"name\":\"admin\",\"password\":\"admin\"}],\"databases\":[{\"name\":\"Demo\"}]}");
        // The property is JVM-wide, so each call repoints every later installation lookup in this
        // JVM to the new root.
        System.setProperty("installation.dir", root.toString());
        return root;
    }

    public static WebTarget serve(ResourceConfig config) throws Exception {
        // Each call starts its own server on a free loopback port, read back from the first
        // connector; the returned target is that server's root URL.
        final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        final ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ServletContainer(config)), "/*");
        server.setHandler(context);
        server.start();
        return ClientBuilder.newClient().target("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
    }

    /** A program descriptor whose resources hold their own name as content. */
    public static String ln6(String programId, String release, boolean lts, String... resources) {
        // Each resource's length is its name's character count and its sha256 is taken over the
        // name's bytes, so "a.jar" gives length 5. With no resources the list is [].
        return "{\"programId\":\"" + programId + "\",\"programName\":\"" + programId + " program\",\"programType\":\"SERVER\","
                + "\"swReleaseInfo\":{\"swReleaseId\":\"" + release + "\",\"swProductName\":\"" + programId + "\",\"ltsRelease\":" + lts + "},"
                + "\"programResources\":[" + Stream.of(resources).map(r -> "{\"relativePath\":\"" + r + "\",\"length\":" + r.length()
                + ",\"sha256\":\"" + Sha256.of(ByteBuffer.wrap(r.getBytes())) + "\"}").collect(Collectors.joining(",")) + "]}";
    }

    public static Path write(Path file, String content) throws IOException {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content);
    }
}
