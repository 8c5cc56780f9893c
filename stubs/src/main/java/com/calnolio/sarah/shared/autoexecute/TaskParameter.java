// Stand-in for the framework's AutoTask task arguments: user, password and task OID names of the command line.
package com.calnolio.sarah.shared.autoexecute;

public enum TaskParameter
{
    USER("user"), PASSWORD("password"), OID("oid");

    private final String taskParameterName;

    TaskParameter(String taskParameterName)
    {
        this.taskParameterName = taskParameterName;
    }

    public String getTaskParameterName()
    {
        return this.taskParameterName;
    }
}
