/*
 * Tests the lock, unlock, restart and update actions on the in-memory Jersey container. Before all
 * tests, a free port is reserved and written as updateHost into server.json. At first nothing
 * listens there, so a real update lookup fails. updateServer later starts a small HTTP server on
 * that port to offer releases.
 */
package com.calnolio.assembly.summa.server.rest.admin.action;

import static com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation.basic;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.assembly.summa.server.rest.admin.AdminTestInstallation;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.test.JerseyTest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminActionRestApiTest {
    /**
     * The port is found by binding a ServerSocket to port 0 and closing it at once. It is free
     * only at that moment, before the stub server binds it.
     */
    private static int updatePort;
    private JerseyTest jersey;

    @BeforeAll
    static void installation() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            updatePort = free.getLocalPort();
        }
        AdminTestInstallation.create(s -> s.put("updateHost", "http://127.0.0.1:" + updatePort), s -> { });
    }

    @BeforeEach
    void start() throws Exception {
        // Each test gets a fresh container, set up and torn down by hand around it.
        jersey = AdminTestInstallation.jersey(new AdminActionRestApi().getResourceConfig());
        jersey.setUp();
    }

    @AfterEach
    void stop() throws Exception {
        jersey.tearDown();
    }

    private Response call(String path, String method, Entity<?> body) {
        // Every call authenticates as admin and can use any method and body.
        return jersey.target(path).request().header("Authorization", basic("admin")).method(method, body);
    }

    @Test
    void lockAndUnlockServer() {
        // The lock reason is sent as JSON. Success is 204, and the shared IMDBManager's blocked
        // flag must follow the lock and unlock.
        assertEquals(204, call("lock-server", "PUT", Entity.json("{\"reason\":\"maintenance\"}")).getStatus());
        assertTrue(IMDBManager.instance().isBlocked());
        assertEquals(204, call("unlock-server", "PUT", Entity.text("")).getStatus());
        assertFalse(IMDBManager.instance().isBlocked());
    }

    @Test
    void restartServerDryRun() {
        // The body is the text true, and only a 204 answer is checked.
        assertEquals(204, call("restart-server", "PUT", Entity.text("true")).getStatus());
    }

    @Test
    void updateServer() throws Exception {
        // With body true the call answers 204 even though nothing listens on updatePort. With
        // false it answers 500 and the lookup failure message.
        assertEquals(204, call("update-server", "POST", Entity.text("true")).getStatus());
        final Response failed = call("update-server", "POST", Entity.text("false"));
        assertEquals(500, failed.getStatus());
        assertTrue(failed.readEntity(String.class).contains("Look for update failed."));

        // The running release is 1.0.0 (VersionService); the newest offer of major version 1 is chosen.
        final byte[] offered = "[\"1.0.90\", \"1.0.95\", \"2.0.0\", \"0.9.0\"]".getBytes();
        // Binds the reserved port and answers every request under /software-updates with the fixed
        // array of offered releases.
        final HttpServer updateHost = HttpServer.create(new InetSocketAddress("127.0.0.1", updatePort), 0);
        updateHost.createContext("/software-updates", exchange -> {
            exchange.sendResponseHeaders(200, offered.length);
            exchange.getResponseBody().write(offered);
            exchange.close();
        });
        updateHost.start();
        try {
            // Of the offers, 2.0.0 has another major version and 0.9.0 is older than 1.0.0.
            // Between 1.0.90 and 1.0.95 the higher one is expected.
            assertTrue(call("update-server", "POST", Entity.text("false")).readEntity(String.class)
                    .contains("\"updateToSwReleaseId\":\"1.0.95\""));
        } finally {
            // Stopping with no delay frees the port right away.
            updateHost.stop(0);
        }
    }
}
