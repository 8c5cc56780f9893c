/*
 * Each test builds an installation through AdminTestInstallation.create with adjusted server and
 * second settings, and runs SarahStart in child JVMs. Their output is appended to server.out, and
 * await waits for a text to appear in a file. One test uploads a freshly made PKCS12 key store
 * over the admin REST API, restarts the server, and shows that the HTTPS port serves that
 * certificate. The other schedules a job to start 15 s ahead and checks that startstop.log shows a
 * full stop and start again. After each test, every process whose command line contains the
 * installation directory is destroyed.
 */
package com.calnolio.assembly.summa.server;

import static com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation.basic;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Servers in child JVMs on a copy of the sample installation, stopped or restarted. */
class ServerRestartTest {
    /**
     * The launcher of this JVM; the keytool path is derived from it.
     */
    private final String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    private Path dir;

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Appending keeps the first start's output when a second start writes to the same server.out,
     * so await counts across both runs.
     */
    private Process start() throws Exception {
        return new ProcessBuilder(java, "-Dinstallation.dir=" + dir, "-cp", System.getProperty("surefire.test.class.path"), SarahStart.class.getName())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(dir.resolve("server.out").toFile())).start();
    }

    /**
     * Polls every 200 ms, for up to 90 s, and a missing file counts as empty. Splitting with limit
     * -1 gives one more piece than there are occurrences. For example, two "STARTED" give 3
     * pieces, and 3 > 2 returns when times is 2, so at least `times` occurrences are needed.
     */
    private void await(String file, String text, int times) throws Exception {
        for (long end = System.currentTimeMillis() + 90_000; ; Thread.sleep(200)) {
            final String content = Files.exists(dir.resolve(file)) ? Files.readString(dir.resolve(file)) : "";
            if (content.split(Pattern.quote(text), -1).length > times) {
                return;
            }
            assertTrue(System.currentTimeMillis() < end, file + " lacks " + text + ":\n" + content);
        }
    }

    // A restarted server is no child of this JVM; it is found by its command line, which begins with the installation.
    @AfterEach
    void stopServers() {
        // A process without a known command line counts as "" and is left alone.
        ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains(dir.toString())).forEach(ProcessHandle::destroy);
    }

    @Test
    void uploadedKeyStoreIsServedOnHttpsPortAfterRestart() throws Exception {
        final int httpPort = freePort();
        final int httpsPort = freePort();
        // The server settings get both ports and HTTPS switched on; the second settings stay as
        // they are.
        dir = AdminTestInstallation.create(s -> ((ObjectNode) s.get("ports")).put("httpPort", httpPort).put("httpsPort", httpsPort).put("httpsEnabled", true), s -> { });
        final Process first = start();
        // The first start must run without a key store, and this waits for its log line saying so.
        await("server.out", "kein Zertifikatsspeicher gefunden", 1);

        final Path store = dir.resolve("server.p12");
        assertEquals(0, new ProcessBuilder(java.replaceAll("java$", "keytool"), "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=test",
                "-ext", "SAN=ip:127.0.0.1", "-keystore", store.toString(), "-storepass", "secret").start().waitFor());
        // The password headers carry "secret" Base64-encoded; the same value unlocks both the
        // store and the key.
        final String secret = Base64.getEncoder().encodeToString("secret".getBytes());
        assertEquals(200, HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + httpPort + "/rest/admin/v1/ssl-certificate"))
                .headers("Authorization", basic("admin"), "Content-Type", "application/octet-stream", "X-CalnoLio-Key-Store-Password", secret,
                        "X-CalnoLio-Private-Key-Password", secret, "X-CalnoLio-Key-Store-File-Name", "server.p12")
                .POST(HttpRequest.BodyPublishers.ofFile(store)).build(), HttpResponse.BodyHandlers.discarding()).statusCode());
        // The first server is stopped and awaited, so its ports are free before the restart.
        first.destroy();
        first.waitFor();

        start();
        // Waits until the restarted server logs that it listens on this HTTPS port.
        await("server.out", "auf dem SSL-Port " + httpsPort + ".", 1);
        // Only the uploaded certificate is trusted, so the handshake shows that it is the one served.
        final KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(new FileInputStream(store.toFile()), "secret".toCharArray());
        final TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
        trust.init(trusted);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        assertEquals(200, HttpClient.newBuilder().sslContext(ssl).build().send(HttpRequest.newBuilder(URI.create("https://127.0.0.1:" + httpsPort
                + "/rest/health/v1/server")).header("Authorization", basic("admin")).build(), HttpResponse.BodyHandlers.discarding()).statusCode());
    }

    @Test
    void dueRestartStepRestartsServer() throws Exception {
        final int httpPort = freePort();
        // The second job's schedule is set to start 15 s from now, so it falls due while the test
        // waits.
        dir = AdminTestInstallation.create(s -> ((ObjectNode) s.get("ports")).put("httpPort", httpPort),
                s -> ((ObjectNode) s.get("jobs").get(1).get("schedule")).put("start", Instant.now().plusSeconds(15).toString()));
        start();
        // Two STARTED entries mean the first start and the one after the restart.
        await("log/startstop.log", "STARTED", 2);
        // (?s) lets .* cross line breaks, so the five states only need to appear in this order
        // anywhere in the log.
        assertTrue(Files.readString(dir.resolve("log/startstop.log")).matches("(?s).*STARTED.*STOPPING.*STOPPED.*STARTING.*STARTED.*"));
    }
}
