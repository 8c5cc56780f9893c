// Stand-in for the framework's desktop-client servlet: log-in, log-off, remote servlet calls and session messages as JSON.
package com.calnolio.sarah.server.web.connection;

import com.calnolio.permission.SecurityManager;
import com.calnolio.program.ProgramEnvironment;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.calnolio.sarah.server.session.Session;
import com.calnolio.sarah.server.session.SessionManager;
import com.calnolio.user.database.model.User;
import com.calnolio.user.database.model.UserModelRoot;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ln.base_data.Data;
import ln.imdb.string.ModelKey;

public class ClientServlet extends HttpServlet
{
    public static final String SESSION_HEADER = "X-Session";

    // The servlet interfaces a client may call, with the server class that runs each.
    private static final Map<String, String> IMPLEMENTATIONS = Map.of(
            "com.calnolio.sarah.shared.communication.servlet.imdb.admin.AdminUserServlet",
            "com.calnolio.sarah.servlet.communication.plain.admin.AdminUserServletImpl",
            "com.calnolio.sarah.shared.autoexecute.AutoTaskServlet",
            "com.calnolio.sarah.server.autoexecute.AutoTaskServletImpl");

    private final ObjectMapper mapper = new ObjectMapper();

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        JsonNode body = mapper.readTree(request.getInputStream());
        String path = String.valueOf(request.getPathInfo());
        if (path.equals("/login"))
        {
            login(body, response);
            return;
        }
        Session session = SessionManager.instance().getSession(request.getHeader(SESSION_HEADER));
        if (session == null)
        {
            answer(response, 401, mapper.createObjectNode().put("error", "not logged in"));
        }
        else if (path.equals("/logoff"))
        {
            SessionManager.instance().logout(session);
            answer(response, 200, mapper.createObjectNode());
        }
        else if (path.equals("/call"))
        {
            call(session, body, response);
        }
        else if (path.equals("/notifications"))
        {
            answer(response, 200, mapper.createObjectNode().set("messages",
                    mapper.valueToTree(session.takeNotifications().stream().map(Data::stringValue).toList())));
        }
        else
        {
            answer(response, 404, mapper.createObjectNode().put("error", "unknown " + path));
        }
    }

    private void login(JsonNode body, HttpServletResponse response) throws IOException
    {
        User user = UserModelRoot.current().getUserModel().findUserByName(body.path("user").asText())
                .filter(u -> u.checkPassword(body.path("password").asText()))
                .orElse(null);
        if (user == null || user.isLocked())
        {
            answer(response, 401, mapper.createObjectNode().put("error", user == null ? "wrong user or password" : "user locked"));
            return;
        }
        String database = body.path("database").asText("");
        ModelKey modelKey = IMDBManager.instance().getModelKeys().stream()
                .filter(key -> database.isEmpty() || key.getName().toString().equals(database))
                .findFirst().orElse(null);
        if (modelKey == null && !database.isEmpty())
        {
            answer(response, 401, mapper.createObjectNode().put("error", "no database " + database));
            return;
        }
        Session session = SessionManager.instance().login(user);
        session.setDatabase(modelKey);
        Path serverSettings = ProgramEnvironment.installationRoot().resolve("server.json");
        JsonNode endOfLife = Files.exists(serverSettings) ? mapper.readTree(serverSettings.toFile()).get("endOfLife") : null;
        ObjectNode answer = mapper.createObjectNode()
                .put("session", session.getId())
                .put("objectID", user.getObjectID())
                .put("name", user.getName().toString())
                .put("modelKey", modelKey == null ? null : modelKey.getName().toString())
                .put("endOfLife", endOfLife == null ? null : endOfLife.asText());
        answer(response, 200, answer);
    }

    private void call(Session session, JsonNode body, HttpServletResponse response) throws IOException
    {
        String implementation = IMPLEMENTATIONS.get(body.path("servlet").asText());
        if (implementation == null)
        {
            answer(response, 404, mapper.createObjectNode().put("error", "unknown servlet " + body.path("servlet").asText()));
            return;
        }
        SessionManager.instance().registerCurrentThread(session);
        SecurityManager.setCurrent(new SecurityManager(session.getUser().getLocalPermissions()));
        try
        {
            Class<?> servlet = Class.forName(body.path("servlet").asText());
            JsonNode args = body.path("args");
            Method method = Arrays.stream(servlet.getMethods())
                    .filter(m -> m.getName().equals(body.path("method").asText()) && m.getParameterCount() == args.size())
                    .findFirst().orElseThrow(() -> new NoSuchMethodException(body.path("method").asText()));
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = mapper.convertValue(args.get(i), mapper.constructType(method.getGenericParameterTypes()[i]));
            }
            Object result = method.invoke(Class.forName(implementation).getDeclaredConstructor().newInstance(), values);
            answer(response, 200, mapper.createObjectNode().set("result", mapper.valueToTree(result)));
        }
        catch (InvocationTargetException e)
        {
            answer(response, 500, mapper.createObjectNode().put("error", String.valueOf(e.getCause().getMessage())));
        }
        catch (ReflectiveOperationException | IllegalArgumentException e)
        {
            answer(response, 400, mapper.createObjectNode().put("error", e.toString()));
        }
        finally
        {
            SessionManager.instance().unregisterCurrentThread();
            SecurityManager.setCurrent(null);
        }
    }

    private void answer(HttpServletResponse response, int status, JsonNode body) throws IOException
    {
        response.setStatus(status);
        response.setContentType("application/json");
        mapper.writeValue(response.getOutputStream(), body);
    }
}
