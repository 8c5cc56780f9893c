/*
 * Runs the server inside this JVM on a temporary copy of the sample installation, with its port
 * moved to a free one. Over HTTP it checks that the health endpoint answers admin with 200 and
 * guest with 403. It also checks that guest cannot delete a user through the servlet call
 * endpoint. Because the server runs in this JVM, the last test can read the user model directly to
 * confirm that nothing was deleted.
 */
package com.calnolio.assembly.summa.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.sarah.shared.communication.servlet.imdb.admin.AdminUserServlet;
import com.calnolio.user.database.model.UserModelRoot;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SarahStartTest {

    /**
     * One client is shared by all requests of all tests.
     */
    private static final HttpClient client = HttpClient.newHttpClient();
    private static int port;

    @BeforeAll
    static void startServer() throws Exception {
        Path installation = Files.createTempDirectory("installation");
        for (String name : new String[]{"id.ln2", "server.json", "system.json"}) {
            Files.copy(Path.of("../stubs/installation", name), installation.resolve(name));
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path serverJson = installation.resolve("server.json");
        // Every occurrence of the text "8090" in server.json is replaced, not only the port field.
        Files.writeString(serverJson, Files.readString(serverJson).replace("8090", String.valueOf(port)));
        System.setProperty("installation.dir", installation.toString());

        // The server starts in this JVM, so UserModelRoot.current() later sees the server's own
        // model.
        SarahStart.main(new String[0]);

        // Up to 300 tries, 200 ms apart, about 60 s in all. Any HTTP response, even an error
        // status, ends the wait, since only an IOException retries. If every try fails, the method
        // returns quietly and the tests fail on their own requests.
        for (int i = 0; i < 300; i++) {
            try {
                send("GET", "/rest/health/v1/server", "admin", "admin");
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(200);
            }
        }
    }

    private static HttpResponse<String> send(String method, String path, String user, String password) throws Exception {
        // Basic credentials are "user:password" in UTF-8, Base64-encoded.
        String credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .header("Authorization", "Basic " + credentials).method(method, HttpRequest.BodyPublishers.noBody()).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> get(String user, String password) throws Exception {
        return send("GET", "/rest/health/v1/server", user, password);
    }

    @Test
    void adminGetsServerHealth() throws Exception {
        HttpResponse<String> response = get("admin", "admin");
        assertEquals(200, response.statusCode());
        assertTrue(response.body().contains("\"cloudInstance\":false"), response.body());
    }

    @Test
    void userWithoutPermissionIsForbidden() throws Exception {
        assertEquals(403, get("guest", "guest").statusCode());
    }

    private static HttpResponse<String> post(String path, String session, String body) throws Exception {
        // The session token travels in the X-Session header; the login call sends an empty one.
        return client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/servlet/" + path)).header("X-Session", session)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void guestCannotDeleteUserOverServlet() throws Exception {
        // The regex pulls the session value out of the login's JSON reply. If the pattern does not
        // match, replaceAll leaves the whole body as the session.
        String session = post("login", "", "{\"user\":\"guest\",\"password\":\"guest\"}").body().replaceAll(".*\"session\":\"([^\"]+)\".*", "$1");
        // Guest calls executeDeleteUser with id 3. A 500 is expected, and user 3 must still be in
        // the model.
        HttpResponse<String> call = post("call", session, "{\"servlet\":\"" + AdminUserServlet.class.getName() + "\",\"method\":\"executeDeleteUser\",\"args\":[3]}");
        assertEquals(500, call.statusCode());
        assertTrue(UserModelRoot.current().getUserModel().findUserById(3).isPresent());
    }
}
