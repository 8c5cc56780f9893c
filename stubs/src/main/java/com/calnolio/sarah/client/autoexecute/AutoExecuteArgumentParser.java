// Stand-in for the framework's AutoTask argument parser: name=value arguments into a map.
package com.calnolio.sarah.client.autoexecute;

import com.calnolio.sarah.shared.autoexecute.ProxyParameter;
import com.calnolio.sarah.shared.autoexecute.TaskParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AutoExecuteArgumentParser
{
    public static final String LOGDIR = "logdir";

    private AutoExecuteArgumentParser()
    {
    }

    // Keys are the parameter names; the OIDs are kept as a List<Long> under TaskParameter.OID's name.
    public static Map<String, Object> parse(String[] args)
    {
        final Map<String, Object> result = new HashMap<>();
        final List<Long> oids = new ArrayList<>();
        for (final String arg : args)
        {
            final int eq = arg.indexOf('=');
            if (eq <= 0)
            {
                throw new IllegalArgumentException("Argument is not of the form name=value: " + arg);
            }
            final String name = arg.substring(0, eq);
            final String value = arg.substring(eq + 1);
            if (name.equals(TaskParameter.OID.getTaskParameterName()))
            {
                oids.add(Long.parseLong(value.trim()));
            }
            else if (isKnown(name))
            {
                result.put(name, value);
            }
            else
            {
                throw new IllegalArgumentException("Unknown argument: " + name);
            }
        }
        if (!result.containsKey(TaskParameter.USER.getTaskParameterName()))
        {
            throw new IllegalArgumentException("Could not find username");
        }
        if (!result.containsKey(TaskParameter.PASSWORD.getTaskParameterName()))
        {
            throw new IllegalArgumentException("Could not find password");
        }
        if (oids.isEmpty())
        {
            throw new IllegalArgumentException("Could not find task OID");
        }
        result.put(TaskParameter.OID.getTaskParameterName(), oids);
        return result;
    }

    private static boolean isKnown(String name)
    {
        for (final ProxyParameter p : ProxyParameter.values())
        {
            if (p.getParameterName().equals(name))
            {
                return true;
            }
        }
        return name.equals(LOGDIR) || name.equals(TaskParameter.USER.getTaskParameterName())
                || name.equals(TaskParameter.PASSWORD.getTaskParameterName());
    }
}
