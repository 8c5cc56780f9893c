// Stand-in for the framework's servlet access: a proxy whose calls the server runs for the logged-in user.
package com.calnolio.sarah.client.communication.framework.servlet;

import com.calnolio.sarah.client.communication.SarahAccessBridge;
import com.calnolio.sarah.client.communication.VirtualSocket;
import com.calnolio.sarah.shared.communication.framework.ServerAccessException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Proxy;

public final class ServletAccess
{
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private ServletAccess()
    {
    }

    public static Object get(Class<?> servlet)
    {
        return Proxy.newProxyInstance(servlet.getClassLoader(), new Class<?>[] {servlet}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class)
            {
                return method.invoke(servlet.getName(), args);
            }
            VirtualSocket socket = SarahAccessBridge.getInstance().getVirtualSocket();
            if (socket == null)
            {
                throw new ServerAccessException("not logged in");
            }
            ObjectNode call = MAPPER.createObjectNode().put("servlet", servlet.getName()).put("method", method.getName());
            ArrayNode values = call.putArray("args");
            for (Object arg : args == null ? new Object[0] : args)
            {
                values.add(MAPPER.valueToTree(arg));
            }
            return MAPPER.convertValue(socket.post("call", call).get("result"), MAPPER.constructType(method.getGenericReturnType()));
        });
    }
}
