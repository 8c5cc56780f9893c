/*
 * Runs the auto task client as a separate JVM against an embedded Jetty that serves the server's
 * client servlet from a temporary installation. The installation holds one user and one job with
 * two auto task OIDs, and client.json points at the Jetty. The tests check the usage output on bad
 * arguments, task execution with logging, the failure status for an unknown OID or a wrong
 * password, and proxy use through a small authenticating forward proxy.
 */
package com.calnolio.assembly.summa.autotaskclient.autoexecute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.sarah.server.web.connection.ClientServlet;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AutoTaskClientStartTest
{
    private static Path installation;
    private static Server server;

    @BeforeAll
    static void startServer() throws Exception
    {
        installation = Files.createTempDirectory("atc-installation");
        // installation.dir is set here for the servlet in this JVM and passed again on each child
        // JVM's command line.
        System.setProperty("installation.dir", installation.toString());
        Files.writeString(installation.resolve("system.json"), "{\"users\": [{\"id\": 1, \"name\": \"admin\", \"password\": \"admin\","
                + " \"locked\": false, \"permissions\": []}], \"databases\": [], \"jobs\": [{\"id\": \"6f0c1a52-8d3e-4b7a-9c61-2f4d8e7b1a90\","
                + " \"description\": \"Daily jobs\", \"activated\": true, \"schedule\": {\"start\": \"2026-01-01T02:00:00Z\", \"intervalMinutes\": 1440},"
                + " \"user\": \"admin\", \"password\": \"admin\", \"elements\": [{\"type\": \"AutoTask\", \"taskOids\": [1001, 1002]}]}]}");
        // The server's client servlet, as the server mounts it at /servlet/.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(ClientServlet.class, "/servlet/*");
        server.setHandler(context);
        server.start();
        // client.json is written after start because it needs the server URI with the port Jetty
        // picked.
        Files.writeString(installation.resolve("client.json"), "{\"server\": \"" + server.getURI().toString() + "\", \"user\": \"admin\", \"password\": \"admin\"}");
    }

    @AfterAll
    static void stopServer() throws Exception
    {
        server.stop();
    }

    private static Process start(String... args) throws Exception
    {
        // The child JVM uses this JVM's java binary and test classpath, preferring surefire's when
        // it is set. It runs headless with the same installation, and its stderr is merged into
        // stdout.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "-Djava.awt.headless=true",
                "-Dinstallation.dir=" + installation, AutoTaskClientStart.class.getName()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Fails the test if the child has not exited within 60 seconds; callers then read its exit
        // value and output.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return process;
    }

    @Test
    void badArgumentsGiveTheUsageAndExit() throws Exception
    {
        // password and logdir are missing, so the usage lists the options and the process ends
        // with status 1.
        Process process = start("user=admin", "oid=1001");
        String out = new String(process.getInputStream().readAllBytes());
        assertTrue(out.startsWith("Verwendung: Error: java.lang.IllegalArgumentException"), out);
        assertTrue(out.contains("oid -") && out.contains("logdir -"), out);
        assertEquals(1, process.exitValue());
    }

    @Test
    void runAgainstServerExecutesTheOidsAndLogsThem() throws Exception
    {
        Path logDir = installation.resolve("atclogs");
        // Both OIDs log into the same directory, whose files are then read together.
        Process ok = start("user=admin", "password=admin", "oid=1001", "oid=1002", "logdir=" + logDir);
        assertEquals(0, ok.waitFor(), new String(ok.getInputStream().readAllBytes()));
        String log = readAutoTaskLogs(logDir);
        assertTrue(log.contains("Task 1001 executed for user admin") && log.contains("Task 1002 executed for user admin"), log);

        // An unknown task and a wrong password end the program with a failure status.
        Process unknown = start("user=admin", "password=admin", "oid=999", "logdir=" + logDir);
        assertEquals(1, unknown.waitFor());
        assertTrue(readAutoTaskLogs(logDir).contains("Unknown task OID 999"));
        assertEquals(1, start("user=admin", "password=wrong", "oid=1001", "logdir=" + logDir).waitFor());
    }

    @Test
    void proxyOptionsAreUsed() throws Exception
    {
        // A forward proxy that wants the proxy log-in pu/pp and counts the requests it forwards.
        AtomicInteger forwarded = new AtomicInteger();
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // Without the expected Proxy-Authorization header the proxy answers 407 with a Basic
            // challenge, which makes the client's authenticator supply the proxy credentials.
            if (!"Basic cHU6cHA=".equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization")))
            {
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
                exchange.sendResponseHeaders(407, -1);
                exchange.close();
                return;
            }
            forwarded.incrementAndGet();
            // A forward proxy receives the absolute target URI, so that URI can be opened
            // directly. NO_PROXY keeps the forwarded call from going through a proxy again.
            HttpURLConnection target = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
            target.setDoOutput(true);
            exchange.getRequestHeaders().forEach((name, values) -> target.setRequestProperty(name, values.get(0)));
            target.getOutputStream().write(exchange.getRequestBody().readAllBytes());
            // For status 400 and above the body is read from the error stream, since
            // HttpURLConnection throws from getInputStream there.
            byte[] body = (target.getResponseCode() < 400 ? target.getInputStream() : target.getErrorStream()).readAllBytes();
            exchange.sendResponseHeaders(target.getResponseCode(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        String port = "proxyport=" + proxy.getAddress().getPort();
        assertEquals(0, start("proxyserver=127.0.0.1", port, "proxyuser=pu", "proxypassword=pp", "user=admin", "password=admin", "oid=1001").waitFor());
        assertTrue(forwarded.get() >= 2, "login and task call went through the proxy");
        proxy.stop(0);
        // With the proxy stopped, nothing listens on its port, so the run fails with status 1.
        // proxymode=3 then goes straight to the server and succeeds.
        assertEquals(1, start("proxyserver=127.0.0.1", port, "user=admin", "password=admin", "oid=1001").waitFor());
        assertEquals(0, start("proxyserver=127.0.0.1", port, "proxymode=3", "user=admin", "password=admin", "oid=1001").waitFor());
    }

    private static String readAutoTaskLogs(Path logDir) throws Exception
    {
        StringBuilder text = new StringBuilder();
        // Matches the file names the client gives its per-run logs.
        for (File file : logDir.toFile().listFiles((dir, name) -> name.startsWith("autotaskclient_") && name.endsWith(".lnlog")))
        {
            text.append(Files.readString(file.toPath()));
        }
        return text.toString();
    }
}
