/*
 * Tests the ssl-certificate resource over real HTTP. Jetty serves the resource config through a
 * Jersey servlet on a free loopback port, and java.net.http sends the requests. The test first
 * checks that guest is refused and that an empty installation answers 404. It then generates a
 * PKCS12 keystore with keytool and posts it with missing or bad headers, each of which must get
 * 400. A complete upload must return the certificate description, and a later GET must return the
 * same text.
 */
package com.calnolio.assembly.summa.server.rest.admin;

import static com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation.basic;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.jupiter.api.Test;

/** The ssl-certificate resource reads the raw servlet request, so it runs in Jetty here. */
class CloudManagerAdminRestApiTest {
    /**
     * Passwords travel Base64 encoded in headers. This is the encoding of the keystore password
     * that keytool is given below.
     */
    private static final String SECRET = Base64.getEncoder().encodeToString("secret".getBytes());
    private URI uri;

    /**
     * Extra headers come as alternating name and value, as HttpRequest.Builder.headers expects. A
     * null body leaves the builder's default GET; otherwise the request is an octet-stream POST.
     */
    private HttpResponse<String> send(String user, byte[] body, String... headers) throws Exception {
        final HttpRequest.Builder request = HttpRequest.newBuilder(uri).header("Authorization", basic(user));
        if (body != null) {
            request.headers(headers).header("Content-Type", "application/octet-stream").POST(BodyPublishers.ofByteArray(body));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void readAndReplaceCertificate() throws Exception {
        final Path dir = AdminTestInstallation.create(s -> { }, s -> { });
        // Port 0 lets the OS choose. The real port is read from the connector only after start, at
        // the uri line.
        final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        final ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ServletContainer(new CloudManagerAdminRestApi().getResourceConfig())), "/*");
        server.setHandler(context);
        server.start();
        uri = URI.create("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ssl-certificate");

        // guest authenticates but is refused with 403, while admin gets past the check.
        assertEquals(403, send("guest", null).statusCode());
        final HttpResponse<String> none = send("admin", null);
        assertEquals(404, none.statusCode());
        assertTrue(none.body().contains("No SSL certificate present"));

        final Path file = dir.resolve("server.p12");
        // The test runs keytool from the running JDK and requires exit code 0. The store and key
        // passwords are both "secret", matching SECRET.
        assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=admin-test", "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", "secret", "-keypass", "secret").start().waitFor());
        final byte[] store = Files.readAllBytes(file);
        final String storePw = "X-CalnoLio-Key-Store-Password";
        final String keyPw = "X-CalnoLio-Private-Key-Password";
        final String name = "X-CalnoLio-Key-Store-File-Name";
        // The store password header is missing.
        assertEquals(400, send("admin", store, keyPw, SECRET, name, "server.p12").statusCode());
        // The file name header is missing.
        assertEquals(400, send("admin", store, storePw, SECRET, keyPw, SECRET).statusCode());
        // The key password is not valid Base64.
        assertEquals(400, send("admin", store, storePw, SECRET, keyPw, "not base64!", name, "a.p12").statusCode());
        // The store password is valid Base64 but is not the secret, so opening the keystore fails
        // with 400.
        assertEquals(400, send("admin", store, storePw, "d3Jvbmc=", keyPw, SECRET, name, "a.p12").statusCode());

        // All three headers are valid; the answer must describe the generated certificate by its
        // CN.
        final HttpResponse<String> stored = send("admin", store, storePw, SECRET, keyPw, SECRET, name, "server.p12");
        assertEquals(200, stored.statusCode());
        assertTrue(stored.body().contains("CN=admin-test"));
        // A plain GET now returns exactly the text the upload returned.
        assertEquals(stored.body(), send("admin", null).body());
        server.stop();
    }
}
