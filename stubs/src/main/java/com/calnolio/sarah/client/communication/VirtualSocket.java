// Stand-in for the framework's client connection: one logged-in session on the server's /servlet/ endpoint.
package com.calnolio.sarah.client.communication;

import com.calnolio.sarah.shared.communication.framework.ServerAccessException;
import com.calnolio.user.shared.misc.SessionUser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.Authenticator;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class VirtualSocket
{
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static HttpClient http = HttpClient.newHttpClient();

    public static class SessionInformation
    {
        private final SessionUser sessionUser;
        private final String modelKey;
        private final String endOfLife;

        SessionInformation(JsonNode login)
        {
            sessionUser = new SessionUser(login.path("objectID").asLong(), login.path("name").asText());
            modelKey = login.path("modelKey").textValue();
            endOfLife = login.path("endOfLife").textValue();
        }

        public SessionUser getSessionUser()
        {
            return sessionUser;
        }

        public String getModelKey()
        {
            return modelKey;
        }

        public String getEndOfLife()
        {
            return endOfLife;
        }
    }

    private final String server;
    private final String session;
    private final SessionInformation information;

    private VirtualSocket(String server, JsonNode login)
    {
        this.server = server;
        this.session = login.path("session").asText();
        this.information = new SessionInformation(login);
    }

    // Later connections go through the given proxy selector, answering a proxy's log-in request with the given authenticator, if any.
    public static void useProxy(ProxySelector proxy, Authenticator authenticator)
    {
        HttpClient.Builder builder = HttpClient.newBuilder().proxy(proxy);
        http = (authenticator == null ? builder : builder.authenticator(authenticator)).build();
    }

    static VirtualSocket login(String server, String user, String password, String database) throws ServerAccessException
    {
        JsonNode answer = post(server, null, "login",
                MAPPER.createObjectNode().put("user", user).put("password", password).put("database", database));
        return new VirtualSocket(server, answer);
    }

    public SessionInformation readSessionInformation()
    {
        return information;
    }

    public JsonNode post(String command, JsonNode body) throws ServerAccessException
    {
        return post(server, session, command, body);
    }

    private static JsonNode post(String server, String session, String command, JsonNode body) throws ServerAccessException
    {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.replaceAll("/+$", "") + "/servlet/" + command))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        if (session != null)
        {
            request.header("X-Session", session);
        }
        try
        {
            HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
            JsonNode answer = response.body().isEmpty() ? MAPPER.createObjectNode() : MAPPER.readTree(response.body());
            if (response.statusCode() != 200)
            {
                throw new ServerAccessException(response.statusCode() + ": " + answer.path("error").asText(response.body()));
            }
            return answer;
        }
        catch (IOException e)
        {
            throw new ServerAccessException("Server " + server + " not reachable: " + e, e);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new ServerAccessException("interrupted", e);
        }
    }
}
