// Stand-in for the framework's client settings: server address, log-in and proxy read from <installation>/client.json.
package com.calnolio.sarah.client.config;

import com.calnolio.program.ProgramEnvironment;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

public record ClientSettings(String server, String user, String password, String database, String proxyHost, int proxyPort)
{
    private static ClientSettings current;

    public static synchronized ClientSettings load() throws IOException
    {
        if (current == null)
        {
            JsonNode node = new ObjectMapper().readTree(ProgramEnvironment.installationRoot().resolve("client.json").toFile());
            current = new ClientSettings(node.path("server").asText("http://127.0.0.1:8090"), node.path("user").asText(),
                    node.path("password").asText(), node.path("database").asText(""),
                    node.path("proxy").path("host").textValue(), node.path("proxy").path("port").asInt(8080));
        }
        return current;
    }

    public static ClientSettings get()
    {
        try
        {
            return load();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
